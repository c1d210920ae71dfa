/*
 * Maps a task type, with one namespaced task text element and two attributes (platform and
 * version), onto String accessors backed by the XMLBeans store. Each value has a plain String form
 * and an XmlString form (xget/xset) that reach the same node, and the attributes also get isSet
 * and unset. Every accessor locks monitor() and calls check_orphaned() before touching the store,
 * and each setter creates the missing element or attribute on first use.
 */
package com.soltevo.common.sysinfo.xmlbeans.impl;

import com.soltevo.common.sysinfo.xmlbeans.Task;

import javax.xml.namespace.QName;

import org.apache.xmlbeans.SchemaType;
import org.apache.xmlbeans.SimpleValue;
import org.apache.xmlbeans.XmlString;
import org.apache.xmlbeans.impl.values.XmlComplexContentImpl;

/**
 * An XML task.
 *
 * This is a complex type.
 */
public class TaskImpl extends XmlComplexContentImpl implements Task
{
    public TaskImpl(SchemaType sType)
    {
        super(sType);
    }
    
    /**
     * The task element is namespaced while both attribute names use the empty namespace, so
     * platform and version match only when written without a prefix.
     */
    private static final QName TASK_QNAME = new QName("http://www.soltevo.com/", "task");
    private static final QName PLATFORM_QNAME = new QName("", "platform");
    /**
     * This VERSION_QNAME names an attribute in no namespace, not the namespaced version element
     * that the constant of the same name in SysInfoConfigImpl refers to.
     */
    private static final QName VERSION_QNAME = new QName("", "version");
    
    
    /**
     * Gets the "task" element
     */
    public String getTask()
    {
        synchronized (monitor())
        {
            check_orphaned();
            SimpleValue target = null;
            // Only the first task child is read; when it is absent the method returns null instead
            // of throwing.
            target = (SimpleValue)get_store().find_element_user(TASK_QNAME, 0);
            if (target == null)
            {
                return null;
            }
            return target.getStringValue();
        }
    }
    
    /**
     * Gets (as xml) the "task" element
     */
    public XmlString xgetTask()
    {
        synchronized (monitor())
        {
            check_orphaned();
            XmlString target = null;
            // There is no null check here, so an absent element reaches the caller as null, the
            // same as in getTask.
            target = (XmlString)get_store().find_element_user(TASK_QNAME, 0);
            return target;
        }
    }
    
    /**
     * Sets the "task" element
     */
    public void setTask(String task)
    {
        synchronized (monitor())
        {
            check_orphaned();
            SimpleValue target = null;
            // Find-or-create: the first call adds the element and later calls overwrite the same
            // node, so repeated sets never produce a second task child.
            target = (SimpleValue)get_store().find_element_user(TASK_QNAME, 0);
            if (target == null)
            {
                target = (SimpleValue)get_store().add_element_user(TASK_QNAME);
            }
            target.setStringValue(task);
        }
    }
    
    /**
     * Sets (as xml) the "task" element
     */
    public void xsetTask(XmlString task)
    {
        synchronized (monitor())
        {
            check_orphaned();
            XmlString target = null;
            // Same find-or-create path as setTask, but the value is copied from another XmlString
            // rather than set as text.
            target = (XmlString)get_store().find_element_user(TASK_QNAME, 0);
            if (target == null)
            {
                target = (XmlString)get_store().add_element_user(TASK_QNAME);
            }
            target.set(task);
        }
    }
    
    /**
     * Gets the "platform" attribute
     */
    public String getPlatform()
    {
        synchronized (monitor())
        {
            check_orphaned();
            SimpleValue target = null;
            // Attributes are looked up by name alone, without an index, because an element holds
            // at most one attribute of a given name.
            target = (SimpleValue)get_store().find_attribute_user(PLATFORM_QNAME);
            if (target == null)
            {
                return null;
            }
            return target.getStringValue();
        }
    }
    
    /**
     * Gets (as xml) the "platform" attribute
     */
    public XmlString xgetPlatform()
    {
        synchronized (monitor())
        {
            check_orphaned();
            XmlString target = null;
            target = (XmlString)get_store().find_attribute_user(PLATFORM_QNAME);
            return target;
        }
    }
    
