package com.soltevo.common.flow.soap;

import com.soltevo.common.MsgKey;
import com.soltevo.common.flow.Engine;
import com.soltevo.common.flow.OperationState;
import com.soltevo.common.flow.Result;
import com.soltevo.common.logging.NALogger;
import com.soltevo.common.util.ClassUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Engine-backed OperationService. The engine comes from the constructor or setEngine and must be
 * set before any call.
 */
class OperationServiceImpl implements OperationService {

    private static final NALogger logger = NALogger.getLogger(OperationServiceImpl.class);

    private Engine engine;

    public OperationServiceImpl() {
    }

    public OperationServiceImpl(Engine engine, String releaseVersion, String semanticVersion) {
        this.engine = engine;
    }

    public void setEngine(Engine engine) {
        // An engine may be set only once; with assertions enabled, replacing it fails.
        assert this.engine == null;
        this.engine = engine;
    }

    @Override
    public void operationCancel(String id) {
        assert engine != null;
        engine.operationCancel(id);
    }

    @Override
    public void operationRelease(String id) {
        assert engine != null;
        engine.operationRelease(id);
    }

    @Override
    public OperationResult operationResult(String id) {
        assert engine != null;
        return operationResult(id, OperationResult.class);
    }

    /**
     * Copies the engine Result for id into a new instance of clazz. newInstance means clazz needs
     * an accessible no-argument constructor.
     */
    @SuppressWarnings("unchecked")
    protected <T extends OperationResult> T operationResult(String id, Class<T> clazz) {
        T result = null;
        Exception ex = null;
        try {
            // get result object from engine and then map to desired class result
            Result baseResult = engine.operationResult(id);
            result = clazz.newInstance();
            // for each setter on the output class we look up the associated
            // result field based on name matching rules - it is ok if there
            // is no matching result property
            for (Method setter: clazz.getMethods()) {
                // getMethods includes inherited public setters, so the OperationResult setters are
                // filled for subclasses too. Methods that aren't setXxx with exactly one parameter
                // are skipped.
                if (!setter.getName().matches("set[A-Z][a-zA-Z0-9]*")
                        || setter.getParameterTypes().length != 1) {
                    continue;
                }
                String field = ClassUtils.extractFieldNameFromBeanMethod(setter);
                // A matching Result getter always wins over an output entry with the same name.
                Method getter = ClassUtils.findGetterMethod(Result.class, field);
                Object obj = null;
                // if there is a standard result method defined then it must
                // be used to populate the output
                if (getter != null) {
                    logger.internal("Populating result %s via %s", setter, getter);
                    obj = getter.invoke(baseResult);
                }
                // if no standard result method defined then we can populate the
                // custom fields of the output class but only if the operation
                // is complete
                else if (baseResult.getState().equals(OperationState.COMPLETE)) {
                    logger.internal("Populating output %s", field);
                    obj = baseResult.getOutput().get(field);
                }
                // The setter is always invoked, even with null, so a value set by the constructor
                // is overwritten. A primitive parameter with a null value makes invoke throw
                // IllegalArgumentException.
                setter.invoke(result, obj);
            }
        }
        catch (InstantiationException e) {
            ex = e;
        } catch (IllegalAccessException e) {
            ex = e;
        } catch (IllegalArgumentException e) {
            ex = e;
        } catch (InvocationTargetException e) {
            ex = e;
        }
        // Reflection failures become one unchecked exception naming the class. Exceptions thrown
        // by engine.operationResult are not caught here and propagate unchanged.
        if (ex != null) {
            throw new RuntimeException(logger.error(MsgKey.FLOW_SOAP_RESULT_REFLECTION_ERROR,
                    ex, clazz.getName(), ex.getLocalizedMessage()), ex);
        }
        return result;
    }

    @Override
    public String releaseVersion() {
        return engine.getReleaseVersion();
    }

    @Override
    public String interfaceVersion() {
        return engine.getInterfaceVersion();
    }

}
