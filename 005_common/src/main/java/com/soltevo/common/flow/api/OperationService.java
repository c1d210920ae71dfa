/*
 * Declares the JAX-WS contract for tracking operations by id: cancelling, fetching or releasing
 * one, and fetching several results at once. The annotations fix the operation, action and
 * parameter names seen on the wire, so renaming Java methods or parameters leaves the service
 * contract unchanged.
 */
package com.soltevo.common.flow.api;

import javax.jws.WebMethod;
import javax.jws.WebParam;
import javax.jws.WebResult;
import javax.jws.WebService;

@WebService(name="OperationService", targetNamespace="http://www.vendor.example/smai/Operation")
public interface OperationService 
{
    @WebMethod(operationName="operationCancel", action="urn:operationCancel")
    public void operationCancel(@WebParam(name="operationId")String operationId);

    @WebMethod(operationName="operationResult", action="urn:operationResult")
    @WebResult(name="result")
    public OperationResult operationResult(@WebParam(name="operationId")String operationId);

    @WebMethod(operationName="operationRelease", action="urn:operationRelease")
    public void operationRelease(@WebParam(name="operationId")String operationId);

    @WebMethod(operationName="operationResults", action="urn:operationResults")
    @WebResult(name="results")
    public OperationResult[] operationResults(
    		@WebParam(name="operationIds")String[] operationIds,
    		@WebParam(name="lastUpdate")OperationUpdateTag lastUpdate);
}
