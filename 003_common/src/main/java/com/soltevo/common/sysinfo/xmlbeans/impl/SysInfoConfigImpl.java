/*
 * Exposes the three repeated child sequences of a sysinfo-config element (os-files, version and
 * os-command) as typed beans, read and edited through the XMLBeans store inherited from
 * XmlComplexContentImpl. Every accessor locks monitor(), calls check_orphaned() and then works on
 * the store by one of the three QNames, so the store holds all state and nothing is cached in
 * fields. The three sequences share one set of operations: whole-array get and set, indexed get
 * and set, insert at a position, append, remove and count. The List views hold no elements of
 * their own; their calls go back through the indexed methods, so they follow later edits to the
 * document.
 */
package com.soltevo.common.sysinfo.xmlbeans.impl;

import com.soltevo.common.sysinfo.xmlbeans.OsCommand;
import com.soltevo.common.sysinfo.xmlbeans.OsFile;
import com.soltevo.common.sysinfo.xmlbeans.SysInfoConfig;
import com.soltevo.common.sysinfo.xmlbeans.Version;

import javax.xml.namespace.QName;

import org.apache.xmlbeans.SchemaType;
import org.apache.xmlbeans.impl.values.XmlComplexContentImpl;

/**
 * An XML sysinfo-config.
 *
 * This is a complex type.
 */
public class SysInfoConfigImpl extends XmlComplexContentImpl implements SysInfoConfig
{
    /**
     * The SchemaType comes from the caller and goes straight to XmlComplexContentImpl; this class
     * declares no instance fields, only the static element names below.
     */
    public SysInfoConfigImpl(SchemaType sType)
    {
        super(sType);
    }
    
    /**
     * The three names share one namespace URI, and a QName matches only when both namespace and
     * local part agree, so an os-files child in another namespace or in none is not seen by any
     * method here.
     */
    private static final QName OS_FILES_QNAME = new QName("http://www.soltevo.com/", "os-files");
    private static final QName VERSION_QNAME = new QName("http://www.soltevo.com/", "version");
    private static final QName OS_COMMAND_QNAME = new QName("http://www.soltevo.com/", "os-command");
    
    
    /**
     * Gets a List of "os-files" elements
     */
    public java.util.List<OsFile> getOsFilesList()
    {
        // Local class bound to the enclosing bean through SysInfoConfigImpl.this; it stores no
        // elements, and AbstractList builds iteration, contains, indexOf and add(o) from the
        // methods overridden here.
        final class OsFilesList extends java.util.AbstractList<OsFile>
        {
            public OsFile get(int i)
            { return SysInfoConfigImpl.this.getOsFilesArray(i); }
            
            /**
             * Looks up the element at i first, so an out-of-range i throws
             * IndexOutOfBoundsException, then copies o's content into that same element in place
             * rather than swapping nodes.
             */
            public OsFile set(int i, OsFile o)
            {
                OsFile old = SysInfoConfigImpl.this.getOsFilesArray(i);
                SysInfoConfigImpl.this.setOsFilesArray(i, o);
                return old;
            }
            
            /**
             * Creates an empty os-files element at position i and copies o into it, so o stays
             * separate from this document; add(o) from AbstractList arrives here with i equal to
             * size(), which appends.
             */
            public void add(int i, OsFile o)
            { SysInfoConfigImpl.this.insertNewOsFiles(i).set(o); }
            
            /**
             * Fetching first makes a bad index fail in getOsFilesArray before the store is asked
             * to remove anything.
             */
            public OsFile remove(int i)
            {
                OsFile old = SysInfoConfigImpl.this.getOsFilesArray(i);
                SysInfoConfigImpl.this.removeOsFiles(i);
                return old;
            }
            
            /**
             * Recounted from the store on each call: with two elements present and addNewOsFiles
             * called once, size() returns 3.
             */
            public int size()
            { return SysInfoConfigImpl.this.sizeOfOsFilesArray(); }
            
        }
        
        // The lock covers only building the view; each later call on it takes the lock again
        // through the method it delegates to, so a loop over the view is not one atomic read.
        synchronized (monitor())
        {
            check_orphaned();
            return new OsFilesList();
        }
    }
    
