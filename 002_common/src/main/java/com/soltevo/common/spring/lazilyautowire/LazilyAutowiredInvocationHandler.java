package com.soltevo.common.spring.lazilyautowire;

import com.soltevo.common.logging.NALogger;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.springframework.beans.factory.config.ConfigurableListableBeanFactory;
import org.springframework.beans.factory.config.DependencyDescriptor;
import org.springframework.util.ReflectionUtils;

/**
 * Handler of the proxies that {@link LazilyAutowiredAnnotationBeanPostProcessor} injects: a JDK proxy for an
 * interface, a cglib subclass for a class. The first call resolves the dependency from the bean factory; every call is
 * then made on the resolved object.
 */
public class LazilyAutowiredInvocationHandler implements java.lang.reflect.InvocationHandler,
        net.sf.cglib.proxy.InvocationHandler {

    private static final NALogger logger = NALogger.getLogger();

    private final ConfigurableListableBeanFactory beanFactory;
    private final String beanName;
    private final Object bean;
    private final DependencyDescriptor dependencyDescriptor;

    private Object target;

    /**
     * @param beanFactory the factory that resolves the dependency
     * @param beanName the name of the bean that receives the dependency
     * @param bean that bean when the proxy in its field may be replaced by the resolved object, else null
     * @param dependencyDescriptor the field or method parameter to resolve
     */
    public LazilyAutowiredInvocationHandler(ConfigurableListableBeanFactory beanFactory, String beanName, Object bean,
            DependencyDescriptor dependencyDescriptor) {
        this.beanFactory = beanFactory;
        this.beanName = beanName;
        this.bean = bean;
        this.dependencyDescriptor = dependencyDescriptor;
    }

    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        Object resolved = getTarget();
        ReflectionUtils.makeAccessible(method);
        try {
            return method.invoke(resolved, args);
        } catch (InvocationTargetException e) {
            throw e.getTargetException();
        }
    }

    private synchronized Object getTarget() throws IllegalAccessException {
        if (target == null) {
            target = beanFactory.resolveDependency(dependencyDescriptor, beanName);
            logger.internal("Lazily autowired %s into bean %s", target.getClass().getName(), beanName);
            Field field = dependencyDescriptor.getField();
            if (bean != null && field != null) {
                ReflectionUtils.makeAccessible(field);
                field.set(bean, target);
            }
        }
        return target;
    }
}
