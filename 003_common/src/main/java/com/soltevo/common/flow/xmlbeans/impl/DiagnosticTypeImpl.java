/*
 * Implements an XML element with a repeated "register" child, a single "tasks" child, an optional
 * "abort-tasks" child and a "threadpool" string attribute, all read and written through the
 * XmlBeans store. The child elements are qualified with the schema's target namespace while the
 * attribute is unqualified, and each QName constant has to match that split. Every method takes
 * the document-wide monitor and checks that the object is still attached before it touches the
 * store. The register list view, the array getter and the indexed methods all address the same
 * underlying children, so a change made through one is visible through the others.
 */
package com.soltevo.common.flow.xmlbeans.impl;

import com.soltevo.common.flow.xmlbeans.DiagnosticType;

import javax.xml.namespace.QName;

import org.apache.xmlbeans.SchemaType;
import org.apache.xmlbeans.impl.values.XmlComplexContentImpl;

/**
 * An XML diagnosticType(@).
 *
 * This is a complex type.
 */
public class DiagnosticTypeImpl extends XmlComplexContentImpl implements DiagnosticType
{
    
    public DiagnosticTypeImpl(SchemaType sType) {
        super(sType);
    }
    
    
    private static final QName REGISTER$0 = 
        new QName("http://www.soltevo.com/", "register");
    private static final QName TASKS$2 = 
        new QName("http://www.soltevo.com/", "tasks");
    private static final QName ABORTTASKS$4 = 
        new QName("http://www.soltevo.com/", "abort-tasks");
    private static final QName THREADPOOL$6 = 
        new QName("", "threadpool");
    
    
    /**
     * Gets a List of all "register" elements
     */
    public java.util.List<com.soltevo.common.flow.xmlbeans.RegisterDeclarationType> getRegisterList() {
        // A live view rather than a copy: every list call delegates to the indexed methods of this
        // class, so size() and get(i) reflect the document at the moment of the call, and edits go
        // straight into it.
        final class RegisterList extends java.util.AbstractList<com.soltevo.common.flow.xmlbeans.RegisterDeclarationType>
        {
            @Override
            public com.soltevo.common.flow.xmlbeans.RegisterDeclarationType get(int i)
            { return DiagnosticTypeImpl.this.getRegisterArray(i); }
            
            @Override
            public com.soltevo.common.flow.xmlbeans.RegisterDeclarationType set(int i, com.soltevo.common.flow.xmlbeans.RegisterDeclarationType o)
            {
                com.soltevo.common.flow.xmlbeans.RegisterDeclarationType old = DiagnosticTypeImpl.this.getRegisterArray(i);
                DiagnosticTypeImpl.this.setRegisterArray(i, o);
                return old;
            }
            
            /**
             * Inserts a fresh empty element at position i and copies o's content into it, so o
             * itself stays outside this document; for example, add(0, r) on a list of two makes a
             * copy of r the first of three.
             */
            @Override
            public void add(int i, com.soltevo.common.flow.xmlbeans.RegisterDeclarationType o)
            { DiagnosticTypeImpl.this.insertNewRegister(i).set(o); }
            
            @Override
            public com.soltevo.common.flow.xmlbeans.RegisterDeclarationType remove(int i)
            {
                // Fetched before removal, because afterwards index i names the following element,
                // or no element at all.
                com.soltevo.common.flow.xmlbeans.RegisterDeclarationType old = DiagnosticTypeImpl.this.getRegisterArray(i);
                DiagnosticTypeImpl.this.removeRegister(i);
                return old;
            }
            
            @Override
            public int size()
            { return DiagnosticTypeImpl.this.sizeOfRegisterArray(); }
        }
        
        // The view is built under the lock, but each later call on it takes the lock again on its
        // own, so a sequence of list calls is not atomic as a whole.
        synchronized (monitor())
        {
            check_orphaned();
            return new RegisterList();
        }
    }
    
    /**
     * Gets array of all "register" elements
     */
    public com.soltevo.common.flow.xmlbeans.RegisterDeclarationType[] getRegisterArray() {
        synchronized (monitor())
        {
            check_orphaned();
            // Collects every register child in document order into a new array. The array is a
            // snapshot of which children exist, though each entry is the live element object. No
            // registers gives an empty array, not null.
            java.util.List targetList = new java.util.ArrayList();
            get_store().find_all_element_users(REGISTER$0, targetList);
            com.soltevo.common.flow.xmlbeans.RegisterDeclarationType[] result = new com.soltevo.common.flow.xmlbeans.RegisterDeclarationType[targetList.size()];
            targetList.toArray(result);
            return result;
        }
    }
    
