/*
 * Backs an XML register declaration in the XmlBeans store: an optional "type" text element,
 * optional "input" and "output" children, and optional "name" and "type" attributes. The element
 * and the attribute are both named "type" but differ in namespace, so two QNames and two method
 * families keep them apart: getType works on the element and getType2 on the attribute. Each
 * accessor takes the store's monitor and calls check_orphaned before reading or writing, and
 * single children are always addressed at index 0.
 */
package com.soltevo.common.flow.xmlbeans.impl;

import com.soltevo.common.flow.xmlbeans.RegisterConnectType;
import com.soltevo.common.flow.xmlbeans.RegisterDeclarationType;

import javax.xml.namespace.QName;

import org.apache.xmlbeans.SchemaType;
import org.apache.xmlbeans.SimpleValue;
import org.apache.xmlbeans.XmlString;
import org.apache.xmlbeans.impl.values.XmlComplexContentImpl;

public class RegisterDeclarationTypeImpl extends XmlComplexContentImpl implements RegisterDeclarationType
{
    public RegisterDeclarationTypeImpl(SchemaType sType)
    {
        super(sType);
    }

    /**
     * A qualified element name; TYPE_ATTRIBUTE_QNAME below has the same local part but the empty
     * namespace, and that difference alone separates the two lookups.
     */
    private static final QName TYPE_ELEMENT_QNAME = new QName("http://www.soltevo.com/",
            "type");
    private static final QName INPUT_QNAME = new QName("http://www.soltevo.com/",
            "input");
    private static final QName OUTPUT_QNAME = new QName("http://www.soltevo.com/",
            "output");
    /**
     * Attribute names use the empty namespace URI and match only unqualified attributes.
     */
    private static final QName NAME_QNAME = new QName("",
            "name");
    private static final QName TYPE_ATTRIBUTE_QNAME = new QName("",
            "type");

    /**
     * Gets the "type" element
     */
    public String getType()
    {
        synchronized(monitor())
        {
            check_orphaned();
            SimpleValue target = null;
            // Returns the element's text content, or null when there is no type element.
            target = (SimpleValue)get_store().find_element_user(TYPE_ELEMENT_QNAME, 0);
            if(target == null)
            {
                return null;
            }
            return target.getStringValue();
        }
    }

    /**
     * Gets (as xml) the "type" element
     */
    public XmlString xgetType()
    {
        synchronized(monitor())
        {
            check_orphaned();
            XmlString target = null;
            // Returns the store's typed element or null; unlike getType it does not convert the
            // value to a plain string.
            target = (XmlString)get_store().find_element_user(TYPE_ELEMENT_QNAME, 0);
            return target;
        }
    }

    /**
     * True if has "type" element
     */
    public boolean isSetType()
    {
        synchronized(monitor())
        {
            check_orphaned();
            // Presence is judged by element count, so an empty type element still counts as set.
            return get_store().count_elements(TYPE_ELEMENT_QNAME) != 0;
        }
    }

    /**
     * Sets the "type" element
     */
    public void setType(String type)
    {
        synchronized(monitor())
        {
            check_orphaned();
            SimpleValue target = null;
            // Only the first type element is ever read or written, and it is appended when missing
            // so the write below has a target.
            target = (SimpleValue)get_store().find_element_user(TYPE_ELEMENT_QNAME, 0);
            if(target == null)
            {
                target = (SimpleValue)get_store().add_element_user(TYPE_ELEMENT_QNAME);
            }
            target.setStringValue(type);
        }
    }

    /**
     * Sets (as xml) the "type" element
     */
    public void xsetType(XmlString type)
    {
        synchronized(monitor())
        {
            check_orphaned();
            XmlString target = null;
            // Same find-or-create step as setType, but the typed value's content is copied in
            // instead of a string.
            target = (XmlString)get_store().find_element_user(TYPE_ELEMENT_QNAME, 0);
            if(target == null)
            {
                target = (XmlString)get_store().add_element_user(TYPE_ELEMENT_QNAME);
            }
            target.set(type);
        }
    }

    /**
     * Unsets the "type" element
     */
    public void unsetType()
    {
        synchronized(monitor())
        {
            check_orphaned();
            // Removes the type element at index 0 and leaves the type attribute as it is.
            get_store().remove_element(TYPE_ELEMENT_QNAME, 0);
        }
    }

    /**
     * Gets the "input" element
     */
    public RegisterConnectType getInput()
    {
        synchronized(monitor())
        {
            check_orphaned();
            RegisterConnectType target = null;
            // null means there is no input child; callers can check isSetInput first.
            target = (RegisterConnectType)get_store().find_element_user(INPUT_QNAME, 0);
            if(target == null)
            {
                return null;
            }
            return target;
        }
    }

    /**
     * True if has "input" element
     */
    public boolean isSetInput()
    {
        synchronized(monitor())
        {
            check_orphaned();
            // An input element with no content still counts as set, because only the element count
            // is checked.
            return get_store().count_elements(INPUT_QNAME) != 0;
        }
    }

    /**
     * Sets the "input" element
     */
    public void setInput(RegisterConnectType input)
    {
        synchronized(monitor())
        {
            check_orphaned();
            RegisterConnectType target = null;
            // The first input child is reused, or one is appended when there is none, and its
            // content is then replaced by a copy of input.
            target = (RegisterConnectType)get_store().find_element_user(INPUT_QNAME, 0);
            if(target == null)
            {
                target = (RegisterConnectType)get_store().add_element_user(INPUT_QNAME);
            }
            target.set(input);
        }
    }

