package com.soltevo.common.flow.soap.handlers.binding;

import com.soltevo.common.flow.FlowException;
import com.soltevo.common.flow.MsgKey;
import com.soltevo.common.flow.soap.WorkflowBindingHandler;
import com.soltevo.common.logging.NALogger;
import com.soltevo.common.util.StringUtils;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;
import javax.xml.ws.WebServiceContext;

/**
 * Handles context params of type "ws-http". It reads headers, or the client address or host, from
 * the HTTP request behind the current web service call.
 */
public class WebServiceWorkflowBindingHandler implements WorkflowBindingHandler {
    private static final NALogger LOGGER = NALogger.getLogger(WebServiceWorkflowBindingHandler.class);
    
    /**
     * Filled in by the container. If it stays unset, getValue warns and returns null.
     */
    @Resource private WebServiceContext context;
    /**
     * <p>
     * Returns true if this WebServiceWorkflowBindingHandler can process
     * the specified type.
     * </p>
     *
     * @param type The type of binding.
     *
     * @return true if this WebServiceWorkflowBindingHandler can process the
     * specified type, false otherwise.
     */
    @Override
    public boolean canHandleType(String type) {
        // Matching ignores case, so "WS-HTTP" is accepted too. A null type throws
        // NullPointerException.
        if (type.equalsIgnoreCase("ws-http")) {
            return true;
        }
        return false;
    }

    /**
     * <p>
     * Gets the HTTP Header with the specified name from the {@link HttpServletRequest}
     * of the {@link WebServiceContext} associated with this WebServiceWorkflowBindingHandler.
     * </p>
     *
     * @param name The name of the value to retrieve.
     *
     * @return The value of the requested HTTP Header, null if no such Header exists.
     *
     * @exception FlowException If name is not specified.
     */
    @Override
    public String getValue(String name) {
        HttpServletRequest request = null;
        if(null != getContext() && null != getContext().getMessageContext()) {
            // When there is no context or message context, request stays null, and
            // getRequestHeaderValue warns and returns null.
            request = (HttpServletRequest)getContext().getMessageContext().get("HTTP.REQUEST");   
        }
        return getRequestHeaderValue(name, request);
    }

    /**
     * <p>
     * Gets the selected request header of the HttpServletRequest sent to the
     * web service.
     * </p>
     *
     * @param name The name of the HTTP Header to retrieve.
     *
     * @param request A {@link HttpServletRequest}.
     *
     * @return The corresponding Header value; or null if not found. 
     * 
     * @exception FlowException If name is not specified.
     */
    private String getRequestHeaderValue(String name, HttpServletRequest request)
    {
        // The name is checked before the request, so a blank name fails even when no request
        // exists.
        if(StringUtils.isBlank(name)) {
            throw new FlowException(LOGGER.error(MsgKey.FLOW_SOAP_SERVICE_MISSING_NAME));
        }

        if(null == request) {
            LOGGER.warn(MsgKey.FLOW_SOAP_SERVICE_NO_HTTP_REQUEST, name);
            return null;
        }
        String value = null;
        // Here we make some exceptions to our usual rule of passing all headers requested.
        if(name.equalsIgnoreCase("remote_addr")) {
            // grab the originating ip address from the request.
            value = request.getRemoteAddr();
        } else if(name.equalsIgnoreCase("remote_host")) {
            // grab the originating host-name from the request.
            value = request.getRemoteHost();
        } else {
            // grab the value of the header from the request.
            value = request.getHeader(name);
        }
        return value;
    }

    public WebServiceContext getContext() {
        return context;
    }

    public void setContext(WebServiceContext context) {
        this.context = context;
    }
}
