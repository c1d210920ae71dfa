/*
 * Implements the two optional string attributes "name" and "abort-point" of an XML element on top
 * of the XmlBeans store. Every accessor locks the monitor shared by the whole document, checks
 * that this object is still attached, and then works on the attribute through get_store(), keyed
 * by a QName constant, so calls from several threads on one document are serialized. Absence means
 * the attribute does not exist: getters return null, isSet tests for it, setters create it on
 * first use, and unset removes it.
 */
package com.soltevo.common.flow.xmlbeans.impl;

import com.soltevo.common.flow.xmlbeans.CheckpointType;

import javax.xml.namespace.QName;

import org.apache.xmlbeans.SchemaType;
import org.apache.xmlbeans.impl.values.XmlComplexContentImpl;

/**
 * An XML checkpointType(@).
 *
 * This is a complex type.
 */
public class CheckpointTypeImpl extends XmlComplexContentImpl implements CheckpointType
{
    
    /**
     * Passes the resolved schema type up to the base class, which ties this object to its schema
     * type.
     */
    public CheckpointTypeImpl(SchemaType sType) {
        super(sType);
    }
    
    
    /**
     * Both attribute names use the empty namespace, so they match only unqualified attributes; an
     * attribute with the same local name in some namespace would not be found.
     */
    private static final QName NAME$0 = 
        new QName("", "name");
    private static final QName ABORTPOINT$2 = 
        new QName("", "abort-point");
    
    
    /**
     * Gets the "name" attribute
     */
    public String getName() {
        // A missing attribute yields null, while a present but empty attribute yields "", which is
        // how callers tell the two apart.
        synchronized (monitor())
        {
            // check_orphaned throws if this object has been removed from its document, so stale
            // references fail at once instead of reading detached data.
            check_orphaned();
            org.apache.xmlbeans.SimpleValue target = null;
                        target = (org.apache.xmlbeans.SimpleValue)get_store().find_attribute_user(NAME$0);
            if (target == null)
            {
                return null;
            }
            return target.getStringValue();
        }
    }
    
    /**
     * Gets (as xml) the "name" attribute
     */
    public org.apache.xmlbeans.XmlString xgetName() {
        synchronized (monitor())
        {
            check_orphaned();
            org.apache.xmlbeans.XmlString target = null;
            // Unlike getName, this returns the live XmlString node itself, or null when the
            // attribute is absent; changing that node changes the document.
            target = (org.apache.xmlbeans.XmlString)get_store().find_attribute_user(NAME$0);
            return target;
        }
    }
    
    /**
     * True if has "name" attribute
     */
    public boolean isSetName() {
        synchronized (monitor())
        {
            check_orphaned();
            // Tests presence only: an attribute set to the empty string still counts as set.
            return get_store().find_attribute_user(NAME$0) != null;
        }
    }
    
    /**
     * Sets the "name" attribute
     */
    public void setName(java.lang.String name) {
        synchronized (monitor())
        {
            check_orphaned();
            org.apache.xmlbeans.SimpleValue target = null;
            // Looks up the attribute before adding one, so repeated calls reuse the same
            // attribute; for example, setName("a") followed by setName("b") leaves name="b".
            target = (org.apache.xmlbeans.SimpleValue)get_store().find_attribute_user(NAME$0);
            if (target == null)
            {
                target = (org.apache.xmlbeans.SimpleValue)get_store().add_attribute_user(NAME$0);
            }
            target.setStringValue(name);
        }
    }
    
    /**
     * Sets (as xml) the "name" attribute
     */
    public void xsetName(org.apache.xmlbeans.XmlString name) {
        synchronized (monitor())
        {
            check_orphaned();
            org.apache.xmlbeans.XmlString target = null;
            target = (org.apache.xmlbeans.XmlString)get_store().find_attribute_user(NAME$0);
            if (target == null)
            {
                target = (org.apache.xmlbeans.XmlString)get_store().add_attribute_user(NAME$0);
            }
            // set copies the value of the given XmlString into this attribute; the argument object
            // itself is not attached to the document.
            target.set(name);
        }
    }
    
    /**
     * Unsets the "name" attribute
     */
    public void unsetName() {
        synchronized (monitor())
        {
            check_orphaned();
            // Afterwards getName and xgetName return null and isSetName returns false.
            get_store().remove_attribute(NAME$0);
        }
    }
    
    /**
     * Gets the "abort-point" attribute
     */
    public String getAbortPoint() {
        // Same pattern as getName, keyed by the hyphenated attribute name.
        synchronized (monitor())
        {
            check_orphaned();
            org.apache.xmlbeans.SimpleValue target = null;
                        target = (org.apache.xmlbeans.SimpleValue)get_store().find_attribute_user(ABORTPOINT$2);
            if (target == null)
            {
                return null;
            }
            return target.getStringValue();
        }
    }
    
    /**
     * Gets (as xml) the "abort-point" attribute
     */
    public org.apache.xmlbeans.XmlString xgetAbortPoint() {
        synchronized (monitor())
        {
            check_orphaned();
            org.apache.xmlbeans.XmlString target = null;
            target = (org.apache.xmlbeans.XmlString)get_store().find_attribute_user(ABORTPOINT$2);
            return target;
        }
    }
    
    /**
     * True if has "abort-point" attribute
     */
    public boolean isSetAbortPoint() {
        synchronized (monitor())
        {
            check_orphaned();
            return get_store().find_attribute_user(ABORTPOINT$2) != null;
        }
    }
    
    /**
     * Sets the "abort-point" attribute
     */
    public void setAbortPoint(java.lang.String abortPoint) {
        synchronized (monitor())
        {
            check_orphaned();
            org.apache.xmlbeans.SimpleValue target = null;
            target = (org.apache.xmlbeans.SimpleValue)get_store().find_attribute_user(ABORTPOINT$2);
            if (target == null)
            {
                target = (org.apache.xmlbeans.SimpleValue)get_store().add_attribute_user(ABORTPOINT$2);
            }
            target.setStringValue(abortPoint);
        }
    }
    
    /**
     * Sets (as xml) the "abort-point" attribute
     */
    public void xsetAbortPoint(org.apache.xmlbeans.XmlString abortPoint) {
        synchronized (monitor())
        {
            check_orphaned();
            org.apache.xmlbeans.XmlString target = null;
            target = (org.apache.xmlbeans.XmlString)get_store().find_attribute_user(ABORTPOINT$2);
            if (target == null)
            {
                target = (org.apache.xmlbeans.XmlString)get_store().add_attribute_user(ABORTPOINT$2);
            }
            target.set(abortPoint);
        }
    }
    
    /**
     * Unsets the "abort-point" attribute
     */
    public void unsetAbortPoint() {
        synchronized (monitor())
        {
            check_orphaned();
            get_store().remove_attribute(ABORTPOINT$2);
        }
    }
}
