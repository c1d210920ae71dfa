package com.soltevo.common.zapi;

import com.soltevo.common.MsgKey;
import com.soltevo.common.util.StringUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.util.Collection;

/**
 * Meta-data of one mapped member of a request or typedef class: the annotated setter, the
 * matching getter and the ZAPI name and type.
 */
final class FieldData {
    private final Method setter;
    private final String zapiFieldName;
    private final String javaFieldName;
    private final boolean optional;
    private final boolean collection;
    private final Class<?> objectClass;
    private final String zapiType;

    /**
     * @param annotatedMethod the setter carrying the @Input, @Output or @Element annotation
     * @param zapiName the annotation's value; when empty the name is derived from the Java field
     *        name with javaToZapi, e.g. setSizeLimit gives size-limit
     * @param optional whether the member may be left null
     */
    FieldData(Method annotatedMethod, String zapiName, boolean optional) {
        String methodName = annotatedMethod.getName();
        if (!methodName.startsWith("set") || methodName.length() == 3) {
            throw new ZAPIRunnerException(ZAPIRunner.logger.error(MsgKey.ZAPI_RUNNER_NOT_JAVA_BEAN_METHOD, annotatedMethod));
        }
        Class<?>[] parameters = annotatedMethod.getParameterTypes();
        if (parameters.length != 1) {
            throw new ZAPIRunnerException(ZAPIRunner.logger.error(MsgKey.ZAPI_RUNNER_SETTER_HAS_WRONG_ARGUMENT_COUNT, annotatedMethod));
        }
        // null stands for "not set", so members must be objects.
        if (parameters[0].isPrimitive()) {
            throw new ZAPIRunnerException(ZAPIRunner.logger.error(MsgKey.ZAPI_RUNNER_PRIMITIVE_NOT_ALLOWED, annotatedMethod, parameters[0]));
        }
        this.setter = annotatedMethod;
        this.javaFieldName = StringUtils.initialLowerCase(methodName.substring(3));
        this.zapiFieldName = StringUtils.isEmpty(zapiName) ? ZAPIRunner.javaToZapi(javaFieldName) : zapiName;
        this.optional = optional;
        this.collection = Collection.class.isAssignableFrom(parameters[0]);
        // For List<X> the object class is X.
        java.lang.reflect.Type generic = annotatedMethod.getGenericParameterTypes()[0];
        if (collection && generic instanceof ParameterizedType
                && ((ParameterizedType) generic).getActualTypeArguments()[0] instanceof Class) {
            this.objectClass = (Class<?>) ((ParameterizedType) generic).getActualTypeArguments()[0];
        } else {
            this.objectClass = parameters[0];
        }
        // Without @Type the ZAPI type is derived from the class, e.g. List<String> gives string[].
        Type type = annotatedMethod.getAnnotation(Type.class);
        this.zapiType = type != null ? type.value()
                : ZAPIRunner.javaToZapi(objectClass.getSimpleName()) + (collection ? "[]" : "");
    }

    String getZapiFieldName() {
        return zapiFieldName;
    }

    String getJavaFieldName() {
        return javaFieldName;
    }

    boolean isOptional() {
        return optional;
    }

    boolean isCollection() {
        return collection;
    }

    /**
     * @return the setter's parameter class, or for a collection the class of its elements
     */
    Class<?> getObjectClass() {
        return objectClass;
    }

    String getZapiType() {
        return zapiType;
    }

    /**
     * @return the setter's parameter type, e.g. java.util.List&lt;Foo&gt;
     */
    java.lang.reflect.Type getType() {
        return setter.getGenericParameterTypes()[0];
    }

    /**
     * Reads the member through its getter, get&lt;Name&gt;() or is&lt;Name&gt;().
     */
    Object getFieldValue(Object container) {
        Method getter = getGetter(container.getClass());
        try {
            return getter.invoke(container);
        } catch (IllegalAccessException e) {
            throw new ZAPIRunnerException(ZAPIRunner.logger.error(MsgKey.ZAPI_RUNNER_NO_READ_ACCESS_TO_FIELD, e, javaFieldName, container.getClass()), e);
        } catch (InvocationTargetException e) {
            throw new ZAPIRunnerException(ZAPIRunner.logger.error(MsgKey.ZAPI_RUNNER_READ_REFLECTION_EXCEPTION, e, javaFieldName, container.getClass()), e);
        }
    }

    /**
     * Writes the member through its setter.
     */
    void setFieldValue(Object container, Object value) {
        try {
            setter.invoke(container, value);
        } catch (IllegalAccessException e) {
            throw new ZAPIRunnerException(ZAPIRunner.logger.error(MsgKey.ZAPI_RUNNER_NO_WRITE_ACCESS_TO_FIELD, e, javaFieldName, container.getClass()), e);
        } catch (InvocationTargetException e) {
            throw new ZAPIRunnerException(ZAPIRunner.logger.error(MsgKey.ZAPI_RUNNER_WRITE_REFLECTION_EXCEPTION, e, javaFieldName, container.getClass()), e);
        } catch (IllegalArgumentException e) {
            throw new ZAPIRunnerException(ZAPIRunner.logger.error(MsgKey.ZAPI_RUNNER_WRITE_REFLECTION_EXCEPTION, e, javaFieldName, container.getClass()), e);
        }
    }

    private Method getGetter(Class<?> containerClass) {
        String suffix = setter.getName().substring(3);
        Method withArguments = null;
        for (Method m : containerClass.getMethods()) {
            if (m.getName().equals("get" + suffix) || m.getName().equals("is" + suffix)) {
                if (m.getParameterTypes().length == 0) {
                    return m;
                }
                withArguments = m;
            }
        }
        if (withArguments != null) {
            throw new ZAPIRunnerException(ZAPIRunner.logger.error(MsgKey.ZAPI_RUNNER_GETTER_HAS_ARGUMENTS, withArguments));
        }
        throw new ZAPIRunnerException(ZAPIRunner.logger.error(MsgKey.ZAPI_RUNNER_NO_READ_ACCESS_TO_FIELD, javaFieldName, containerClass));
    }
}