    /**
     * Gets ith "register" element
     */
    public com.soltevo.common.flow.xmlbeans.RegisterDeclarationType getRegisterArray(int i) {
        synchronized (monitor())
        {
            check_orphaned();
            com.soltevo.common.flow.xmlbeans.RegisterDeclarationType target = null;
            // find_element_user returns null when there is no i-th register, and that is turned
            // into IndexOutOfBoundsException; for example, with two registers, i = 2 throws.
            target = (com.soltevo.common.flow.xmlbeans.RegisterDeclarationType)get_store().find_element_user(REGISTER$0, i);
            if (target == null)
            {
                throw new IndexOutOfBoundsException();
            }
            return target;
        }
    }
    
    /**
     * Returns number of "register" element
     */
    public int sizeOfRegisterArray() {
        synchronized (monitor())
        {
            check_orphaned();
            return get_store().count_elements(REGISTER$0);
        }
    }
    
    /**
     * Sets array of all "register" element
     */
    public void setRegisterArray(com.soltevo.common.flow.xmlbeans.RegisterDeclarationType[] registerArray) {
        synchronized (monitor())
        {
            check_orphaned();
            // arraySetterHelper makes the register children match the given array, so passing an
            // empty array removes every register.
            arraySetterHelper(registerArray, REGISTER$0);
        }
    }
    
    /**
     * Sets ith "register" element
     */
    public void setRegisterArray(int i, com.soltevo.common.flow.xmlbeans.RegisterDeclarationType register) {
        synchronized (monitor())
        {
            check_orphaned();
            com.soltevo.common.flow.xmlbeans.RegisterDeclarationType target = null;
            // Only replaces the content of an existing register and never appends, so i must be
            // below sizeOfRegisterArray().
            target = (com.soltevo.common.flow.xmlbeans.RegisterDeclarationType)get_store().find_element_user(REGISTER$0, i);
            if (target == null)
            {
                throw new IndexOutOfBoundsException();
            }
            target.set(register);
        }
    }
    
    /**
     * Inserts and returns a new empty value (as xml) as the ith "register" element
     */
    public com.soltevo.common.flow.xmlbeans.RegisterDeclarationType insertNewRegister(int i) {
        synchronized (monitor())
        {
            check_orphaned();
            com.soltevo.common.flow.xmlbeans.RegisterDeclarationType target = null;
            // Inserting at i shifts the registers from i onward up by one position.
            target = (com.soltevo.common.flow.xmlbeans.RegisterDeclarationType)get_store().insert_element_user(REGISTER$0, i);
            return target;
        }
    }
    
    /**
     * Appends and returns a new empty value (as xml) as the last "register" element
     */
    public com.soltevo.common.flow.xmlbeans.RegisterDeclarationType addNewRegister() {
        synchronized (monitor())
        {
            check_orphaned();
            com.soltevo.common.flow.xmlbeans.RegisterDeclarationType target = null;
            // Appends after any existing registers and returns the new empty element for the
            // caller to fill.
            target = (com.soltevo.common.flow.xmlbeans.RegisterDeclarationType)get_store().add_element_user(REGISTER$0);
            return target;
        }
    }
    
    /**
     * Removes the ith "register" element
     */
    public void removeRegister(int i) {
        synchronized (monitor())
        {
            check_orphaned();
            get_store().remove_element(REGISTER$0, i);
        }
    }
    
    /**
     * Gets the "tasks" element
     */
    public com.soltevo.common.flow.xmlbeans.TaskListType getTasks() {
        synchronized (monitor())
        {
            check_orphaned();
            com.soltevo.common.flow.xmlbeans.TaskListType target = null;
            // Returns the first "tasks" child, or null when there is none, rather than throwing.
            target = (com.soltevo.common.flow.xmlbeans.TaskListType)get_store().find_element_user(TASKS$2, 0);
            if (target == null)
            {
                return null;
            }
            return target;
        }
    }
    
    /**
     * Sets the "tasks" element
     */
    public void setTasks(com.soltevo.common.flow.xmlbeans.TaskListType tasks) {
        synchronized (monitor())
        {
            check_orphaned();
            com.soltevo.common.flow.xmlbeans.TaskListType target = null;
            // Reuses the existing child when there is one, so repeated calls overwrite it instead
            // of adding more; the content of tasks is copied in, and the argument object is not
            // attached.
            target = (com.soltevo.common.flow.xmlbeans.TaskListType)get_store().find_element_user(TASKS$2, 0);
            if (target == null)
            {
                target = (com.soltevo.common.flow.xmlbeans.TaskListType)get_store().add_element_user(TASKS$2);
            }
            target.set(tasks);
        }
    }
    
