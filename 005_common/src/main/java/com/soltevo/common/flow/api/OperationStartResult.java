package com.soltevo.common.flow.api;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlType;

/**
 * What a web method that starts an operation returns: the id of the started operation, or the
 * localized error when the operation could not be started (the id is then null).
 */
@XmlType(name="operationStartResultType", namespace="http://www.vendor.example/smai/Operation")
public class OperationStartResult implements Serializable
{
    private static final long serialVersionUID = 1L;
    protected String id;
    protected String error;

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
     * Sets the value of the error property.
     */
    public void setError(String value)
    {
        error = value;
    }

    public String getError()
    {
        return error;
    }
}
