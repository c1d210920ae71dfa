package com.soltevo.common.flow.soap;

import com.soltevo.common.flow.Engine;
import com.soltevo.common.flow.MsgKey;
import com.soltevo.common.flow.Result;
import com.soltevo.common.flow.api.OperationResult;
import com.soltevo.common.flow.api.OperationService;
import com.soltevo.common.flow.api.OperationState;
import com.soltevo.common.flow.api.OperationUpdateTag;
import com.soltevo.common.logging.LogMessage;
import com.soltevo.common.logging.NALogger;
import com.soltevo.common.util.ClassUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Date;

/**
 * Implementation of {@link OperationService} which is the base class providing standard flow operation methods.
 */
public class OperationServiceImpl implements OperationService
{
   private static final NALogger logger = NALogger.getLogger(OperationServiceImpl.class);
   private Engine engine;
   private ResultDelegate resultDelegate;

   public OperationServiceImpl()
   {
   }

   public OperationServiceImpl(Engine engine)
   {
      this.engine = engine;
   }

   public void setEngine(Engine engine)
   {
      // The engine may be set only once. The check applies only when assertions are enabled.
      assert this.engine == null;
      this.engine = engine;
   }

   public void setResultDelegate(ResultDelegate resultDelegate)
   {
      this.resultDelegate = resultDelegate;
   }

   @Override
   public void operationCancel(String id)
   {
      assert this.engine != null;
      this.engine.operationCancel(id);
   }

   @Override
   public void operationRelease(String id)
   {
      assert this.engine != null;
      this.engine.operationRelease(id);
   }

   @Override
   public OperationResult operationResult(String id)
   {
      assert this.engine != null;
      return operationResult(id, OperationResult.class);
   }

   @Override
   public OperationResult[] operationResults(String [] ids, OperationUpdateTag lastUpdate)
   {
      assert this.engine != null;
      OperationResult[] results = new OperationResult[ids.length];
      for (int i = 0; i < ids.length; i++)
      {
         // Each result is a trimmed copy. A null lastUpdate keeps all messages.
         results[i] = trimOldMessages( operationResult(ids[i], OperationResult.class), lastUpdate );
      }

      return results;
   }

   /**
    * Returns the operation result of the specified id converted to be the operation result of a specific class type.
    * By default only an {@link OperationResult} will be returned, however sub classes of this type which add
    * addition fields defined by the methods 'setXXXX' to be derived by looking for getters matching those field names in {@link Result} or
    * the operation result output.  If no match is found for a field, the value is set to null.
    *
    * @param <T> the operation result type
    * @param id The id of the operation
    * @param clazz the result class type
    * @return an instance of the result class type
    */
   protected <T extends OperationResult> T operationResult(String id, Class<T> clazz)
   {
      Exception ex = null;
      T result = null;

      // A delegate such as BlockingResultDelegate may block here until the operation finishes.
      Result baseResult = resultDelegate != null ? resultDelegate.getResult(engine, id) : engine.operationResult(id);

      try
      {
         // clazz needs an accessible no-argument constructor. Otherwise the error is rethrown
         // below as a RuntimeException.
         result = clazz.newInstance();

         for (Method setter : clazz.getMethods())
         {
            // Only public one-argument setters whose fourth letter is uppercase are filled, so
            // setStatus matches and setup does not.
            if (setter.getName().matches("set[A-Z][a-zA-Z0-9]*") && setter.getParameterTypes().length == 1 )
            {
               String field = ClassUtils.extractFieldNameFromBeanMethod(setter);
               // Fields named like a Result getter come from Result. All others come from the
               // output map.
               Method getter = ClassUtils.findGetterMethod(Result.class, field);
               Object obj = null;

               // If no match in the result class then try the output values
               if (getter != null)
               {
                  logger.internal("Populating result %s via %s", setter, getter);
                  obj = getter.invoke(baseResult);
               }
               else if (baseResult.getState().equals(OperationState.COMPLETE))
               {
                  logger.internal("Populating output %s", field);
                  if (baseResult.getOutput() != null && baseResult.getOutput().containsKey(field))
                     obj = baseResult.getOutput().get(field);
                  else
                     logger.error( MsgKey.FLOW_SOAP_RESULT_OUTPUT_NOT_DEFINED, baseResult.getType(), field);

               }
               // Passing null to a setter with a primitive parameter raises
               // IllegalArgumentException, which is wrapped below.
               setter.invoke(result, obj);
            }
         }
      }
      catch( InstantiationException e)
      {
         ex = e;
      }
      catch( IllegalAccessException e)
      {
         ex = e;
      }
      catch( IllegalArgumentException e)
      {
         ex = e;
      }
      catch( InvocationTargetException e)
      {
         ex = e;
      }
      
      // An exception thrown by a getter or setter arrives as InvocationTargetException and is
      // rethrown with its cause.
      if ( ex != null )
         throw new RuntimeException( logger.error( MsgKey.FLOW_SOAP_RESULT_REFLECTION_ERROR, ex, clazz.getName(), ex.getLocalizedMessage() ), ex );

      updateTag(result);
      return result;
   }

   protected void updateTag( OperationResult result )
   {
      /* Choose the most recent timestamp */
      Date latestUpdate = result.getLastActiveTime();
      // Messages without a timestamp are skipped. For example, lastActiveTime 1000 with messages
      // at 900 and 1500 gives a tag of 1500.
      if( null != result.getMessages()) {
         for( LogMessage message : result.getMessages() )
         {
            if( null != message.getTimestamp() )
            {
               if( null == latestUpdate )
               {
                  latestUpdate = message.getTimestamp();
               }
               else
               {
                  if( message.getTimestamp().after( latestUpdate ) )
                  {
                     latestUpdate = message.getTimestamp();
                  }
               }
            }
         }
      }

      // With no time available from either source, lastUpdate stays unset.
      if( null != latestUpdate )
      {
         result.setLastUpdate( new OperationUpdateTag( latestUpdate.getTime() ) );
      }

   }

   protected OperationResult trimOldMessages( OperationResult operationResult, OperationUpdateTag lastUpdateTag )
   {
      final OperationResult result = (OperationResult)operationResult.clone();
      if( null != lastUpdateTag )
      {
         final Date lastUpdate = new Date( lastUpdateTag.getTag() );
         if( null != operationResult.getMessages() )
         {
            // The filtered messages go into a new list set on the clone.
            result.setMessages( new ArrayList<LogMessage>() );
            for( LogMessage message : operationResult.getMessages() )
            {
               // The comparison is strictly after. Passing back a tag taken from updateTag
               // therefore drops the message that produced it and returns only newer ones.
               if( null != message.getTimestamp() && message.getTimestamp().after( lastUpdate ) )
               {
                  result.getMessages().add( message );
               }
            }
         }
      }

      return result;
   }

}
