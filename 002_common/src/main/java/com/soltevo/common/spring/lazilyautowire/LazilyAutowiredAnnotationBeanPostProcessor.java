/*
 * Injects proxies in place of dependencies marked with LazilyAutowired, so the real target is
 * resolved only when a proxy is used. Spring calls postProcessAfterInstantiation and then
 * postProcessPropertyValues for each bean. Both fetch the per-class metadata, and each element
 * decides from whether property values were passed which pass it belongs to: fields in the first,
 * methods in the second. Metadata is built once per class by walking fields and methods of the
 * class hierarchy, rejecting static, array and primitive targets, and is kept in a map shared by
 * all beans. Interface types get JDK dynamic proxies, and classes get CGLIB subclasses, each
 * driven by one handler per injection point.
 */
package com.soltevo.common.spring.lazilyautowire;

import com.soltevo.common.logging.NALogger;

import java.beans.PropertyDescriptor;
import java.lang.reflect.Field;
import java.lang.reflect.Member;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.Proxy;
import java.util.Collection;
import java.util.HashSet;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.sf.cglib.proxy.Enhancer;

import org.springframework.beans.BeanUtils;
import org.springframework.beans.PropertyValues;
import org.springframework.beans.factory.BeanCreationException;
import org.springframework.beans.factory.BeanFactory;
import org.springframework.beans.factory.BeanFactoryAware;
import org.springframework.beans.factory.annotation.InjectionMetadata;
import org.springframework.beans.factory.config.ConfigurableListableBeanFactory;
import org.springframework.beans.factory.config.DependencyDescriptor;
import org.springframework.beans.factory.config.InstantiationAwareBeanPostProcessorAdapter;
import org.springframework.core.MethodParameter;
import org.springframework.util.ReflectionUtils;

/**
 * This BeanPostProcessor will replace any fields or methods annotated with {@link LazilyAutowired} with a proxy that
 * will only construct the object when a method is actually called on it.
 *
 * Note: parsing of @LazilyAutowired annotations is done only once per class.
 */
public class LazilyAutowiredAnnotationBeanPostProcessor extends InstantiationAwareBeanPostProcessorAdapter implements BeanFactoryAware {

    private static final NALogger logger = NALogger.getLogger();

    /**
     * Keyed by bean class, so annotation parsing happens once per class no matter how many beans
     * share it.
     */
    private final Map<Class<?>, InjectionMetadata> injectionMetadataCache = new ConcurrentHashMap<Class<?>, InjectionMetadata>();

    /**
     * Handed to every proxy's handler, which uses it later to resolve the real dependency; must be
     * set before any bean is processed.
     */
    private ConfigurableListableBeanFactory beanFactory;

    public void setBeanFactory(BeanFactory beanFactory) {
        if (!(beanFactory instanceof ConfigurableListableBeanFactory)) {
            throw new IllegalArgumentException("LazilyAutowiredAnnotationBeanPostProcessor requires a ConfigurableListableBeanFactory");
        }
        this.beanFactory = (ConfigurableListableBeanFactory) beanFactory;
    }

    public boolean postProcessAfterInstantiation(Object bean, String beanName) {
        // Null property values mark this as the field pass; method elements return at once.
        InjectionMetadata metadata = findLazyAutowiringMetadata(bean.getClass());
        try {
            metadata.inject(bean, beanName, null);
            // Returning true lets Spring go on to populate properties and so reach
            // postProcessPropertyValues.
            return true;   // continue with normal property population
        } catch (Throwable ex) {
            throw new BeanCreationException(beanName, "Lazy autowiring of fields failed", ex);
        }
    }

    /**
     * Method elements call their methods with proxies here, unless the property values already
     * name the method's property.
     */
    public PropertyValues postProcessPropertyValues(PropertyValues pvs, PropertyDescriptor[] pds, Object bean, String beanName) {
        InjectionMetadata metadata = findLazyAutowiringMetadata(bean.getClass());
        try {
            metadata.inject(bean, beanName, pvs);
            return pvs;   // property values are passed on unchanged
        } catch (Throwable ex) {
            throw new BeanCreationException(beanName, "Lazy autowiring of methods failed", ex);
        }
    }

