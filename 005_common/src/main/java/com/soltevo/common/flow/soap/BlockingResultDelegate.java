package com.soltevo.common.flow.soap;

import com.soltevo.common.flow.Engine;
import com.soltevo.common.flow.LifecycleAdapter;
import com.soltevo.common.flow.LifecycleListener;
import com.soltevo.common.flow.OperationId;
import com.soltevo.common.flow.Result;
import com.soltevo.common.flow.api.OperationState;
import com.soltevo.common.logging.NALogger;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * A implementation of {@link ResultDelegate} which blocks for a result until the engine operation completes.
 */
public class BlockingResultDelegate implements ResultDelegate
{
   private static final NALogger logger = NALogger.getLogger(BlockingResultDelegate.class);

   private Map<String, Object> monitors = new HashMap<String, Object>();
   private LifecycleListener listener;
   private Set<Engine> listenedEngines = Collections.newSetFromMap(new WeakHashMap<Engine, Boolean>());
   private long timeoutMillis;

   /**
    * Creates an instance with no timeout.
    */
   public BlockingResultDelegate()
   {
      this.timeoutMillis = 0;
   }

   /**
    * Creates a new instance with the specified timeout value.
    *
    * See also {@link java.lang.Object#wait(long) java.lang.Object.wait(long)}.
    *
    * @param timeoutMillis the timeout value, in milliseconds
    */
   public BlockingResultDelegate(long timeoutMillis)
   {
      this.timeoutMillis = timeoutMillis;
   }

   /**
    * Sets a default timeout for operations
    * @param timeoutMillis the timeout value, in milliseconds
    */
   public void setTimeout(long timeoutMillis)
   {
      this.timeoutMillis = timeoutMillis;
   }

   @Override
   public Result getResult(Engine engine, String id)
   {
      Result baseResult = engine.operationResult(id);
      // A finished operation is returned at once, without registering a listener.
      if (!OperationState.RUNNING.equals(baseResult.getState()))
         return baseResult;

      // Since we have a operating op, create a unique monitor for this operation
      // By adding an operation complete lifecycle listener if required
      synchronized(this)
      {
         // The shared listener is added once to each engine on which this delegate sees a running
         // operation.
         if (listener == null)
         {
            listener = new Listener();
         }
         if (listenedEngines.add(engine))
            engine.addLifecycleListener(listener);
      }

      Object monitor = null;
      String key = baseResult.getId();

      synchronized(monitors)
      {
         // Concurrent callers waiting on the same id share one monitor.
         monitor = monitors.get(key);
         if (monitor == null)
         {
            monitor = new Object();
            monitors.put(key, monitor);
         }
      }

      synchronized(monitor)
      {
         // The state is re-checked while holding the monitor. The listener notifies under the same
         // lock, so a completion after the first check is not missed.
         baseResult = engine.operationResult(key);
         if (OperationState.RUNNING.equals(baseResult.getState()))
         {
            try
            {
               // A timeout of 0 waits until notified. After a timeout or interrupt, the result may
               // still be RUNNING.
               monitor.wait(timeoutMillis);
            }
            catch (InterruptedException e)
            {
               // This restores the interrupt flag and returns whatever state the operation has
               // now.
               Thread.currentThread().interrupt();
            }

            baseResult = engine.operationResult(key);
         }
      }

      synchronized(monitors)
      {
         monitors.remove(key);
      }

      return baseResult;
   }


   @edu.umd.cs.findbugs.annotations.SuppressWarnings( "NN" )
   private class Listener extends LifecycleAdapter
   {

      @Override
      public void operationCompleted(OperationId id, String clientRequestId)
      {
         logger.internal("Notifying for operation complete %s %s", id, clientRequestId);
         Object monitor = null;

         synchronized(monitors)
         {
            // This key must equal baseResult.getId(), which getResult used when storing the
            // monitor.
            monitor = monitors.get(id.getId());
         }

         if (monitor != null)
         {
            synchronized(monitor)
            {
               monitor.notifyAll();
            }
         }
      }
   }
}
