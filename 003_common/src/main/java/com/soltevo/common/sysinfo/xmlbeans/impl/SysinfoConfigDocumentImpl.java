/*
 * Wraps the sysinfo-config element of a document, letting callers read it, replace its content or
 * append a new one through the XMLBeans store, with each accessor holding monitor() and calling
 * check_orphaned() first.
 */
package com.soltevo.common.sysinfo.xmlbeans.impl;

import com.soltevo.common.sysinfo.xmlbeans.SysInfoConfig;
import com.soltevo.common.sysinfo.xmlbeans.SysinfoConfigDocument;

import javax.xml.namespace.QName;

import org.apache.xmlbeans.SchemaType;
import org.apache.xmlbeans.impl.values.XmlComplexContentImpl;

/**
 * A document containing one sysinfo-config element.
 *
 * This is a complex type.
 */
public class SysinfoConfigDocumentImpl extends XmlComplexContentImpl implements SysinfoConfigDocument
{
    public SysinfoConfigDocumentImpl(SchemaType sType)
    {
        super(sType);
    }
    
    private static final QName SYSINFO_CONFIG_QNAME = new QName("http://www.soltevo.com/", "sysinfo-config");
 
    /**
     * Gets the "sysinfo-config" element
     */
    public SysInfoConfig getSysinfoConfig()
    {
        synchronized (monitor())
        {
            check_orphaned();
            SysInfoConfig target = null;
            // Only the first sysinfo-config child (index 0) is looked at; when none exists the
            // result is null rather than an exception.
            target = (SysInfoConfig)get_store().find_element_user(SYSINFO_CONFIG_QNAME, 0);
            if (target == null)
            {
                return null;
            }
            return target;
        }
    }
    
    /**
     * Sets the "sysinfo-config" element
     */
    public void setSysinfoConfig(SysInfoConfig sysinfoConfig)
    {
        synchronized (monitor())
        {
            check_orphaned();
            SysInfoConfig target = null;
            // Reuses the existing element when present, otherwise creates one, then copies the
            // argument's content into it, so the passed bean does not become part of this
            // document.
            target = (SysInfoConfig)get_store().find_element_user(SYSINFO_CONFIG_QNAME, 0);
            if (target == null)
            {
                target = (SysInfoConfig)get_store().add_element_user(SYSINFO_CONFIG_QNAME);
            }
            target.set(sysinfoConfig);
        }
    }
    
    /**
     * Appends and returns a new empty "sysinfo-config" element
     */
    public SysInfoConfig addNewSysinfoConfig()
    {
        synchronized (monitor())
        {
            check_orphaned();
            SysInfoConfig target = null;
            // Appends without looking for an existing element, so calling this when one is already
            // present leaves two sysinfo-config children, and getSysinfoConfig keeps returning the
            // first.
            target = (SysInfoConfig)get_store().add_element_user(SYSINFO_CONFIG_QNAME);
            return target;
        }
    }
}