    /**
     * synchronized so the check and the put below happen together, and two threads meeting a new
     * class do not both build its metadata.
     */
    private synchronized InjectionMetadata findLazyAutowiringMetadata(final Class clazz) {
        InjectionMetadata metadata = injectionMetadataCache.get(clazz);
        if (metadata == null) {
            // Collects elements across the whole hierarchy walked by ReflectionUtils, superclass
            // members included.
            final Collection<InjectionMetadata.InjectedElement> injectedElements = new HashSet<InjectionMetadata.InjectedElement>();

            // Parse any fields of this class that have the LazilyAutowired annotation
            ReflectionUtils.doWithFields(clazz, new ReflectionUtils.FieldCallback() {
                public void doWith(Field field) {
                    LazilyAutowired annotation = field.getAnnotation(LazilyAutowired.class);
                    if (annotation != null) {
                        if (Modifier.isStatic(field.getModifiers())) {
                            throw new BeanCreationException("LazilyAutowired annotation is not supported on static fields: " + field);
                        }
                        if (field.getType().isArray()) {
                            throw new BeanCreationException("LazilyAutowired annotation cannot be used for an array: " + field);
                        }
                        if (field.getType().isPrimitive()) {
                            throw new BeanCreationException("LazilyAutowired annotation cannot be used for primitives: " + field);
                        }
                        // Fields carry no property descriptor; only the replacementAllowed flag
                        // from the annotation is kept.
                        injectedElements.add(new LazyAutowiredElement(field, null, annotation.replacementAllowed()));
                    }
                }
            });

            // Parse any methods of this class that have the LazilyAutowired annotation
            ReflectionUtils.doWithMethods(clazz, new ReflectionUtils.MethodCallback() {
                public void doWith(Method method) {
                    LazilyAutowired annotation = method.getAnnotation(LazilyAutowired.class);
                    if (annotation != null) {
                        if (Modifier.isStatic(method.getModifiers())) {
                            throw new BeanCreationException("LazilyAutowired annotation is not supported on static methods");
                        }
                        // Each parameter receives its own proxy, so a method without parameters
                        // would have nothing to inject.
                        if (method.getParameterTypes().length == 0) {
                            throw new BeanCreationException("LazilyAutowired annotation requires at least one argument: " + method);
                        }
                        for (Class parameterType : method.getParameterTypes()) {
                            if (parameterType.isArray()) {
                                throw new BeanCreationException("LazilyAutowired annotation cannot be used for an array: " + method);
                            }
                            if (parameterType.isPrimitive()) {
                                throw new BeanCreationException("LazilyAutowired annotation cannot be used for primitives: " + method);
                            }
                        }
                        // Null when the method is not a bean property accessor; such a method is
                        // then always called in the method pass.
                        PropertyDescriptor pd = BeanUtils.findPropertyForMethod(method);
                        injectedElements.add(new LazyAutowiredElement(method, pd, annotation.replacementAllowed()));
                    }
                }
            });

            // Classes with no annotated members get cached metadata too, so they are not
            // rescanned.
            metadata = new InjectionMetadata(clazz, injectedElements);
            injectionMetadataCache.put(clazz, metadata);
        }
        return metadata;
    }

    private class LazyAutowiredElement extends InjectionMetadata.InjectedElement {

        /**
         * When true the handler receives the owning bean itself; when false it receives null.
         */
        private final boolean replacementAllowed;

        public LazyAutowiredElement(Member member, PropertyDescriptor pd, boolean replacementAllowed) {
            super(member, pd);
            this.replacementAllowed = replacementAllowed;
        }

