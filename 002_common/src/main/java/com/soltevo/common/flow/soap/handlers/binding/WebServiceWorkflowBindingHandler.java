/*
 * Resolves named values for the "ws-http" binding type from the HTTP request behind the current
 * SOAP call. getValue pulls the servlet request out of the injected WebServiceContext's message
 * context and passes it to getRequestHeaderValue. That method maps the two connection names to the
 * remote address and host, and every other name to a request header. If the context, message
 * context or request is missing, the lookup logs a warning and yields null.
 */
package com.soltevo.common.flow.soap.handlers.binding;

import com.soltevo.common.MsgKey;
import com.soltevo.common.flow.FlowException;
import com.soltevo.common.flow.soap.WorkflowBindingHandler;
import com.soltevo.common.logging.NALogger;
import com.soltevo.common.util.StringUtils;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;
import javax.xml.ws.WebServiceContext;

public class WebServiceWorkflowBindingHandler implements WorkflowBindingHandler {
    private static final NALogger LOGGER = NALogger.getLogger(WebServiceWorkflowBindingHandler.class);

    @Resource
    private WebServiceContext context;
    
    public boolean canHandleType(String type) {
        // Matched ignoring case, so "WS-HTTP" is also accepted.
        if (type.equalsIgnoreCase("ws-http")) {
            return true;
        }
        return false;
    }

    public String getValue(String name) {
        HttpServletRequest request = null;
        
        if (null != getContext() && null != getContext().getMessageContext()) {
            request = (HttpServletRequest) getContext().getMessageContext().get("HTTP.REQUEST");
        }
        
        return getRequestHeaderValue(name, request);
    }

    private String getRequestHeaderValue(String header, HttpServletRequest request) {
        // The name check runs before the request check, so a blank name throws even when no
        // request is available.
        if (StringUtils.isBlank(header)) {
            throw new FlowException(LOGGER.error(MsgKey.FLOW_SOAP_SERVICE_MISSING_NAME));
        }
        
        if (null == request) {
            LOGGER.warn(MsgKey.FLOW_SOAP_SERVICE_NO_HTTP_REQUEST, header);
            return null;
        }

        // "remote_addr" and "remote_host" are served from the connection, anything else from the headers
        String value = null;
        if (header.equalsIgnoreCase("remote_addr")) {
            value = request.getRemoteAddr();
        } else if (header.equalsIgnoreCase("remote_host")) {
            value = request.getRemoteHost();
        } else {
            value = request.getHeader(header);
        }
        
        return value;
    }

    /**
     * @return the context
     */
    public WebServiceContext getContext() {
        return context;
    }

    /**
     * @param context the context to set
     */
    public void setContext(WebServiceContext context) {
        this.context = context;
    }
}
