package com.soltevo.common.xml.sysinfo;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * An OsCommand is a (sequence of) commands that belong together that
 * must produce an output file.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "osCommand", propOrder = {
    "description",
    "commands"
})
public class OsCommand {

    // Must come before the command elements, as propOrder fixes the element order.
    @XmlElement(required = true)
    protected String description;
    // Each XML element named "command" becomes one Task, in document order; the field name differs
    // from the element name.
    @XmlElement(name = "command", required = true)
    protected List<Task> commands;
    // Boxed Integer, so an absent attribute reads as null rather than 0. No default value or
    // default unit is applied in this class.
    @XmlAttribute
    protected Integer timeoutValue;
    // Accepted attribute values are the literals "ms" and "s" declared on TimeoutUnit; null when
    // the attribute is absent.
    @XmlAttribute
    protected TimeoutUnit timeoutUnit;

    /**
     * Gets the value of the description property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getDescription() {
        return description;
    }

    /**
     * Sets the value of the description property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setDescription(String value) {
        this.description = value;
    }

    /**
     * Gets the value of the commands property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the commands property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getCommands().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link Task }
     * 
     * 
     */
    public List<Task> getCommands() {
        // Created lazily, so callers never get null; an os-command without command elements gives
        // an empty list.
        if (commands == null) {
            commands = new ArrayList<Task>();
        }
        return this.commands;
    }

    /**
     * Gets the value of the timeoutValue property.
     * 
     * @return
     *     possible object is
     *     {@link Integer }
     *     
     */
    public Integer getTimeoutValue() {
        return timeoutValue;
    }

    /**
     * Sets the value of the timeoutValue property.
     * 
     * @param value
     *     allowed object is
     *     {@link Integer }
     *     
     */
    public void setTimeoutValue(Integer value) {
        this.timeoutValue = value;
    }

    /**
     * Gets the value of the timeoutUnit property.
     * 
     * @return
     *     possible object is
     *     {@link TimeoutUnit }
     *     
     */
    public TimeoutUnit getTimeoutUnit() {
        return timeoutUnit;
    }

    /**
     * Sets the value of the timeoutUnit property.
     * 
     * @param value
     *     allowed object is
     *     {@link TimeoutUnit }
     *     
     */
    public void setTimeoutUnit(TimeoutUnit value) {
        this.timeoutUnit = value;
    }

}