        @Override
        protected void inject(Object bean, String beanName, PropertyValues pvs) throws Throwable {
            if (isField) {
                // Fields are injected only in the pass after instantiation, which passes no property values
                if (pvs != null) {
                    return;
                }
                Field field = (Field) member;
                try {
                    // The descriptor is marked required, so the handler is given a dependency that
                    // must be resolvable.
                    Object proxy = createProxy(beanName, bean, new DependencyDescriptor(field, true));
                    // Needed for non-public fields; the proxy overwrites whatever the constructor
                    // stored there.
                    ReflectionUtils.makeAccessible(field);
                    field.set(bean, proxy);
                } catch (Throwable ex) {
                    throw new BeanCreationException("Could not lazily autowire field: " + field, ex);
                }
            } else {
                // Methods are injected only in the property values pass; skip those whose property
                // is already given explicitly
                if (pvs == null || (pd != null && pvs.contains(pd.getName()))) {
                    return;
                }
                Method method = (Method) member;
                // One proxy per parameter, each described by its own MethodParameter; for example
                // setPair(A, B) receives proxies for index 0 and index 1.
                Object[] arguments = new Object[method.getParameterTypes().length];
                try {
                    for (int i = 0; i < arguments.length; i++) {
                        arguments[i] = createProxy(beanName, bean, new DependencyDescriptor(new MethodParameter(method, i), true));
                    }
                    ReflectionUtils.makeAccessible(method);
                    method.invoke(bean, arguments);
                } catch (Throwable ex) {
                    throw new BeanCreationException("Could not lazily autowire method: " + method, ex);
                }
            }
        }

        private Object createProxy(String beanName, Object bean, DependencyDescriptor dependencyDescriptor) {
            Class type = dependencyDescriptor.getDependencyType();
            if (dependencyDescriptor.getField() != null) {
                logger.internal("Creating lazy autowire proxy for field: " + dependencyDescriptor.getField());
            } else {
                logger.internal("Creating lazy autowire proxy for method: " + dependencyDescriptor.getMethodParameter().getMethod() + " parameter: " + dependencyDescriptor.getMethodParameter().getParameterIndex());
            }
            LazilyAutowiredInvocationHandler lazilyAutowiredInvocationHandler
                    = new LazilyAutowiredInvocationHandler(beanFactory, beanName, replacementAllowed ? bean : null, dependencyDescriptor);
            if (type.isInterface()) {
                // JDK proxies work only for interfaces, so the proxy implements just the
                // dependency type, loaded through the class loader of this element class.
                return Proxy.newProxyInstance(getClass().getClassLoader(), new Class[]{type}, lazilyAutowiredInvocationHandler);
            } else {
                // A CGLIB subclass cannot override final methods, so calls to them would bypass
                // the handler; such types are rejected before the proxy is built.
                assertNoFinalMethodsExist(beanName, dependencyDescriptor, dependencyDescriptor.getDependencyType());
                Enhancer enhancer = new Enhancer();
                enhancer.setSuperclass(type);
                enhancer.setCallback(lazilyAutowiredInvocationHandler);
                // create() runs the type's no-argument constructor, so the dependency class needs
                // one the generated subclass can call.
                return enhancer.create();
            }
        }

        private void assertNoFinalMethodsExist(String parentBeanName, DependencyDescriptor dependencyDescriptor, Class type) {
            // Recursion ends at Object, whose final methods are allowed, or when the walk passes
            // the top of the hierarchy.
            if (type == null || Object.class.equals(type)) {
                return;
            }
            // Only this level's declared methods are checked here; the recursive call on the
            // superclass covers inherited ones.
            Method[] declaredMethods = type.getDeclaredMethods();
            for (Method method : declaredMethods) {
                if (Modifier.isFinal(method.getModifiers())) {
                    // The message names the final method, the owning bean and the injection point,
                    // in field or method form depending on which the descriptor carries.
                    if (dependencyDescriptor.getField() != null) {
                        throw new BeanCreationException(String.format("Classes to be LazilyAutowired must not have final methods.  The following method is final: %s.  An object of this class is being lazily autowired into the bean named %s in field %s", method, parentBeanName, dependencyDescriptor.getField()));
                    } else {
                        throw new BeanCreationException(String.format("Classes to be LazilyAutowired must not have final methods.  The following method is final: %s.  An object of this class is being lazily autowired into the bean named %s in method %s parameter %s", method, parentBeanName, dependencyDescriptor.getMethodParameter().getMethod(), dependencyDescriptor.getMethodParameter().getParameterIndex()));
                    }
                }
            }
            assertNoFinalMethodsExist(parentBeanName, dependencyDescriptor, type.getSuperclass());
        }

    }
}
