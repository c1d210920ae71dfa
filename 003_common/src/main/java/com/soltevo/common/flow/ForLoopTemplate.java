package com.soltevo.common.flow;

import com.soltevo.common.MsgKey;
import com.soltevo.common.flow.xmlbeans.ForLoopType;
import com.soltevo.common.logging.NALogger;
import com.soltevo.common.util.ClassUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Collection;

/**
 * Encapsulates all the state for a "for" loop, to be completed from the XML configuration
 * and then instantiated for an operation. 
 */
class ForLoopTemplate implements StackFrameTemplate,ExecutionStep {

    private static final NALogger logger = NALogger.getLogger(ForLoopTemplate.class);
    
    private StackFrameTemplate enclosingFrameTemplate;
    private ExecutionStep executionStep;
    private RegisterTemplate values;
    // Getters applied in order to the register value to reach the collection
    private Method[] propertyPath;
    private RegisterTemplate var;

    /**
     * Construct a new "for" loop with the given XML configuration. The underlying task or secondary
     * for loop is also instantiated.
     */
    ForLoopTemplate(EngineConfiguration engine, StackFrameTemplate enclosingFrameTemplate, ForLoopType xml) {
        this.enclosingFrameTemplate = enclosingFrameTemplate;
        
        // Retrieve the values Collection from the context, using the property path given by the XML
        String[] registerPath = xml.getValues().split("\\.");
        // The first dotted segment names the register and each later segment a getter, e.g.
        // "host.volumes" reads register host and then calls the getter for volumes.
        String valuesName = registerPath[0];
        values = enclosingFrameTemplate.getRegisterInstanceTemplate(valuesName);
        if (values == null) {
            throw new FlowException(logger.error(MsgKey.FLOW_FOR_VALUES_NOT_DEFINED, valuesName));
        }
        // The type is advanced after each getter so the collection check below sees the type at
        // the end of the path.
        Type registerType = values.getType();
        if (registerPath.length > 1) {
            // Left null when the path has no dots; execute then iterates the register value
            // itself.
            propertyPath = new Method[registerPath.length - 1];
            for (int i = 1; i < registerPath.length; i++) {
                // Use the register type each time to re-determine the method used to access it
                Class clazz = ClassUtils.extractImmediateClass(registerType);
                Method m = ClassUtils.findGetterMethod(clazz, registerPath[i]);
                if (m == null) {
                    throw new FlowException(logger.error(MsgKey.FLOW_INPUT_PROPERTY_NOT_FOUND,
                                registerPath[i], xml.getValues()));
                }
                registerType = ClassUtils.extractFieldTypeFromBeanMethod(m);
                propertyPath[i - 1] = m;
            }
        }

        // Make sure our values collection is actually a Collection, and what class it contains
        Class<?> clazz = ClassUtils.extractCollectionClass(registerType);
        // A raw Collection is rejected because the element type is needed for the loop variable's
        // type.
        if (clazz == null || !(registerType instanceof ParameterizedType)) {
            throw new FlowException(logger.error(MsgKey.FLOW_FOR_VALUES_NOT_COLLECTION, xml.getValues()));
        }
        
        // Prepare the inner step(s) of the loop
        registerType = ((ParameterizedType) registerType).getActualTypeArguments()[0];
        var = new RegisterTemplate(xml.getVar(), registerType);
        // A task takes precedence over a nested for when the XML holds both.
        if (xml.getTask() != null) {
            executionStep = new TaskInstanceTemplate(engine, this, xml.getTask());

        } else if (xml.getFor() != null) {
            // The nested loop gets this template as its enclosing frame, so it can see this loop's
            // variable.
            executionStep = new ForLoopTemplate(engine, this, xml.getFor());
        }
    }

    @Override
    public RegisterTemplate getRegisterInstanceTemplate(String name) {
        // The loop variable hides any outer register of the same name.
        if (name.equals(var.getName())) {
            return var;
        }
        return enclosingFrameTemplate.getRegisterInstanceTemplate(name);
    }
    
    @Override
    public void execute(StackFrame context) throws Exception {
        Object obj = context.getRegisterValue(values.getName());
        if (propertyPath != null) {
            for (Method m : propertyPath) {
                Exception ex = null;
                try {
                    // Walks the getters found by the constructor in the same order.
                    obj = m.invoke(obj);
                } catch (IllegalArgumentException e) {
                    ex = e;
                } catch (IllegalAccessException e) {
                    ex = e;
                } catch (InvocationTargetException e) {
                    ex = e;
                }
                if (ex != null) {
                    // obj still holds the target of the failed getter, since the assignment did
                    // not happen.
                    throw new FlowException(logger.error(MsgKey.FLOW_INPUT_PROPERTY_REFLECTION_EXCEPTION,
                            m.getName(), obj.getClass().getName()), ex);
                }
            }
        }
        
        Collection<?> col = (Collection<?>) obj;
        // One frame serves every item; setValue replaces the previous item before each step runs.
        ForLoopFrame frame = new ForLoopFrame(context);
        for (Object item : col) {
            frame.setValue(item);
            executionStep.execute(frame);
        }
    }
    
    /**
     * Reads of the loop variable are answered here, but every write goes to the enclosing frame,
     * so writing the variable's name never changes the current item.
     */
    private class ForLoopFrame implements StackFrame {

        private StackFrame enclosingFrame;
        private Object value;
        
        protected ForLoopFrame(StackFrame enclosingFrame) {
            this.enclosingFrame = enclosingFrame;
        }
        
        protected void setValue(Object value) {
            this.value = value;
        }
        
        @Override
        public OperationContext getContext() {
            return enclosingFrame.getContext();
        }

        @Override
        public Object getRegisterValue(String name) {
            if (name.equals(var.getName())) {
                return value;
            }
            return enclosingFrame.getRegisterValue(name);
        }

        @Override
        public void setRegisterValue(String name, Object obj) {
            enclosingFrame.setRegisterValue(name, obj);
        }
    }
}
