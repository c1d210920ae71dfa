/*
 * Defines the SOAP service contract on top of OperationService: greet and greetFormally return
 * only a start result, and greetResult gets the GreetResult by operation id.
 */
package com.soltevo.common.flow.soap;

import com.soltevo.common.flow.api.OperationService;
import com.soltevo.common.flow.api.OperationStartResult;

import javax.jws.WebMethod;
import javax.jws.WebParam;
import javax.jws.WebService;

/**
 * The tests' service contract: GreeterService binds it to workflows, clients call it.
 */
@WebService(name = "Greeter", targetNamespace = Greeter.NS)
public interface Greeter extends OperationService {
    /**
     * The service's target namespace, which GreeterInterface uses too.
     */
    String NS = "http://www.vendor.example/smai/Greeter";

    @WebMethod(operationName = "greet")
    OperationStartResult greet(@WebParam(name = "name") String name);

    @WebMethod(operationName = "greetFormally")
    OperationStartResult greetFormally(@WebParam(name = "name") String name);

    @WebMethod(operationName = "greetResult")
    GreetResult greetResult(@WebParam(name = "operationId") String operationId);
}
