package com.soltevo.common.flow;

import com.soltevo.common.spring.SpringInstanceFactory;

/**
 * Factory for creating task instances through a Spring instance factory.
 */
public class SpringTaskInstanceFactory extends SpringInstanceFactory<Task> implements TaskInstanceFactory {

    @Override
    public Task newTaskInstance(Class<? extends Task> taskClass, OperationContext context)
            throws InstantiationException, IllegalAccessException {
        // The context is ignored; the instance depends only on taskClass and the Spring factory.
        return newInstance(taskClass);
    }
}