    /**
     * Gets array of all "os-files" elements
     */
    public OsFile[] getOsFilesArray()
    {
        synchronized (monitor())
        {
            check_orphaned();
            // The store fills an untyped list with every os-files child, which is then copied into
            // a typed array; with no such children the result has length zero and is never null.
            java.util.List targetList = new java.util.ArrayList();
            get_store().find_all_element_users(OS_FILES_QNAME, targetList);
            OsFile[] result = new OsFile[targetList.size()];
            targetList.toArray(result);
            return result;
        }
    }
    
    /**
     * Gets ith "os-files" element
     */
    public OsFile getOsFilesArray(int i)
    {
        synchronized (monitor())
        {
            check_orphaned();
            OsFile target = null;
            // Index i counts os-files children only: with children version, os-files, os-files,
            // index 1 is the second os-files, not the third child overall.
            target = (OsFile)get_store().find_element_user(OS_FILES_QNAME, i);
            // The store returns null when there is no i-th match, and that becomes
            // IndexOutOfBoundsException here.
            if (target == null)
            {
                throw new IndexOutOfBoundsException();
            }
            return target;
        }
    }
    
    /**
     * Returns number of "os-files" element
     */
    public int sizeOfOsFilesArray()
    {
        synchronized (monitor())
        {
            check_orphaned();
            return get_store().count_elements(OS_FILES_QNAME);
        }
    }
    
    /**
     * Sets array of all "os-files" element
     */
    public void setOsFilesArray(OsFile[] osFilesArray)
    {
        synchronized (monitor())
        {
            check_orphaned();
            // arraySetterHelper makes the os-files children match the given array as a whole,
            // unlike the indexed setter, which edits one existing element.
            arraySetterHelper(osFilesArray, OS_FILES_QNAME);
        }
    }
    
    /**
     * Sets ith "os-files" element
     */
    public void setOsFilesArray(int i, OsFile osFiles)
    {
        synchronized (monitor())
        {
            check_orphaned();
            OsFile target = null;
            // This setter never grows the sequence: with two elements, i = 2 finds nothing and
            // throws instead of appending, so insertNewOsFiles or addNewOsFiles must be used to
            // add.
            target = (OsFile)get_store().find_element_user(OS_FILES_QNAME, i);
            if (target == null)
            {
                throw new IndexOutOfBoundsException();
            }
            target.set(osFiles);
        }
    }
    
    /**
     * Inserts and returns a new empty value (as xml) as the ith "os-files" element
     */
    public OsFile insertNewOsFiles(int i)
    {
        synchronized (monitor())
        {
            check_orphaned();
            OsFile target = null;
            // The returned bean is empty and stays attached, so filling it in writes straight into
            // this document; os-files children formerly at i and after move up one index.
            target = (OsFile)get_store().insert_element_user(OS_FILES_QNAME, i);
            return target;
        }
    }
    
    /**
     * Appends and returns a new empty value (as xml) as the last "os-files" element
     */
    public OsFile addNewOsFiles()
    {
        synchronized (monitor())
        {
            check_orphaned();
            OsFile target = null;
            // The new element's index among os-files children equals the count taken just before
            // the call.
            target = (OsFile)get_store().add_element_user(OS_FILES_QNAME);
            return target;
        }
    }
    
    /**
     * Removes the ith "os-files" element
     */
    public void removeOsFiles(int i)
    {
        synchronized (monitor())
        {
            check_orphaned();
            // Elements after i shift down by one, so indices saved before the removal point one
            // element further along afterwards.
            get_store().remove_element(OS_FILES_QNAME, i);
        }
    }
    
