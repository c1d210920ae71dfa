package com.soltevo.common.flow.soap;

import com.soltevo.common.flow.api.OperationService;
import com.soltevo.common.flow.api.OperationStartResult;

import javax.jws.WebMethod;
import javax.jws.WebParam;
import javax.jws.WebService;

/**
 * Test service interface implemented by ServiceImplFactory: the WebParam names are the workflow
 * inputs. Clients use the same interface.
 */
@WebService(name = "GreeterInterface", targetNamespace = Greeter.NS)
public interface GreeterInterface extends OperationService {

    @WebMethod(operationName = "greet")
    @WorkflowOperation("com/soltevo/common/flow/soap/greet.xml")
    OperationStartResult greet(@WebParam(name = "name") String name, @WebParam(name = "tag") String tag);

    @WebMethod(operationName = "greetResult")
    GreetResult greetResult(@WebParam(name = "operationId") String operationId);
}
