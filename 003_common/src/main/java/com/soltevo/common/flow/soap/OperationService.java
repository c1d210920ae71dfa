/*
 * Declares the JAX-WS endpoint for operations already started, keyed by operation id: fetch a
 * result, cancel, release, and report release and interface version strings. The proxy built by
 * ServiceImplFactory routes any method declared here to one shared implementation, so a service
 * interface that extends this one gets these calls alongside its own methods.
 */
package com.soltevo.common.flow.soap;

import javax.jws.WebMethod;
import javax.jws.WebParam;
import javax.jws.WebResult;
import javax.jws.WebService;

@WebService(name = "OperationService", targetNamespace = "http://www.soltevo.com/smai/Operation")
public interface OperationService {

    /**
     * Returns the base result type; service-specific ...Result methods returning a subclass are
     * handled by the proxy separately.
     */
    @WebMethod(operationName = "operationResult", action = "urn:operationResult")
    @WebResult(name = "result")
    public OperationResult operationResult(
            @WebParam(name = "operationId") String operationId);

    @WebMethod(operationName = "operationCancel", action = "urn:operationCancel")
    public void operationCancel(
            @WebParam(name = "operationId") String operationId);

    @WebMethod(operationName = "operationRelease", action = "urn:operationRelease")
    public void operationRelease(
            @WebParam(name = "operationId") String operationId);

    @WebMethod(operationName = "releaseVersion", action = "urn:releaseVersion")
    @WebResult(name = "releaseVersion")
    public String releaseVersion();

    @WebMethod(operationName = "interfaceVersion", action = "urn:interfaceVersion")
    @WebResult(name = "interfaceVersion")
    public String interfaceVersion();

}
