/*
 * Maps a version type, holding a repeated namespaced field child sequence and a class attribute in
 * no namespace, onto typed accessors backed by the XMLBeans store. The field sequence gets
 * whole-array, indexed, insert, append, remove and count operations, plus a live List view whose
 * methods call back into the indexed ones. The class attribute gets String and XmlString getters
 * and setters with isSet and unset. All accessors synchronize on monitor() and call
 * check_orphaned() before reaching the store, which holds all state.
 */
package com.soltevo.common.sysinfo.xmlbeans.impl;

import com.soltevo.common.sysinfo.xmlbeans.Field;
import com.soltevo.common.sysinfo.xmlbeans.Version;

import javax.xml.namespace.QName;

import org.apache.xmlbeans.SchemaType;
import org.apache.xmlbeans.SimpleValue;
import org.apache.xmlbeans.XmlString;
import org.apache.xmlbeans.impl.values.XmlComplexContentImpl;

/**
 * An XML version.
 *
 * This is a complex type.
 */
public class VersionImpl extends XmlComplexContentImpl implements Version
{
    public VersionImpl(SchemaType sType)
    {
        super(sType);
    }
    
    private static final QName FIELD_QNAME = new QName("http://www.soltevo.com/", "field");
    /**
     * The class attribute lives in no namespace while field elements use the namespace URI, so
     * each lookup must use its own QName.
     */
    private static final QName CLASS1_QNAME = new QName("", "class");
    
    
    /**
     * Gets a List of "field" elements
     */
    public java.util.List<Field> getFieldList()
    {
        // Live view over field children that holds no data of its own; every call goes back
        // through the indexed methods, which lock and check the bean each time.
        final class FieldList extends java.util.AbstractList<Field>
        {
            public Field get(int i)
            { return VersionImpl.this.getFieldArray(i); }
            
            public Field set(int i, Field o)
            {
                Field old = VersionImpl.this.getFieldArray(i);
                VersionImpl.this.setFieldArray(i, o);
                return old;
            }
            
            /**
             * Inserts a new empty field at i and copies o into it; o itself is not attached to
             * this document.
             */
            public void add(int i, Field o)
            { VersionImpl.this.insertNewField(i).set(o); }
            
            public Field remove(int i)
            {
                Field old = VersionImpl.this.getFieldArray(i);
                // Looked up before removal so that an out-of-range index throws
                // IndexOutOfBoundsException from getFieldArray.
                VersionImpl.this.removeField(i);
                return old;
            }
            
            public int size()
            { return VersionImpl.this.sizeOfFieldArray(); }
            
        }
        
        synchronized (monitor())
        {
            check_orphaned();
            return new FieldList();
        }
    }
    
    /**
     * Gets array of all "field" elements
     */
    public Field[] getFieldArray()
    {
        synchronized (monitor())
        {
            check_orphaned();
            java.util.List targetList = new java.util.ArrayList();
            // Snapshot of the field children at call time; a zero-length array when there are
            // none, never null.
            get_store().find_all_element_users(FIELD_QNAME, targetList);
            Field[] result = new Field[targetList.size()];
            targetList.toArray(result);
            return result;
        }
    }
    
    /**
     * Gets ith "field" element
     */
    public Field getFieldArray(int i)
    {
        synchronized (monitor())
        {
            check_orphaned();
            Field target = null;
            // Position i counts field children only; the store gives null past the last one, which
            // is turned into IndexOutOfBoundsException below.
            target = (Field)get_store().find_element_user(FIELD_QNAME, i);
            if (target == null)
            {
                throw new IndexOutOfBoundsException();
            }
            return target;
        }
    }
    
    /**
     * Returns number of "field" element
     */
    public int sizeOfFieldArray()
    {
        synchronized (monitor())
        {
            check_orphaned();
            // Valid indices for the indexed methods run from 0 to this count minus one.
            return get_store().count_elements(FIELD_QNAME);
        }
    }
    