    /**
     * Gets a List of "version" elements
     */
    public java.util.List<Version> getVersionList()
    {
        // Same live-view pattern as the os-files list, here over version children, reading through
        // getVersionArray(i) and sizeOfVersionArray on every access.
        final class VersionList extends java.util.AbstractList<Version>
        {
            public Version get(int i)
            { return SysInfoConfigImpl.this.getVersionArray(i); }
            
            public Version set(int i, Version o)
            {
                Version old = SysInfoConfigImpl.this.getVersionArray(i);
                SysInfoConfigImpl.this.setVersionArray(i, o);
                return old;
            }
            
            public void add(int i, Version o)
            { SysInfoConfigImpl.this.insertNewVersion(i).set(o); }
            
            public Version remove(int i)
            {
                Version old = SysInfoConfigImpl.this.getVersionArray(i);
                SysInfoConfigImpl.this.removeVersion(i);
                return old;
            }
            
            public int size()
            { return SysInfoConfigImpl.this.sizeOfVersionArray(); }
            
        }
        
        synchronized (monitor())
        {
            check_orphaned();
            return new VersionList();
        }
    }
    
    /**
     * Gets array of all "version" elements
     */
    public Version[] getVersionArray()
    {
        synchronized (monitor())
        {
            check_orphaned();
            java.util.List targetList = new java.util.ArrayList();
            // Each call builds a new array, so elements added or removed later do not change the
            // length of an array already returned, unlike the list view.
            get_store().find_all_element_users(VERSION_QNAME, targetList);
            Version[] result = new Version[targetList.size()];
            targetList.toArray(result);
            return result;
        }
    }
    
    /**
     * Gets ith "version" element
     */
    public Version getVersionArray(int i)
    {
        synchronized (monitor())
        {
            check_orphaned();
            Version target = null;
            // Matches only version elements in the namespace of VERSION_QNAME; an i past the last
            // one throws below rather than returning null.
            target = (Version)get_store().find_element_user(VERSION_QNAME, i);
            if (target == null)
            {
                throw new IndexOutOfBoundsException();
            }
            return target;
        }
    }
    
    /**
     * Returns number of "version" element
     */
    public int sizeOfVersionArray()
    {
        synchronized (monitor())
        {
            check_orphaned();
            return get_store().count_elements(VERSION_QNAME);
        }
    }
    
    /**
     * Sets array of all "version" element
     */
    public void setVersionArray(Version[] versionArray)
    {
        synchronized (monitor())
        {
            check_orphaned();
            // Whole-sequence replacement: passing an array of three leaves exactly three version
            // children.
            arraySetterHelper(versionArray, VERSION_QNAME);
        }
    }
    
    /**
     * Sets ith "version" element
     */
    public void setVersionArray(int i, Version version)
    {
        synchronized (monitor())
        {
            check_orphaned();
            Version target = null;
            target = (Version)get_store().find_element_user(VERSION_QNAME, i);
            if (target == null)
            {
                throw new IndexOutOfBoundsException();
            }
            target.set(version);
        }
    }
    
    /**
     * Inserts and returns a new empty value (as xml) as the ith "version" element
     */
    public Version insertNewVersion(int i)
    {
        synchronized (monitor())
        {
            check_orphaned();
            Version target = null;
            // New empty version bean at position i among version children, returned attached so
            // its fields can be filled in directly.
            target = (Version)get_store().insert_element_user(VERSION_QNAME, i);
            return target;
        }
    }
    
    /**
     * Appends and returns a new empty value (as xml) as the last "version" element
     */
    public Version addNewVersion()
    {
        synchronized (monitor())
        {
            check_orphaned();
            Version target = null;
            target = (Version)get_store().add_element_user(VERSION_QNAME);
            return target;
        }
    }
    
    /**
     * Removes the ith "version" element
     */
    public void removeVersion(int i)
    {
        synchronized (monitor())
        {
            check_orphaned();
            get_store().remove_element(VERSION_QNAME, i);
        }
    }
    
