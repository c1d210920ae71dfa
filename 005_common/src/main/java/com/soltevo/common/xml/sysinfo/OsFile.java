package com.soltevo.common.xml.sysinfo;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * An os file is a file that is created from contents of a command.
 * These allows command output collected and placed in a zip file.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "osFile", propOrder = {
    "path",
    "file"
})
public class OsFile {

    // Both elements are required and appear in the order path, then file.
    @XmlElement(required = true)
    protected String path;
    // A plain string from the XML, not an instance of the File class in this package.
    @XmlElement(required = true)
    protected String file;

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
     * Gets the value of the file property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getFile() {
        return file;
    }

    /**
     * Sets the value of the file property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setFile(String value) {
        this.file = value;
    }

}
