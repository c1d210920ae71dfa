package com.soltevo.common.xml.catalog;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * An entity specifies an XML resource that can be loaded from the classpath
 * direcly. How the resource is found depends on one of the following
 * attributes being set.
 * 
 * If systemId is set, exact matching between the system id in the XML
 * entity is given. If suffix is set, any resource that matches
 * suffix is given. If both system id and suffix is set, then both
 * are checked equivalently. 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "EntityType")
public class EntityType {

    /**
     * Optional; null when the attribute is absent. Compared by exact string equality against the
     * parser's system id.
     */
    @XmlAttribute
    protected String systemId;
    /**
     * Optional; matches any system id that ends with this text. If both this and systemId are set,
     * either one matching is enough.
     */
    @XmlAttribute
    protected String suffix;
    /**
     * The required flag is only checked when the unmarshaller validates against a schema, so a
     * null value is still possible at runtime.
     */
    @XmlAttribute(required = true)
    protected String resource;

    /**
     * Gets the value of the systemId property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getSystemId() {
        return systemId;
    }

    /**
     * Sets the value of the systemId property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setSystemId(String value) {
        this.systemId = value;
    }

    /**
     * Gets the value of the suffix property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getSuffix() {
        return suffix;
    }

    /**
     * Sets the value of the suffix property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setSuffix(String value) {
        this.suffix = value;
    }

    /**
     * Gets the value of the resource property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getResource() {
        // A classpath-relative name, not a URL; the resolver looks it up with the context class
        // loader.
        return resource;
    }

    /**
     * Sets the value of the resource property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setResource(String value) {
        this.resource = value;
    }

}
