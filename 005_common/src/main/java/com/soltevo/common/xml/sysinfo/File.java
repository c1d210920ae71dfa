package com.soltevo.common.xml.sysinfo;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * A file entry specifies a file that is present in the FS. 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "file", propOrder = {
    "path",
    "name",
    "encoding",
    "ioBuffer"
})
public class File {

    // Marshalled in propOrder order: path, name, encoding, then ioBuffer.
    @XmlElement(required = true)
    protected String path;
    @XmlElement(required = true)
    protected String name;
    // The required flag is enforced only when a schema is set on the unmarshaller, so null is
    // still possible.
    @XmlElement(required = true)
    protected String encoding;
    // Primitive int, so an absent element leaves 0, which cannot be told apart from an explicit 0.
    protected int ioBuffer;

    /**
     * Gets the value of the path property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getPath() {
        return path;
    }

    /**
     * Sets the value of the path property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setPath(String value) {
        this.path = value;
    }

    /**
     * Gets the value of the name property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getName() {
        return name;
    }

    /**
     * Sets the value of the name property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setName(String value) {
        this.name = value;
    }

    /**
     * Gets the value of the encoding property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getEncoding() {
        return encoding;
    }

    /**
     * Sets the value of the encoding property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setEncoding(String value) {
        this.encoding = value;
    }

    /**
     * Gets the value of the ioBuffer property.
     * 
     */
    public int getIoBuffer() {
        return ioBuffer;
    }

    /**
     * Sets the value of the ioBuffer property.
     * 
     */
    public void setIoBuffer(int value) {
        this.ioBuffer = value;
    }

}