    /**
     * True if has "platform" attribute
     */
    public boolean isSetPlatform()
    {
        synchronized (monitor())
        {
            check_orphaned();
            // Presence test only; a present attribute counts as set whatever its value.
            return get_store().find_attribute_user(PLATFORM_QNAME) != null;
        }
    }
    
    /**
     * Sets the "platform" attribute
     */
    public void setPlatform(String platform)
    {
        synchronized (monitor())
        {
            check_orphaned();
            SimpleValue target = null;
            target = (SimpleValue)get_store().find_attribute_user(PLATFORM_QNAME);
            if (target == null)
            {
                // Created on first set, which makes isSetPlatform true from then on until
                // unsetPlatform removes it.
                target = (SimpleValue)get_store().add_attribute_user(PLATFORM_QNAME);
            }
            target.setStringValue(platform);
        }
    }
    
    /**
     * Sets (as xml) the "platform" attribute
     */
    public void xsetPlatform(XmlString platform)
    {
        synchronized (monitor())
        {
            check_orphaned();
            XmlString target = null;
            target = (XmlString)get_store().find_attribute_user(PLATFORM_QNAME);
            if (target == null)
            {
                target = (XmlString)get_store().add_attribute_user(PLATFORM_QNAME);
            }
            target.set(platform);
        }
    }
    
    /**
     * Unsets the "platform" attribute
     */
    public void unsetPlatform()
    {
        synchronized (monitor())
        {
            check_orphaned();
            // After removal, getPlatform and xgetPlatform return null and isSetPlatform returns
            // false.
            get_store().remove_attribute(PLATFORM_QNAME);
        }
    }
    
    /**
     * Gets the "version" attribute
     */
    public String getVersion()
    {
        synchronized (monitor())
        {
            check_orphaned();
            SimpleValue target = null;
            // An absent attribute gives null, so callers can tell missing from present without
            // calling isSetVersion.
            target = (SimpleValue)get_store().find_attribute_user(VERSION_QNAME);
            if (target == null)
            {
                return null;
            }
            return target.getStringValue();
        }
    }
    
    /**
     * Gets (as xml) the "version" attribute
     */
    public XmlString xgetVersion()
    {
        synchronized (monitor())
        {
            check_orphaned();
            XmlString target = null;
            target = (XmlString)get_store().find_attribute_user(VERSION_QNAME);
            return target;
        }
    }
    
    /**
     * True if has "version" attribute
     */
    public boolean isSetVersion()
    {
        synchronized (monitor())
        {
            check_orphaned();
            return get_store().find_attribute_user(VERSION_QNAME) != null;
        }
    }
    
    /**
     * Sets the "version" attribute
     */
    public void setVersion(String version)
    {
        synchronized (monitor())
        {
            check_orphaned();
            SimpleValue target = null;
            target = (SimpleValue)get_store().find_attribute_user(VERSION_QNAME);
            if (target == null)
            {
                // Adds the attribute only when it is missing; otherwise the existing one is
                // overwritten.
                target = (SimpleValue)get_store().add_attribute_user(VERSION_QNAME);
            }
            target.setStringValue(version);
        }
    }
    
    /**
     * Sets (as xml) the "version" attribute
     */
    public void xsetVersion(XmlString version)
    {
        synchronized (monitor())
        {
            check_orphaned();
            XmlString target = null;
            target = (XmlString)get_store().find_attribute_user(VERSION_QNAME);
            if (target == null)
            {
                target = (XmlString)get_store().add_attribute_user(VERSION_QNAME);
            }
            // Copies the XmlString's value into this document's attribute; the argument stays
            // separate.
            target.set(version);
        }
    }
    
    /**
     * Unsets the "version" attribute
     */
    public void unsetVersion()
    {
        synchronized (monitor())
        {
            check_orphaned();
            // Only the version attribute is removed; the task element and the platform attribute
            // are untouched.
            get_store().remove_attribute(VERSION_QNAME);
        }
    }
}
