package com.soltevo.common.flow;

import com.soltevo.common.util.StringUtils;
import com.soltevo.common.util.fault.FaultInjectionManager;

/**
 * This is the class that constructs tasks from their class. With the integration
 * of fault injection, it uses a fault injection hook
 */
class DefaultTaskInstanceFactory implements TaskInstanceFactory {

	@Override
	public Task newTaskInstance(Class< ? extends Task>  taskClass, OperationContext operationContext) throws InstantiationException,
	IllegalAccessException {
		String keyPrefix = "flow.task.";
		Task taskObj = null;
		if (FaultInjectionManager.isActive()) {
			// There are at most two keys: the request-specific key first, then the template name.
			// Without a client request id, only keys[0] is filled and keys[1] stays null.
			String[] keys = new String[2];
			int index = 0;
			if (!StringUtils.isEmpty(operationContext.getClientRequestId())) {
				keys[index++] = keyPrefix + operationContext.getClientRequestId();
			}
			keys[index++] = keyPrefix + operationContext.getOperationTemplate().getName();
			taskObj = FaultInjectionManager.getInstance().createObject(taskClass, keys);
		}
		// Uses the no-argument constructor when fault injection is inactive or supplies no object.
		return taskObj != null ? taskObj : taskClass.newInstance();
	}

}
