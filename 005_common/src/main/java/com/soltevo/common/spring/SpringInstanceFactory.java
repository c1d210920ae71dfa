package com.soltevo.common.spring;

import org.springframework.beans.BeansException;
import org.springframework.beans.factory.BeanFactory;
import org.springframework.beans.factory.BeanFactoryAware;
import org.springframework.beans.factory.config.AutowireCapableBeanFactory;

/**
 * Creates objects through the Spring bean factory that holds this factory as a bean, so that each
 * new object is autowired and initialized like a bean (a new instance per call).
 *
 * @param <T> the type of the objects created
 */
public class SpringInstanceFactory<T> implements BeanFactoryAware {

    private AutowireCapableBeanFactory beanFactory;

    @Override
    public void setBeanFactory(BeanFactory beanFactory) throws BeansException {
        this.beanFactory = (AutowireCapableBeanFactory) beanFactory;
    }

    /**
     * @param clazz the class to create, with a constructor Spring can call
     * @return a new, autowired instance
     * @throws InstantiationException when no bean factory was set
     */
    public T newInstance(Class<? extends T> clazz) throws InstantiationException, IllegalAccessException {
        if (beanFactory == null) {
            throw new InstantiationException("No Spring bean factory to create " + clazz.getName());
        }
        return beanFactory.createBean(clazz);
    }
}