    /**
     * Appends and returns a new empty "tasks" element
     */
    public com.soltevo.common.flow.xmlbeans.TaskListType addNewTasks() {
        synchronized (monitor())
        {
            check_orphaned();
            com.soltevo.common.flow.xmlbeans.TaskListType target = null;
            // Appends without looking for an existing child, while getTasks and setTasks address
            // only index 0.
            target = (com.soltevo.common.flow.xmlbeans.TaskListType)get_store().add_element_user(TASKS$2);
            return target;
        }
    }
    
    /**
     * Gets the "abort-tasks" element
     */
    public com.soltevo.common.flow.xmlbeans.TaskListType getAbortTasks() {
        synchronized (monitor())
        {
            check_orphaned();
            com.soltevo.common.flow.xmlbeans.TaskListType target = null;
            target = (com.soltevo.common.flow.xmlbeans.TaskListType)get_store().find_element_user(ABORTTASKS$4, 0);
            if (target == null)
            {
                return null;
            }
            return target;
        }
    }
    
    /**
     * True if has "abort-tasks" element
     */
    public boolean isSetAbortTasks() {
        synchronized (monitor())
        {
            check_orphaned();
            // Tests by counting children, so any count above zero counts as present.
            return get_store().count_elements(ABORTTASKS$4) != 0;
        }
    }
    
    /**
     * Sets the "abort-tasks" element
     */
    public void setAbortTasks(com.soltevo.common.flow.xmlbeans.TaskListType abortTasks) {
        synchronized (monitor())
        {
            check_orphaned();
            com.soltevo.common.flow.xmlbeans.TaskListType target = null;
            target = (com.soltevo.common.flow.xmlbeans.TaskListType)get_store().find_element_user(ABORTTASKS$4, 0);
            if (target == null)
            {
                target = (com.soltevo.common.flow.xmlbeans.TaskListType)get_store().add_element_user(ABORTTASKS$4);
            }
            target.set(abortTasks);
        }
    }
    
    /**
     * Appends and returns a new empty "abort-tasks" element
     */
    public com.soltevo.common.flow.xmlbeans.TaskListType addNewAbortTasks() {
        synchronized (monitor())
        {
            check_orphaned();
            com.soltevo.common.flow.xmlbeans.TaskListType target = null;
            target = (com.soltevo.common.flow.xmlbeans.TaskListType)get_store().add_element_user(ABORTTASKS$4);
            return target;
        }
    }
    
    /**
     * Unsets the "abort-tasks" element
     */
    public void unsetAbortTasks() {
        synchronized (monitor())
        {
            check_orphaned();
            // Removes only the child at index 0.
            get_store().remove_element(ABORTTASKS$4, 0);
        }
    }
    
    /**
     * Gets the "threadpool" attribute
     */
    public String getThreadpool() {
        synchronized (monitor())
        {
            check_orphaned();
            org.apache.xmlbeans.SimpleValue target = null;
                        // Null when the attribute is missing. This class offers no isSet or unset
                        // for it, so presence can only be seen as a null return from getThreadpool
                        // or xgetThreadpool.
                        target = (org.apache.xmlbeans.SimpleValue)get_store().find_attribute_user(THREADPOOL$6);
            if (target == null)
            {
                return null;
            }
            return target.getStringValue();
        }
    }
    
    /**
     * Gets (as xml) the "threadpool" attribute
     */
    public org.apache.xmlbeans.XmlString xgetThreadpool() {
        synchronized (monitor())
        {
            check_orphaned();
            org.apache.xmlbeans.XmlString target = null;
            target = (org.apache.xmlbeans.XmlString)get_store().find_attribute_user(THREADPOOL$6);
            return target;
        }
    }
    
    /**
     * Sets the "threadpool" attribute
     */
    public void setThreadpool(java.lang.String threadpool) {
        synchronized (monitor())
        {
            check_orphaned();
            org.apache.xmlbeans.SimpleValue target = null;
            // Creates the attribute on first use and overwrites its string value after that.
            target = (org.apache.xmlbeans.SimpleValue)get_store().find_attribute_user(THREADPOOL$6);
            if (target == null)
            {
                target = (org.apache.xmlbeans.SimpleValue)get_store().add_attribute_user(THREADPOOL$6);
            }
            target.setStringValue(threadpool);
        }
    }
    
    /**
     * Sets (as xml) the "threadpool" attribute
     */
    public void xsetThreadpool(org.apache.xmlbeans.XmlString threadpool) {
        synchronized (monitor())
        {
            check_orphaned();
            org.apache.xmlbeans.XmlString target = null;
            target = (org.apache.xmlbeans.XmlString)get_store().find_attribute_user(THREADPOOL$6);
            if (target == null)
            {
                target = (org.apache.xmlbeans.XmlString)get_store().add_attribute_user(THREADPOOL$6);
            }
            // Copies the given XmlString's value into the attribute node.
            target.set(threadpool);
        }
    }
}
