/*
 * A serializable bean that reports the status of one operation to a SOAP caller: its id, client
 * request id, type, state, last active time and log messages. The proxy's result path fills an
 * instance, or a subclass, by calling each one-argument setter reflectively, so subclasses may add
 * output fields through setters of their own.
 */
package com.soltevo.common.flow.soap;

import com.soltevo.common.flow.OperationState;
import com.soltevo.common.logging.LogMessage;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

public class OperationResult implements Serializable {

    private static final long serialVersionUID = 1L;

    protected String id;

    protected String clientRequestId;

    protected String type;

    protected OperationState state;

    protected Date lastActiveTime;

    /**
     * The list is stored and returned as the same reference, with no copy, so setter and getter
     * callers share it.
     */
    protected List<LogMessage> messages;

    /**
     * A public no-argument constructor is required because the result mapping creates instances
     * with Class.newInstance.
     */
    public OperationResult() {
    }

    public void setId(String id) {

        this.id = id;

    }

    public String getId() {

        return id;
    }

    public void setClientRequestId(String clientRequestId) {

        this.clientRequestId = clientRequestId;

    }

    public String getClientRequestId() {

        return clientRequestId;
    }

    public void setType(String type) {

        this.type = type;

    }

    public String getType() {

        return type;
    }

    public void setLastActiveTime(Date lastActiveTime) {

        this.lastActiveTime = lastActiveTime;
    }

    public Date getLastActiveTime() {

        return lastActiveTime;
    }

    public void setState(OperationState state) {

        this.state = state;
    }

    public OperationState getState() {

        return state;
    }

    public void setMessages(List<LogMessage> messages) {

        this.messages = messages;
    }

    public List<LogMessage> getMessages() {

        return messages;
    }

}
