package com.soltevo.common.flow;

import com.soltevo.common.logging.NALogger;
import com.soltevo.common.util.ClassUtils;
import com.soltevo.common.xml.DOMUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

import org.w3c.dom.Node;

/**
 * Flow template for "For" elements. This is instantiated for a specific context by {@link ForLoopFrame}.
 * 
 */
class ForLoopTemplate implements StackFrameTemplate, ExecutionStep
{
    private static final NALogger   logger   = NALogger.getLogger(ForLoopTemplate.class);

    private StackFrameTemplate      enclosingFrameTemplate;
    private List<ExecutionStep>     executionSteps;
    private RegisterTemplate        values, var;
    private Method[]                propertyPath;
    private TaskInstanceFactory     taskInstanceFactory;


    /**
     * Internal constructor. Completely constructs the execution frame from the
     * DOM node for the For element and the containing operation.
     * 
     * @param enclosingFrameTemplate the stack frame template that encloses this one
     * @param xml The xml node
     * @param taskInstanceFactory the factory for task instances
     */
    ForLoopTemplate(final StackFrameTemplate enclosingFrameTemplate, final Node xml, final TaskInstanceFactory taskInstanceFactory)
    {
        this.enclosingFrameTemplate = enclosingFrameTemplate;
        this.taskInstanceFactory = taskInstanceFactory;

        // Setup the information for the enumerated values
        String valuesAttr = DOMUtils.getAttribute(xml, "values");
        String varAttr = DOMUtils.getAttribute(xml, "var");

        // Parse the property path
        String[] registerPath = valuesAttr.split("\\.");
        // The first dot-separated segment names a register and each later segment names a getter
        // applied in turn. For example, "job.volumes" reads register "job" and then calls its
        // "volumes" getter.
        String valuesName = registerPath[0];

        // The values register must be visible from the enclosing frame. Verify that it has already been declared.
        this.values = enclosingFrameTemplate.getRegisterInstanceTemplate(valuesName);
        // The values register must already be declared in an enclosing frame when this For element
        // is built. Otherwise construction fails.
        if (values == null)
        {
            throw new FlowException(logger.error(MsgKey.FLOW_FOR_VALUES_NOT_DEFINED, new Object[]{valuesName}));
        }

        // Build a path through DTO object hierarchy from the values 
        Type registerType = values.getType();
        if (registerPath.length > 1)
        {
            this.propertyPath = new Method[registerPath.length - 1];
            for (int i = 1; i < registerPath.length; i++)
            {
                // Each getter is looked up on the type returned by the previous step. The whole
                // path is resolved once here and only invoked at run time.
                Class<?> clazz = ClassUtils.extractImmediateClass(registerType);
                Method m = ClassUtils.findGetterMethod(clazz, registerPath[i]);
                if (m == null)
                {
                    throw new FlowException(logger.error(MsgKey.FLOW_INPUT_PROPERTY_NOT_FOUND, new Object[]{registerPath[i], valuesAttr}));
                }
                registerType = ClassUtils.extractFieldTypeFromBeanMethod(m);
                this.propertyPath[i - 1] = m;
            }
        }

        // Verify the type  of the "values" register is a collection. Build a register out of the collection's item.
        Class<?> clazz = ClassUtils.extractCollectionClass(registerType);
        // A parameterized collection type is required because its first type argument becomes the
        // declared type of the loop variable.
        if (clazz == null || !(registerType instanceof ParameterizedType))
        {
            throw new FlowException(logger.error(MsgKey.FLOW_FOR_VALUES_NOT_COLLECTION, new Object[]{valuesAttr}));
        }
        // For example, a List<Volume> gives the loop variable the type Volume.
        registerType = ((ParameterizedType) registerType).getActualTypeArguments()[0];
        this.var = new RegisterTemplate(varAttr, registerType);

        // Parse the steps in the for loop
        this.executionSteps = new LinkedList<ExecutionStep>();
        // Only element children become steps, so text and comments are skipped. Nested steps get
        // this template as their enclosing frame, so they can see the loop variable.
        for (Node child = xml.getFirstChild(); child != null; child = child.getNextSibling())
        {
            if (Node.ELEMENT_NODE == child.getNodeType())
            {
                if (DOMUtils.isElement(child, "http://www.soltevo.com/common/flow/workflow", "For"))
                {
                    this.executionSteps.add(new ForLoopTemplate(this, child, this.taskInstanceFactory));
                }
                else
                {
                    this.executionSteps.add(new TaskInstanceTemplate(this, child, this.taskInstanceFactory));
                }
            }
        }
    }


    @Override
    public RegisterTemplate getRegisterInstanceTemplate(final String name)
    {
        // The loop variable shadows any enclosing register that has the same name.
        if (name.equals(this.var.getName()))
        {
            return this.var;
        }
        else
        {
            return this.enclosingFrameTemplate.getRegisterInstanceTemplate(name);
        }
    }

    @Override
    public void execute(final StackFrame context) throws Throwable
    {
        Object obj = context.getRegisterValue(values.getName());

        // Check if the list of values is missing
        if (obj == null)
        {
            // A null collection runs the body zero times and raises no error.
            logger.internal("For loop values is null");
            return;
        }

        // Walk the property path, if any
        if (propertyPath != null)
        {
            for (Method m : propertyPath)
            {
                Exception ex = null;
                try
                {
                    obj = m.invoke(obj);
                    if (obj == null)
                    {
                        // A null intermediate property also ends the loop quietly, without running
                        // the body.
                        logger.internal("For loop value property from %s is null", new Object[]{m.getName()});
                        return;
                    }
                }
                catch (IllegalArgumentException e)
                {
                    ex = e;
                }
                catch (IllegalAccessException e)
                {
                    ex = e;
                }
                catch (InvocationTargetException e)
                {
                    ex = e;
                }
                // When invoke throws, obj still holds the object the getter was called on, so the
                // message names that object's class.
                if (ex != null)
                {
                    throw new FlowException(logger.error(MsgKey.FLOW_INPUT_PROPERTY_REFLECTION_EXCEPTION, new Object[]{m.getName(), obj.getClass().getName()}), ex);
                }
            }
        }
        // The constructor verified that the declared type at the end of the path is a collection.
        Collection<?> col = (Collection<?>) obj;

        // Loop over all of the input values
        ForLoopFrame frame = new ForLoopFrame(context);
        for (Object collectionItem : col)
        {
            frame.setValue(collectionItem);
            for (ExecutionStep executionStep : this.executionSteps)
            {
                // An exception from any step stops the loop, and the remaining items are not
                // processed.
                executionStep.execute(frame);
            }
        }
    }


    /**
     * Stack frame for the for loop body. Allows access to the
     * current value of the loop.
     *
     */
    private class ForLoopFrame implements StackFrame
    {
        private StackFrame  enclosingFrame;
        private Object      value;


        protected ForLoopFrame(StackFrame enclosingFrame)
        {
            this.enclosingFrame = enclosingFrame;
        }


        protected void setValue(Object value)
        {
            this.value = value;
        }

        @Override
        public OperationContext getContext()
        {
            return this.enclosingFrame.getContext();
        }


        @Override
        public Object getRegisterValue(String name)
        {
            if (name.equals(ForLoopTemplate.this.var.getName()))
            {
                return value;
            }
            else
            {
                return enclosingFrame.getRegisterValue(name);
            }
        }


        @Override
        public void setRegisterValue(String name, Object value)
        {
            // Writes always go to the enclosing frame, even for the loop variable's name. Such a
            // write stays hidden here because reads of that name return the current item.
            enclosingFrame.setRegisterValue(name, value);
        }

    }

}
