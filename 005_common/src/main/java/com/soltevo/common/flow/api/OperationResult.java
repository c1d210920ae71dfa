/*
 * Carries the status of one operation across the web-service boundary, both as a JAXB "result"
 * element and as a Serializable object. It holds identifiers, state, last activity time, an update
 * tag and the log messages through plain getters and setters. Identity rests on id alone. clone
 * returns a copy whose date, tag and message list can be changed without touching the source.
 */
package com.soltevo.common.flow.api;

import com.soltevo.common.logging.LogLevel;
import com.soltevo.common.logging.LogMessage;
import com.soltevo.common.logging.NALogger;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlRootElement(name="result")
@XmlType(name="operationResultType", namespace="http://www.vendor.example/smai/Operation")
@edu.umd.cs.findbugs.annotations.SuppressWarnings("EI")
public class OperationResult implements Serializable, Cloneable
{
    private static final NALogger logger = NALogger.getLogger(OperationResult.class);

    private static final long serialVersionUID = 1L;
    protected String id;
    protected String clientRequestId;
    protected String type;
    protected OperationState state;
    protected Date lastActiveTime;
    protected OperationUpdateTag lastUpdate;
    /**
     * Log messages in the order added; getFirstError scans them front to back.
     */
    protected List<LogMessage> messages;

    /**
     * Sets the value of the id property.
     */
    public void setId(String value) 
    {
        id = value;
    }

    public String getId() 
    {
        return id;
    }

    /**
     * Sets the value of the clientRequestId property.
     */
    public void setClientRequestId(String value)
    {
        clientRequestId = value;
    }

    public String getClientRequestId()
    {
        return clientRequestId;
    }

    /**
     * Sets the value of the type property.
     */
    public void setType(String type)
    {
        this.type = type;
    }

    public String getType()
    {
        return type;
    }

    /**
     * Sets the value of the lastActiveTime property.
     */
    public void setLastActiveTime(Date value)
    {
        lastActiveTime = value;
    }

    public Date getLastActiveTime() 
    {
        return lastActiveTime;
    }

    /**
     * Sets the value of the state property.
     */
    public void setState(OperationState value)
    {
        state = value;
    }

    public OperationState getState() 
    {
        return state;
    }

    public void setMessages(List<LogMessage> messages) 
    {
        this.messages = messages;
    }

    /**
     * Gets the value of the messages property.
     *
     * @return
     *     possible object is
     *     {@link List} of {@link LogMessage}
     *
     */
    public List<LogMessage> getMessages() 
    {
        return messages;
    }

    /**
     * Returns the first message at ERROR or FATAL level, or null if none; messages must already be
     * set, since the list is read without a null check.
     */
    public LogMessage getFirstError()
    {
        for(LogMessage message : messages)
            if(LogLevel.ERROR.equals(message.getLevel()) || LogLevel.FATAL.equals(message.getLevel()))
                return message;
        return null;
    }

    /**
     * Get the value of the lastUpdate property.
     *
     * @return
     *     possible object is
     *     {@link OperationUpdateTag }
     *
     */
    public OperationUpdateTag getLastUpdate()
    {
        return lastUpdate;
    }

    /**
     * Sets the value of the lastUpdate property.
     */
    public void setLastUpdate(OperationUpdateTag value)
    {
        lastUpdate = value;
    }

    /**
     * Two results are equal when their ids match, whatever their state or messages; id must be set
     * before hashing or comparing.
     */
    public int hashCode()
    {
        return id.hashCode();
    }

    public boolean equals(Object o)
    {
        return ((o instanceof OperationResult) && ((OperationResult)o).id.equals(this.id));
    }

    public Object clone()
    {
        try
        {
            // super.clone copies fields by reference, so the mutable ones are replaced below.
            OperationResult clone = (OperationResult)super.clone();
            if(null != getLastUpdate())
                clone.setLastUpdate(new OperationUpdateTag(getLastUpdate().getTag()));
            if(null != getLastActiveTime())
                clone.setLastActiveTime(new Date(getLastActiveTime().getTime()));
            // The clone always gets a fresh list, left empty when the source has none; the
            // LogMessage objects themselves are shared.
            clone.setMessages(new ArrayList<LogMessage>());            
            if(null != getMessages())
                for(LogMessage message : getMessages())
                    clone.getMessages().add(message);
            return clone;
        }
        catch(CloneNotSupportedException e)
        {
            // Only reachable if Cloneable were dropped; wrapping it keeps clone free of checked
            // exceptions.
            throw new RuntimeException(e);
        }
    }
}