    /**
     * Sets array of all "field" element
     */
    public void setFieldArray(Field[] fieldArray)
    {
        synchronized (monitor())
        {
            check_orphaned();
            // Replaces the field sequence as a whole, so its length afterwards equals the array's.
            arraySetterHelper(fieldArray, FIELD_QNAME);
        }
    }
    
    /**
     * Sets ith "field" element
     */
    public void setFieldArray(int i, Field field)
    {
        synchronized (monitor())
        {
            check_orphaned();
            Field target = null;
            // Overwrites an existing field in place; with three fields, i = 3 throws rather than
            // appending a fourth.
            target = (Field)get_store().find_element_user(FIELD_QNAME, i);
            if (target == null)
            {
                throw new IndexOutOfBoundsException();
            }
            target.set(field);
        }
    }
    
    /**
     * Inserts and returns a new empty value (as xml) as the ith "field" element
     */
    public Field insertNewField(int i)
    {
        synchronized (monitor())
        {
            check_orphaned();
            Field target = null;
            // Fields at i and after move up one index; the returned empty bean is filled in
            // through its own setters.
            target = (Field)get_store().insert_element_user(FIELD_QNAME, i);
            return target;
        }
    }
    
    /**
     * Appends and returns a new empty value (as xml) as the last "field" element
     */
    public Field addNewField()
    {
        synchronized (monitor())
        {
            check_orphaned();
            Field target = null;
            // The index of the new field equals the count before the call.
            target = (Field)get_store().add_element_user(FIELD_QNAME);
            return target;
        }
    }
    
    /**
     * Removes the ith "field" element
     */
    public void removeField(int i)
    {
        synchronized (monitor())
        {
            check_orphaned();
            // Later fields shift down by one, so indices saved past i now point to the next
            // element.
            get_store().remove_element(FIELD_QNAME, i);
        }
    }
    
    /**
     * Gets the "class" attribute
     */
    public String getClass1()
    {
        synchronized (monitor())
        {
            check_orphaned();
            SimpleValue target = null;
            // An absent class attribute gives null rather than an exception.
            target = (SimpleValue)get_store().find_attribute_user(CLASS1_QNAME);
            if (target == null)
            {
                return null;
            }
            return target.getStringValue();
        }
    }
    
    /**
     * Gets (as xml) the "class" attribute
     */
    public XmlString xgetClass1()
    {
        synchronized (monitor())
        {
            check_orphaned();
            XmlString target = null;
            target = (XmlString)get_store().find_attribute_user(CLASS1_QNAME);
            return target;
        }
    }
    
    /**
     * True if has "class" attribute
     */
    public boolean isSetClass1()
    {
        synchronized (monitor())
        {
            check_orphaned();
            // Presence check only; the value is not read.
            return get_store().find_attribute_user(CLASS1_QNAME) != null;
        }
    }
    
    /**
     * Sets the "class" attribute
     */
    public void setClass1(String class1)
    {
        synchronized (monitor())
        {
            check_orphaned();
            SimpleValue target = null;
            // Find-or-create keeps at most one class attribute: the first call adds it, and later
            // ones overwrite it.
            target = (SimpleValue)get_store().find_attribute_user(CLASS1_QNAME);
            if (target == null)
            {
                target = (SimpleValue)get_store().add_attribute_user(CLASS1_QNAME);
            }
            target.setStringValue(class1);
        }
    }
    
    /**
     * Sets (as xml) the "class" attribute
     */
    public void xsetClass1(XmlString class1)
    {
        synchronized (monitor())
        {
            check_orphaned();
            XmlString target = null;
            target = (XmlString)get_store().find_attribute_user(CLASS1_QNAME);
            if (target == null)
            {
                target = (XmlString)get_store().add_attribute_user(CLASS1_QNAME);
            }
            target.set(class1);
        }
    }
    
    /**
     * Unsets the "class" attribute
     */
    public void unsetClass1()
    {
        synchronized (monitor())
        {
            check_orphaned();
            // Afterwards getClass1 returns null and isSetClass1 returns false.
            get_store().remove_attribute(CLASS1_QNAME);
        }
    }
}
