package com.soltevo.common.flow.soap;

import com.soltevo.common.flow.api.OperationStartResult;

/**
 * Test service bound to workflows by WorkflowBindingFactory: greet takes the name from its
 * argument and the tag from the HTTP header X-Greeter-Tag.
 */
public abstract class GreeterService implements Greeter {

    @Override
    @WorkflowOperation("com/soltevo/common/flow/soap/greet.xml")
    @WorkflowContextParams({@WorkflowContextParam(name = "X-Greeter-Tag", register = "tag", type = "ws-http")})
    public abstract OperationStartResult greet(@WorkflowParam("name") String name);

    /** Its workflow needs a title, which the call does not give: the start fails. */
    @Override
    @WorkflowOperation("com/soltevo/common/flow/soap/greet-formally.xml")
    public abstract OperationStartResult greetFormally(@WorkflowParam("name") String name);

    @Override
    public abstract GreetResult greetResult(String operationId);
}
