package com.soltevo.common.flow;

/**
 * Define a high level factory interface for allocating Task instances.
 */
interface TaskInstanceFactory {
    
    /**
     * Allocate a new task instance in some fashion.
     * 
     * @param taskClass The task class to instantiate
     * @param context The operation context
     * @return The new task instance
     * @throws InstantiationException in the event that something goes wrong during instantiation
     * @throws IllegalAccessException in the event that something goes wrong during instantiation
     */
    Task newTaskInstance(Class<? extends Task> taskClass, OperationContext context) 
            throws InstantiationException, IllegalAccessException;
}
