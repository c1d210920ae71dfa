/*
 * JAX-WS contract for storing, fetching, removing and listing credentials by key and type, plus
 * two version queries. The annotations fix the SOAP operation, action and element names, so
 * renaming them changes the wire contract. CredentialClient and LocalCredentialService both
 * implement it, and between them passwords travel as hex-encoded ciphertext.
 */
package com.soltevo.common.credentials.service;

import com.soltevo.common.credentials.Credential;
import com.soltevo.common.credentials.CredentialKey;
import com.soltevo.common.flow.api.OperationResult;

import java.util.List;

import javax.jws.WebMethod;
import javax.jws.WebParam;
import javax.jws.WebResult;
import javax.jws.WebService;

/**
 * Service to store/retrieve credentials from a persistent store.
 * 
 */
@WebService(targetNamespace = "http://www.soltevo.com/smai/Credential", name = "CredentialService")
public interface CredentialService {
    // add a credential
    @WebMethod(operationName = "addCredential", action = "urn:addCredential")
    @WebResult(name = "result")
    public OperationResult addCredential(@WebParam(name = "credential")Credential credential, @WebParam(name = "type") String type);
    
    // get a credential
    @WebMethod(operationName = "getCredential", action = "urn:getCredential")
    @WebResult(name = "credential")
    public Credential getCredential(@WebParam(name = "credentialKey") CredentialKey key, @WebParam(name = "type") String type);
    
    // remove a credential
    @WebMethod(operationName = "removeCredential", action = "urn:removeCredential")
    @WebResult(name = "result")
    public OperationResult removeCredential(@WebParam(name = "credentialKey") CredentialKey key, @WebParam(name = "type") String type);
    
    /**
     * list all credentials stored under a type; both shown implementations may return null instead
     * of a list
     */
    @WebMethod(operationName = "listCredentials", action = "urn:listCredentials")
    @WebResult(name = "credentials")
    public List<Credential> listCredentials(@WebParam(name = "type") String type);
    
    // get service release version
    @WebMethod(operationName = "releaseVersion", action = "urn:releaseVersion")
    @WebResult(name = "releaseVersion")
    public String releaseVersion();
    
    // get service interface version
    @WebMethod(operationName = "interfaceVersion", action = "urn:interfaceVersion")
    @WebResult(name = "interfaceVersion")
    public String interfaceVersion();
    
}
