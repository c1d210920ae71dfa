/*
 * Holds a parameter element whose text content is a string value and which also carries name and
 * register attributes. The JavaStringHolderEx base class manages the string content, while the
 * accessors here reach only the two attributes in the store. Each accessor takes the store's
 * monitor, checks the object is still attached, and looks the attribute up by its unqualified
 * name. Getters return null when the attribute is absent, and setters create it on first use and
 * overwrite it afterwards.
 */
package com.soltevo.common.flow.xmlbeans.impl;

import com.soltevo.common.flow.xmlbeans.InputParameterType;

import javax.xml.namespace.QName;

import org.apache.xmlbeans.SchemaType;
import org.apache.xmlbeans.SimpleValue;
import org.apache.xmlbeans.XmlString;
import org.apache.xmlbeans.impl.values.JavaStringHolderEx;

/**
 * An XML input parameter: a string value with "name" and "register" attributes.
 *
 * This is a complex type.
 */
public class InputParameterTypeImpl extends JavaStringHolderEx
	implements InputParameterType {
	/**
	 * Passes true as the base class's complex flag, because this string value sits in an element
	 * that also carries attributes.
	 */
	public InputParameterTypeImpl(SchemaType sType) {
        super(sType, true);
    }

    /**
     * Lets subclasses pass the flag themselves instead of the fixed true used by the public
     * constructor.
     */
    protected InputParameterTypeImpl(SchemaType sType, boolean b) {
        super(sType, b);
    }

    /**
     * Both attributes use the empty namespace, so they match unprefixed name and register
     * attributes on the element.
     */
    private static final QName NAME = new QName("", "name");
    private static final QName REGISTER = new QName("", "register");

    /**
     * Gets the "name" attribute
     */
    public String getName() {
        synchronized (monitor()) {
            check_orphaned();
            SimpleValue target = null;
            // A missing attribute yields null, while one present with an empty value yields an
            // empty string.
            target = (SimpleValue)get_store().find_attribute_user(NAME);
            if (target == null) {
                return null;
            }
            return target.getStringValue();
        }
    }
    
    /**
     * Gets (as xml) the "name" attribute
     */
    public XmlString xgetName() {
        synchronized (monitor()) {
            check_orphaned();
            XmlString target = null;
            // Returns the typed attribute node itself, or null when the attribute is absent.
            target = (XmlString)get_store().find_attribute_user(NAME);
            return target;
        }
    }
    
    /**
     * True if has "name" attribute
     */
    public boolean isSetName() {
        synchronized (monitor()) {
            check_orphaned();
            // Tests presence only; an empty name still counts as set.
            return get_store().find_attribute_user(NAME) != null;
        }
    }
    
    /**
     * Sets the "name" attribute
     */
    public void setName(String name) {
        synchronized (monitor()) {
            check_orphaned();
            SimpleValue target = null;
            // Creates the attribute on first use; later calls overwrite the same attribute.
            target = (SimpleValue)get_store().find_attribute_user(NAME);
            if (target == null) {
                target = (SimpleValue)get_store().add_attribute_user(NAME);
            }
            target.setStringValue(name);
        }
    }
    
    /**
     * Sets (as xml) the "name" attribute
     */
    public void xsetName(XmlString name) {
        synchronized (monitor()) {
            check_orphaned();
            XmlString target = null;
            // Copies the given XmlString's value in, adding the attribute first if it is missing.
            target = (XmlString)get_store().find_attribute_user(NAME);
            if (target == null) {
                target = (XmlString)get_store().add_attribute_user(NAME);
            }
            target.set(name);
        }
    }
    
    /**
     * Unsets the "name" attribute
     */
    public void unsetName() {
        synchronized (monitor()) {
            check_orphaned();
            // Afterwards isSetName returns false and getName returns null.
            get_store().remove_attribute(NAME);
        }
    }
    
    /**
     * Gets the "register" attribute
     */
    public String getRegister() {
        synchronized (monitor()) {
            check_orphaned();
            SimpleValue target = null;
            // Same rule as name: null means absent, and an empty string means present but empty.
            target = (SimpleValue)get_store().find_attribute_user(REGISTER);
            if (target == null) {
                return null;
            }
            return target.getStringValue();
        }
    }
    
    /**
     * Gets (as xml) the "register" attribute
     */
    public XmlString xgetRegister() {
        synchronized (monitor()) {
            check_orphaned();
            XmlString target = null;
            // Exposes the typed node so callers can validate or copy it, or null when the
            // attribute is missing.
            target = (XmlString)get_store().find_attribute_user(REGISTER);
            return target;
        }
    }
    
    /**
     * True if has "register" attribute
     */
    public boolean isSetRegister() {
        synchronized (monitor()) {
            check_orphaned();
            // Presence check only; the attribute's value is not read.
            return get_store().find_attribute_user(REGISTER) != null;
        }
    }
    
    /**
     * Sets the "register" attribute
     */
    public void setRegister(String register) {
        synchronized (monitor()) {
            check_orphaned();
            SimpleValue target = null;
            // Adds the attribute only when missing, then writes the text.
            target = (SimpleValue)get_store().find_attribute_user(REGISTER);
            if (target == null) {
                target = (SimpleValue)get_store().add_attribute_user(REGISTER);
            }
            target.setStringValue(register);
        }
    }
    
    /**
     * Sets (as xml) the "register" attribute
     */
    public void xsetRegister(XmlString register) {
        synchronized (monitor()) {
            check_orphaned();
            XmlString target = null;
            // Typed counterpart of setRegister: copies the value in, creating the attribute when
            // needed.
            target = (XmlString)get_store().find_attribute_user(REGISTER);
            if (target == null) {
                target = (XmlString)get_store().add_attribute_user(REGISTER);
            }
            target.set(register);
        }
    }
    
    /**
     * Unsets the "register" attribute
     */
    public void unsetRegister() {
        synchronized (monitor()) {
            check_orphaned();
            // Afterwards getRegister and xgetRegister both return null.
            get_store().remove_attribute(REGISTER);
        }
    }
}