    /**
     * Appends and returns a new empty value (as xml) as the last "input" element
     */
    public RegisterConnectType addNewInput()
    {
        synchronized(monitor())
        {
            check_orphaned();
            RegisterConnectType target = null;
            // Appends without checking for an existing input child, while getInput and setInput
            // use only the first one.
            target = (RegisterConnectType)get_store().add_element_user(INPUT_QNAME);
            return target;
        }
    }

    /**
     * Unsets the "input" element
     */
    public void unsetInput()
    {
        synchronized(monitor())
        {
            check_orphaned();
            // Removes the input child at index 0.
            get_store().remove_element(INPUT_QNAME, 0);
        }
    }

    /**
     * Gets the "output" element
     */
    public RegisterConnectType getOutput()
    {
        synchronized(monitor())
        {
            check_orphaned();
            RegisterConnectType target = null;
            // Same as getInput, but for the output child: null when it is absent.
            target = (RegisterConnectType)get_store().find_element_user(OUTPUT_QNAME, 0);
            if(target == null)
            {
                return null;
            }
            return target;
        }
    }

    /**
     * True if has "output" element
     */
    public boolean isSetOutput()
    {
        synchronized(monitor())
        {
            check_orphaned();
            // An output element with no content still counts as set, because only the element
            // count is checked.
            return get_store().count_elements(OUTPUT_QNAME) != 0;
        }
    }

    /**
     * Sets the "output" element
     */
    public void setOutput(RegisterConnectType output)
    {
        synchronized(monitor())
        {
            check_orphaned();
            RegisterConnectType target = null;
            // Created when missing; an existing output child is overwritten by a copy of output.
            target = (RegisterConnectType)get_store().find_element_user(OUTPUT_QNAME, 0);
            if(target == null)
            {
                target = (RegisterConnectType)get_store().add_element_user(OUTPUT_QNAME);
            }
            target.set(output);
        }
    }

    /**
     * Appends and returns a new empty value (as xml) as the last "output" element
     */
    public RegisterConnectType addNewOutput()
    {
        synchronized(monitor())
        {
            check_orphaned();
            RegisterConnectType target = null;
            // Appends without checking for an existing output child, while getOutput and setOutput
            // use only the first one.
            target = (RegisterConnectType)get_store().add_element_user(OUTPUT_QNAME);
            return target;
        }
    }

    /**
     * Unsets the "output" element
     */
    public void unsetOutput()
    {
        synchronized(monitor())
        {
            check_orphaned();
            // Removes the output child at index 0.
            get_store().remove_element(OUTPUT_QNAME, 0);
        }
    }

    /**
     * Gets the "name" attribute
     */
    public String getName()
    {
        synchronized(monitor())
        {
            check_orphaned();
            SimpleValue target = null;
            // Reads the unqualified name attribute as text: null when it is missing, an empty
            // string when its value is empty.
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
            // Tested by lookup rather than by count, since an XML element can carry an attribute
            // of a given name at most once.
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
            // Created on the first set and reused after that, then its text is replaced.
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
            // Copies the typed value's content into the attribute, creating the attribute first
            // when it is missing.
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
     * Gets the "type" attribute
     */
    public String getType2()
    {
        synchronized(monitor())
        {
            check_orphaned();
            SimpleValue target = null;
            // Reads the unqualified type attribute, not the type element that getType reads;
            // either one may be present without the other.
            target = (SimpleValue)get_store().find_attribute_user(TYPE_ATTRIBUTE_QNAME);
            if(target == null)
            {
                return null;
            }
            return target.getStringValue();
        }
    }

    /**
     * Gets (as xml) the "type" attribute
     */
    public XmlString xgetType2()
    {
        synchronized(monitor())
        {
            check_orphaned();
            XmlString target = null;
            // Returns the typed attribute or null; the type element is not consulted.
            target = (XmlString)get_store().find_attribute_user(TYPE_ATTRIBUTE_QNAME);
            return target;
        }
    }

    /**
     * True if has "type" attribute
     */
    public boolean isSetType2()
    {
        synchronized(monitor())
        {
            check_orphaned();
            // An empty type attribute still counts as set, because only its presence is tested.
            return get_store().find_attribute_user(TYPE_ATTRIBUTE_QNAME) != null;
        }
    }

    /**
     * Sets the "type" attribute
     */
    public void setType2(String type2)
    {
        synchronized(monitor())
        {
            check_orphaned();
            SimpleValue target = null;
            // Created on the first set and then overwritten, and it never touches the type
            // element.
            target = (SimpleValue)get_store().find_attribute_user(TYPE_ATTRIBUTE_QNAME);
            if(target == null)
            {
                target = (SimpleValue)get_store().add_attribute_user(TYPE_ATTRIBUTE_QNAME);
            }
            target.setStringValue(type2);
        }
    }

    /**
     * Sets (as xml) the "type" attribute
     */
    public void xsetType2(XmlString type2)
    {
        synchronized(monitor())
        {
            check_orphaned();
            XmlString target = null;
            // Copies the typed value's content into the type attribute, creating the attribute
            // first when it is missing.
            target = (XmlString)get_store().find_attribute_user(TYPE_ATTRIBUTE_QNAME);
            if(target == null)
            {
                target = (XmlString)get_store().add_attribute_user(TYPE_ATTRIBUTE_QNAME);
            }
            target.set(type2);
        }
    }

    /**
     * Unsets the "type" attribute
     */
    public void unsetType2()
    {
        synchronized(monitor())
        {
            check_orphaned();
            // Removes only the type attribute; the type element, if there is one, stays.
            get_store().remove_attribute(TYPE_ATTRIBUTE_QNAME);
        }
    }
}