    /**
     * Gets a List of "os-command" elements
     */
    public java.util.List<OsCommand> getOsCommandList()
    {
        // Third copy of the live-view pattern, over os-command children; set, add and remove all
        // go through the indexed methods below and so take the lock once per call.
        final class OsCommandList extends java.util.AbstractList<OsCommand>
        {
            public OsCommand get(int i)
            { return SysInfoConfigImpl.this.getOsCommandArray(i); }
            
            public OsCommand set(int i, OsCommand o)
            {
                OsCommand old = SysInfoConfigImpl.this.getOsCommandArray(i);
                SysInfoConfigImpl.this.setOsCommandArray(i, o);
                return old;
            }
            
            public void add(int i, OsCommand o)
            { SysInfoConfigImpl.this.insertNewOsCommand(i).set(o); }
            
            public OsCommand remove(int i)
            {
                OsCommand old = SysInfoConfigImpl.this.getOsCommandArray(i);
                SysInfoConfigImpl.this.removeOsCommand(i);
                return old;
            }
            
            public int size()
            { return SysInfoConfigImpl.this.sizeOfOsCommandArray(); }
            
        }
        
        synchronized (monitor())
        {
            check_orphaned();
            return new OsCommandList();
        }
    }
    
    /**
     * Gets array of all "os-command" elements
     */
    public OsCommand[] getOsCommandArray()
    {
        synchronized (monitor())
        {
            check_orphaned();
            java.util.List targetList = new java.util.ArrayList();
            get_store().find_all_element_users(OS_COMMAND_QNAME, targetList);
            OsCommand[] result = new OsCommand[targetList.size()];
            targetList.toArray(result);
            return result;
        }
    }
    
    /**
     * Gets ith "os-command" element
     */
    public OsCommand getOsCommandArray(int i)
    {
        synchronized (monitor())
        {
            check_orphaned();
            OsCommand target = null;
            // The index counts os-command children alone, independent of how many os-files or
            // version children exist.
            target = (OsCommand)get_store().find_element_user(OS_COMMAND_QNAME, i);
            if (target == null)
            {
                throw new IndexOutOfBoundsException();
            }
            return target;
        }
    }
    
    /**
     * Returns number of "os-command" element
     */
    public int sizeOfOsCommandArray()
    {
        synchronized (monitor())
        {
            check_orphaned();
            return get_store().count_elements(OS_COMMAND_QNAME);
        }
    }
    
    /**
     * Sets array of all "os-command" element
     */
    public void setOsCommandArray(OsCommand[] osCommandArray)
    {
        synchronized (monitor())
        {
            check_orphaned();
            arraySetterHelper(osCommandArray, OS_COMMAND_QNAME);
        }
    }
    
    /**
     * Sets ith "os-command" element
     */
    public void setOsCommandArray(int i, OsCommand osCommand)
    {
        synchronized (monitor())
        {
            check_orphaned();
            OsCommand target = null;
            // The index must already exist: with no os-command children, any i throws here.
            target = (OsCommand)get_store().find_element_user(OS_COMMAND_QNAME, i);
            if (target == null)
            {
                throw new IndexOutOfBoundsException();
            }
            target.set(osCommand);
        }
    }
    
    /**
     * Inserts and returns a new empty value (as xml) as the ith "os-command" element
     */
    public OsCommand insertNewOsCommand(int i)
    {
        synchronized (monitor())
        {
            check_orphaned();
            OsCommand target = null;
            // The new empty element takes index i, and elements that held i and above move up one.
            target = (OsCommand)get_store().insert_element_user(OS_COMMAND_QNAME, i);
            return target;
        }
    }
    
    /**
     * Appends and returns a new empty value (as xml) as the last "os-command" element
     */
    public OsCommand addNewOsCommand()
    {
        synchronized (monitor())
        {
            check_orphaned();
            OsCommand target = null;
            target = (OsCommand)get_store().add_element_user(OS_COMMAND_QNAME);
            return target;
        }
    }
    
    /**
     * Removes the ith "os-command" element
     */
    public void removeOsCommand(int i)
    {
        synchronized (monitor())
        {
            check_orphaned();
            // Removal by position among os-command children; a List view obtained earlier sees the
            // smaller size on its next call.
            get_store().remove_element(OS_COMMAND_QNAME, i);
        }
    }
}
