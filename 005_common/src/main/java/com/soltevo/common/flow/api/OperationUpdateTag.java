package com.soltevo.common.flow.api;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for operationUpdateTag complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="operationUpdateTag">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;attribute name="tag" use="required" type="{http://www.w3.org/2001/XMLSchema}long" />
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlType(name="operationUpdateTag", namespace="http://www.vendor.example/smai/Operation")
public class OperationUpdateTag implements Serializable
{
    /**
     * A fixed serialVersionUID keeps serialized tags readable after recompiling.
     */
    private static final long serialVersionUID = -2334495392396429848L;

    /**
     * The schema marks the tag as required; as a primitive it reads 0 when never set.
     */
    protected long tag;

    /**
     * JAXB needs a no-argument constructor to create instances while unmarshalling.
     */
    public OperationUpdateTag()
    {
    }

    public OperationUpdateTag(long tag)
    {
        this();
        setTag(tag);
    }

    /**
     * Gets the value of the tag property.
     * 
     */
    public long getTag()
    {
        return tag;
    }

    /**
     * Sets the value of the tag property.
     * 
     */
    public void setTag(long value)
    {
        this.tag = value;
    }
}
