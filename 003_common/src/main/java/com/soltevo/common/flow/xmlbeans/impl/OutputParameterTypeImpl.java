/*
 * Backs an XML output parameter with two optional attributes, "name" and "register", which are
 * read and written directly in the XmlBeans store. Each attribute has a string getter and setter,
 * a typed XmlString getter and setter, a presence test and an unset. All of these take the store's
 * monitor and call check_orphaned first, so the object caches no value.
 */
package com.soltevo.common.flow.xmlbeans.impl;

import com.soltevo.common.flow.xmlbeans.OutputParameterType;

import javax.xml.namespace.QName;

import org.apache.xmlbeans.SchemaType;
import org.apache.xmlbeans.SimpleValue;
import org.apache.xmlbeans.XmlString;
import org.apache.xmlbeans.impl.values.XmlComplexContentImpl;

public class OutputParameterTypeImpl extends XmlComplexContentImpl implements OutputParameterType
{
    public OutputParameterTypeImpl(SchemaType sType)
    {
        super(sType);
    }

    /**
     * Both names use the empty namespace URI, so they match only unqualified attributes.
     */
    private static final QName NAME_QNAME = new QName("",
            "name");
    private static final QName REGISTER_QNAME = new QName("",
            "register");

    /**
     * Gets the "name" attribute
     */
    public String getName()
    {
        synchronized(monitor())
        {
            check_orphaned();
            SimpleValue target = null;
            // A missing attribute gives null, and a present but empty one gives an empty string.
            target = (SimpleValue)get_store().find_attribute_user(NAME_QNAME);
            if(target == null)
            {
                return null;
            }
            return target.getStringValue();
        }
    }

    /**
     * Gets (as xml) the "name" attribute
     */
    public XmlString xgetName()
    {
        synchronized(monitor())
        {
            check_orphaned();
            XmlString target = null;
            // Returns the store's typed attribute or null; edits made through it change the
            // document.
            target = (XmlString)get_store().find_attribute_user(NAME_QNAME);
            return target;
        }
    }

    /**
     * True if has "name" attribute
     */
    public boolean isSetName()
    {
        synchronized(monitor())
        {
            check_orphaned();
            // Presence is tested by looking the attribute up, so an attribute with an empty value
            // still counts as set.
            return get_store().find_attribute_user(NAME_QNAME) != null;
        }
    }

    /**
     * Sets the "name" attribute
     */
    public void setName(String name)
    {
        synchronized(monitor())
        {
            check_orphaned();
            SimpleValue target = null;
            // The attribute is created on the first set and reused after that, so no second name
            // attribute can appear.
            target = (SimpleValue)get_store().find_attribute_user(NAME_QNAME);
            if(target == null)
            {
                target = (SimpleValue)get_store().add_attribute_user(NAME_QNAME);
            }
            target.setStringValue(name);
        }
    }

    /**
     * Sets (as xml) the "name" attribute
     */
    public void xsetName(XmlString name)
    {
        synchronized(monitor())
        {
            check_orphaned();
            XmlString target = null;
            // The typed value's content is copied into the attribute, and the argument stays
            // independent of this document.
            target = (XmlString)get_store().find_attribute_user(NAME_QNAME);
            if(target == null)
            {
                target = (XmlString)get_store().add_attribute_user(NAME_QNAME);
            }
            target.set(name);
        }
    }

    /**
     * Unsets the "name" attribute
     */
    public void unsetName()
    {
        synchronized(monitor())
        {
            check_orphaned();
            // After this call getName returns null and isSetName returns false.
            get_store().remove_attribute(NAME_QNAME);
        }
    }

    /**
     * Gets the "register" attribute
     */
    public String getRegister()
    {
        synchronized(monitor())
        {
            check_orphaned();
            SimpleValue target = null;
            // Same as getName: null when the register attribute is missing, otherwise its text.
            target = (SimpleValue)get_store().find_attribute_user(REGISTER_QNAME);
            if(target == null)
            {
                return null;
            }
            return target.getStringValue();
        }
    }

    /**
     * Gets (as xml) the "register" attribute
     */
    public XmlString xgetRegister()
    {
        synchronized(monitor())
        {
            check_orphaned();
            XmlString target = null;
            // Returns the typed attribute or null, without converting it to a string.
            target = (XmlString)get_store().find_attribute_user(REGISTER_QNAME);
            return target;
        }
    }

    /**
     * True if has "register" attribute
     */
    public boolean isSetRegister()
    {
        synchronized(monitor())
        {
            check_orphaned();
            // An empty register attribute still counts as set, because only its presence is
            // tested.
            return get_store().find_attribute_user(REGISTER_QNAME) != null;
        }
    }

    /**
     * Sets the "register" attribute
     */
    public void setRegister(String register)
    {
        synchronized(monitor())
        {
            check_orphaned();
            SimpleValue target = null;
            // Found or created before the text is written, so the setter works whether or not the
            // attribute was there.
            target = (SimpleValue)get_store().find_attribute_user(REGISTER_QNAME);
            if(target == null)
            {
                target = (SimpleValue)get_store().add_attribute_user(REGISTER_QNAME);
            }
            target.setStringValue(register);
        }
    }

    /**
     * Sets (as xml) the "register" attribute
     */
    public void xsetRegister(XmlString register)
    {
        synchronized(monitor())
        {
            check_orphaned();
            XmlString target = null;
            // Copies the typed value's content into the attribute, creating the attribute first
            // when it is missing.
            target = (XmlString)get_store().find_attribute_user(REGISTER_QNAME);
            if(target == null)
            {
                target = (XmlString)get_store().add_attribute_user(REGISTER_QNAME);
            }
            target.set(register);
        }
    }

    /**
     * Unsets the "register" attribute
     */
    public void unsetRegister()
    {
        synchronized(monitor())
        {
            check_orphaned();
            // After this call getRegister returns null and isSetRegister returns false.
            get_store().remove_attribute(REGISTER_QNAME);
        }
    }
}
