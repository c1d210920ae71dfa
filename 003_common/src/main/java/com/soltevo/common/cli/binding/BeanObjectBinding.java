/*
 * Builds a bean, or an array of beans, from a parsed command line by hydrating each field binding
 * and passing its value to that field's setter through reflection. The inherited hydrate runs
 * validate first and then doHydrate. An absent option yields null. Array cases go to
 * doArrayHydrate, which treats each field's hydrated values as a column and fills the i-th bean
 * with the i-th element. Enum fields are converted by matching constant text. A setter argument
 * mismatch becomes a ValidationException, while other reflection failures are wrapped in
 * RuntimeException.
 */
package com.soltevo.common.cli.binding;

import com.soltevo.common.MsgKey;
import com.soltevo.common.cli.CliParameter;
import com.soltevo.common.cli.validator.ValidationException;
import com.soltevo.common.cli.validator.ValidatorType;
import com.soltevo.common.logging.NALogger;

import java.lang.reflect.Array;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.cli2.CommandLine;

public class BeanObjectBinding extends ObjectBinding implements BindingContainer {
    private static final NALogger logger = NALogger.getLogger(BeanObjectBinding.class);

    /**
     * The list is handed out live by getFieldBindings, so callers fill it. Its order sets the
     * order of setter calls and, in array mode, the first binding decides how many beans are
     * created.
     */
    private List<FieldBinding> fieldBindings = new ArrayList<FieldBinding>();

    public BeanObjectBinding(Class beanClass, CliParameter cliParameter) {
        super(beanClass, cliParameter);
    }

    public List<FieldBinding> getFieldBindings() {
        return fieldBindings;
    }

    @Override
    protected void validate(CommandLine commandLine) throws ValidationException {
        // Validators run in the order the parameter declares them, and the first one that throws
        // stops hydration before any bean is built.
        for (ValidatorType validatorType : getCliParameter().validators()) {
            validatorType.getValidator().validate(this, commandLine);
        }
    }

    @Override
    public Object doHydrate(CommandLine commandLine) throws ValidationException {
        try {
            if (isNull(commandLine)) {
                return null;
            }
            
            // A bean array is built either when the bound class is itself an array type or when an
            // enclosing binding has marked this one as an element of an array.
            if (isObjectAnArray() || isParentIsArray()) {
                return doArrayHydrate(commandLine);
            }

            // This needs an accessible no-argument constructor; otherwise the
            // InstantiationException or IllegalAccessException is wrapped in a RuntimeException
            // below.
            Object object = getObjectClass().newInstance();

            for (FieldBinding fieldBinding : fieldBindings) {
                Object value = fieldBinding.hydrate(commandLine);
                // The check uses the field binding's declared class, so a raw value such as "FAST"
                // is swapped for the enum constant whose toString is "FAST" before the setter sees
                // it.
                if (fieldBinding.getObjectBinding().getObjectClass().isEnum()) {
                    value = getEnumValue(fieldBinding, value);
                }
                try {
                    fieldBinding.fieldSetter.invoke(object, value);
                } catch (IllegalArgumentException e) {
                    // An IllegalArgumentException from invoke means the value's type does not fit
                    // the setter parameter, and it is reported with the bean, setter, value type
                    // and value.
                    throw new ValidationException(logger.error(
                            MsgKey.CLI_BASE_ERROR_BINDING_BEAN_PROPERTY,
                            getObjectClass().getSimpleName(),
                            fieldBinding.fieldSetter.getName(),
                            (value != null ? value.getClass().getSimpleName() : null),
                            value,
                            e.getLocalizedMessage(),
                            e));

                }
            }

            return object;
        } catch (InstantiationException e) {
            throw new RuntimeException(e); // the bean could not be instantiated
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e); // the bean constructor or setter
                                           // is not accessible
        } catch (InvocationTargetException e) {
            // This unwraps the cause so that the setter's own exception surfaces rather than the
            // reflection wrapper.
            throw new RuntimeException(e.getCause()); // runtime exceptions in
                                                      // setter
        }
    }

    /**
     * Works on columns: names ["a","b"] and sizes [1,2] give two beans, (a,1) and (b,2). Later
     * bindings look beans up by index, so they must supply no more elements than the first.
     */
    public Object doArrayHydrate(CommandLine commandLine) throws ValidationException, 
            InstantiationException, IllegalAccessException, InvocationTargetException {
        
        List<Object> objects = new ArrayList<Object>();

        boolean firstTimeThrough = true;
        for (FieldBinding fieldBinding : fieldBindings) {
            Object value = fieldBinding.hydrate(commandLine);

            List<Object> values = null;
            // Arrays are copied element by element through Array.get, which boxes primitives, so
            // int[] works as well as Object[]. Any other value must already be a List.
            if (value.getClass().isArray()
                    || value.getClass().isInstance(Array.class)) {
                // copy the array elements into a list
                values = new ArrayList<Object>();
                for (int i = 0; i < Array.getLength(value); i++) {
                    values.add(Array.get(value, i));
                }
            } else {
                values = (List<Object>) value;
            }

            for (int i = 0; i < values.size(); i++) {
                Object currentValue = values.get(i);
                Object object = null;
                // New beans are created only while the first field binding is processed; after
                // that, each index reuses the bean made for it.
                if (firstTimeThrough) {
                    Class classType = getObjectInstanceType();
                    object = classType.newInstance();
                    objects.add(object);
                } else {
                    object = objects.get(i);
                }

                if (fieldBinding.getObjectBinding().getObjectClass().isEnum()) {
                    currentValue = getEnumValue(fieldBinding, currentValue);
                }
                fieldBinding.fieldSetter.invoke(object, currentValue);
            }
            firstTimeThrough = false;
        }

        Object[] objArray = objects.toArray();
        // The result is typed by the component class, giving for example Foo[] rather than
        // Object[], so it can be passed to a setter expecting that array type.
        Object arrayInstance = Array.newInstance(getObjectInstanceType(), objArray.length);
        for (int i = 0; i < objArray.length; i++) {
            Array.set(arrayInstance, i, objArray[i]);
        }

        return arrayInstance;
    }

    /**
     * Scans every constant without stopping, so the last one whose toString equals the value's
     * text wins. If none matches, the original value is returned unchanged.
     */
    protected Object getEnumValue(FieldBinding fieldBinding, Object value) {
        for (Object enumValue : fieldBinding.getObjectBinding().getObjectClass().getEnumConstants()) {
            if (enumValue.toString().equals(value.toString())) {
                value = enumValue;
            }
        }
        return value;
    }

    @Override
    public String toString() {
        return getObjectClass() + ":(" + fieldBindings.toString() + ")";
    }

    /**
     * For an array class such as Foo[] this returns Foo; any other class is returned as is.
     */
    protected Class getObjectInstanceType() {
        Class classType = getObjectClass();
        if (null != classType.getComponentType()) {
            // this is an array
            classType = classType.getComponentType();
        }
        return classType;
    }
}
