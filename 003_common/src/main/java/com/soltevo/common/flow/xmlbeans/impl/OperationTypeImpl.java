/*
 * Backs an XML operation element with typed accessors that read and write straight into the
 * XmlBeans store instead of Java fields. The repeated "register" children can be reached by index,
 * as a snapshot array, or through a live List view whose methods call the indexed accessors. The
 * single "tasks" child and the optional "abort-tasks" child hold task lists, and "name" and
 * "threadpool" are attributes. Every accessor takes the store's monitor and calls check_orphaned
 * before it touches the store, so all state lives in that one store and this object caches
 * nothing.
 */
package com.soltevo.common.flow.xmlbeans.impl;

import com.soltevo.common.flow.xmlbeans.OperationType;
import com.soltevo.common.flow.xmlbeans.RegisterDeclarationType;
import com.soltevo.common.flow.xmlbeans.TaskListType;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

import javax.xml.namespace.QName;

import org.apache.xmlbeans.SchemaType;
import org.apache.xmlbeans.SimpleValue;
import org.apache.xmlbeans.XmlString;
import org.apache.xmlbeans.impl.values.XmlComplexContentImpl;

public class OperationTypeImpl extends XmlComplexContentImpl implements OperationType
{
    /**
     * Passes the schema type to the superclass, which uses it to bind this value to its store;
     * nothing else is set up here.
     */
    public OperationTypeImpl(SchemaType sType)
    {
        super(sType);
    }

    /**
     * Child elements are matched by a namespace-qualified name, and a wrong URI or local part
     * makes every lookup for that child find nothing.
     */
    private static final QName REGISTER_QNAME = new QName("http://www.soltevo.com/",
            "register");
    private static final QName TASKS_QNAME = new QName("http://www.soltevo.com/",
            "tasks");
    private static final QName ABORT_TASKS_QNAME = new QName("http://www.soltevo.com/",
            "abort-tasks");
    /**
     * Attribute names use the empty namespace URI, so they match only unqualified attributes.
     */
    private static final QName NAME_QNAME = new QName("",
            "name");
    private static final QName THREADPOOL_QNAME = new QName("",
            "threadpool");

    /**
     * Gets a list of "register" elements
     */
    public List<RegisterDeclarationType> getRegisterList()
    {
        // A live view, not a copy: each method forwards to the indexed accessors, so size and
        // contents follow the current store and edits made through the list change the XML.
        final class RegisterList extends AbstractList<RegisterDeclarationType>
        {
            public RegisterDeclarationType get(int i)
            {
                // Throws IndexOutOfBoundsException when i is past the last register, the same way
                // getRegisterArray(int) does.
                return OperationTypeImpl.this.getRegisterArray(i);
            }

            public RegisterDeclarationType set(int i, RegisterDeclarationType o)
            {
                // The old element is fetched before the overwrite so it can be returned as
                // List.set requires; the fetch and the write each take the monitor separately, so
                // together they are two locked calls, not one atomic step.
                RegisterDeclarationType old = OperationTypeImpl.this.getRegisterArray(i);
                OperationTypeImpl.this.setRegisterArray(i, o);
                return old;
            }

            public void add(int i, RegisterDeclarationType o)
            {
                // Creates an empty element at position i, which shifts later registers up by one,
                // and then copies o's content into it, so o itself stays separate from this
                // document.
                OperationTypeImpl.this.insertNewRegister(i).set(o);
            }

            public RegisterDeclarationType remove(int i)
            {
                // Fetched before the removal so the list contract can return the element that was
                // removed.
                RegisterDeclarationType old = OperationTypeImpl.this.getRegisterArray(i);
                OperationTypeImpl.this.removeRegister(i);
                return old;
            }

            public int size()
            {
                // modCount is never incremented, so iterators over this view never throw
                // ConcurrentModificationException; they read size and elements from the store
                // again at each step.
                return OperationTypeImpl.this.sizeOfRegisterArray();
            }
        }

        // check_orphaned runs under the lock, so a view is handed out only while this instance is
        // attached to its store; each later call on the view checks again.
        synchronized(monitor())
        {
            check_orphaned();
            return new RegisterList();
        }
    }

    /**
     * Gets array of all "register" elements
     */
    public RegisterDeclarationType[] getRegisterArray()
    {
        synchronized(monitor())
        {
            check_orphaned();
            // Collects every register child in document order; when there are none the result is a
            // zero-length array, not null.
            List targetList = new ArrayList();
            get_store().find_all_element_users(REGISTER_QNAME, targetList);
            RegisterDeclarationType[] result = new RegisterDeclarationType[targetList.size()];
            // The array is a snapshot: registers added or removed later are not reflected in it,
            // but its elements are still the store's own objects.
            targetList.toArray(result);
            return result;
        }
    }

    /**
     * Gets ith "register" element
     */
    public RegisterDeclarationType getRegisterArray(int i)
    {
        synchronized(monitor())
        {
            check_orphaned();
            RegisterDeclarationType target = null;
            // The store returns null instead of throwing when i is out of range, for example i = 2
            // with two registers, and this check turns that into an IndexOutOfBoundsException.
            target = (RegisterDeclarationType)get_store().find_element_user(REGISTER_QNAME, i);
            if(target == null)
            {
                throw new IndexOutOfBoundsException();
            }
            return target;
        }
    }

    /**
     * Returns number of "register" element
     */
    public int sizeOfRegisterArray()
    {
        synchronized(monitor())
        {
            check_orphaned();
            return get_store().count_elements(REGISTER_QNAME);
        }
    }

    /**
     * Sets array of all "register" element
     */
    public void setRegisterArray(RegisterDeclarationType[] registerArray)
    {
        synchronized(monitor())
        {
            check_orphaned();
            // arraySetterHelper makes the register children match the given array in order.
            arraySetterHelper(registerArray, REGISTER_QNAME);
        }
    }

    /**
     * Sets ith "register" element
     */
    public void setRegisterArray(int i, RegisterDeclarationType register)
    {
        synchronized(monitor())
        {
            check_orphaned();
            RegisterDeclarationType target = null;
            // A missing index is not filled in: setting position 3 when there are three registers
            // throws instead of appending.
            target = (RegisterDeclarationType)get_store().find_element_user(REGISTER_QNAME, i);
            if(target == null)
            {
                throw new IndexOutOfBoundsException();
            }
            // Copies the content of register into the existing element; the argument itself is not
            // attached to the document.
            target.set(register);
        }
    }

    /**
     * Inserts and returns a new empty value (as xml) as the ith "register" element
     */
    public RegisterDeclarationType insertNewRegister(int i)
    {
        synchronized(monitor())
        {
            check_orphaned();
            RegisterDeclarationType target = null;
            // Returns the new empty element so the caller can fill it in place.
            target = (RegisterDeclarationType)get_store().insert_element_user(REGISTER_QNAME, i);
            return target;
        }
    }

    /**
     * Appends and returns a new empty value (as xml) as the last "register" element
     */
    public RegisterDeclarationType addNewRegister()
    {
        synchronized(monitor())
        {
            check_orphaned();
            RegisterDeclarationType target = null;
            // Added after the last existing register; the element stays empty until the caller
            // fills it.
            target = (RegisterDeclarationType)get_store().add_element_user(REGISTER_QNAME);
            return target;
        }
    }

    /**
     * Removes the ith "register" element
     */
    public void removeRegister(int i)
    {
        synchronized(monitor())
        {
            check_orphaned();
            // Registers after position i move down by one index.
            get_store().remove_element(REGISTER_QNAME, i);
        }
    }

    /**
     * Gets the "tasks" element
     */
    public TaskListType getTasks()
    {
        synchronized(monitor())
        {
            check_orphaned();
            TaskListType target = null;
            // Only the first tasks child is read, and null means the element is absent.
            target = (TaskListType)get_store().find_element_user(TASKS_QNAME, 0);
            if(target == null)
            {
                return null;
            }
            return target;
        }
    }

    /**
     * Sets the "tasks" element
     */
    public void setTasks(TaskListType tasks)
    {
        synchronized(monitor())
        {
            check_orphaned();
            TaskListType target = null;
            // When no tasks child exists one is created first, so the copy below always has a
            // target; an existing one is overwritten, not duplicated.
            target = (TaskListType)get_store().find_element_user(TASKS_QNAME, 0);
            if(target == null)
            {
                target = (TaskListType)get_store().add_element_user(TASKS_QNAME);
            }

            target.set(tasks);
        }
    }

    /**
     * Appends and returns a new empty value (as xml) as the last "tasks" element
     */
    public TaskListType addNewTasks()
    {
        synchronized(monitor())
        {
            check_orphaned();
            TaskListType target = null;
            // Appends without checking for an existing tasks child, while getTasks and setTasks
            // always work on the first one.
            target = (TaskListType)get_store().add_element_user(TASKS_QNAME);
            return target;
        }
    }

    /**
     * Gets the "abort-tasks" element
     */
    public TaskListType getAbortTasks()
    {
        synchronized(monitor())
        {
            check_orphaned();
            TaskListType target = null;
            // abort-tasks is optional, so null here means the element is absent.
            target = (TaskListType)get_store().find_element_user(ABORT_TASKS_QNAME, 0);
            if(target == null)
            {
                return null;
            }
            return target;
        }
    }

    /**
     * True if has "abort-tasks" element
     */
    public boolean isSetAbortTasks()
    {
        synchronized(monitor())
        {
            check_orphaned();
            // Presence is judged by element count, so an empty abort-tasks element still counts as
            // set.
            return get_store().count_elements(ABORT_TASKS_QNAME) != 0;
        }
    }

    /**
     * Sets the "abort-tasks" element
     */
    public void setAbortTasks(TaskListType abortTasks)
    {
        synchronized(monitor())
        {
            check_orphaned();
            TaskListType target = null;
            // Same find-or-create step as setTasks: the first abort-tasks child is reused, or one
            // is appended when there is none.
            target = (TaskListType)get_store().find_element_user(ABORT_TASKS_QNAME, 0);
            if(target == null)
            {
                target = (TaskListType)get_store().add_element_user(ABORT_TASKS_QNAME);
            }

            target.set(abortTasks);
        }
    }

    /**
     * Appends and returns a new empty value (as xml) as the last "abort-tasks" element
     */
    public TaskListType addNewAbortTasks()
    {
        synchronized(monitor())
        {
            check_orphaned();
            TaskListType target = null;
            // Appends without checking for an existing abort-tasks child; the getter and setter
            // use only the first one.
            target = (TaskListType)get_store().add_element_user(ABORT_TASKS_QNAME);
            return target;
        }
    }

    /**
     * Unsets the "abort-tasks" element
     */
    public void unsetAbortTasks()
    {
        synchronized(monitor())
        {
            check_orphaned();
            // Removes the first abort-tasks child; isSetAbortTasks tells whether there is one to
            // remove.
            get_store().remove_element(ABORT_TASKS_QNAME, 0);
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
            // The attribute is read as text: a missing attribute gives null, and a present but
            // empty one gives an empty string.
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
            // Returns the store's typed attribute object, or null when the attribute is missing;
            // changes made through it alter the document.
            target = (XmlString)get_store().find_attribute_user(NAME_QNAME);
            return target;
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
            // The attribute is created on the first set and its text is then replaced, so repeated
            // calls never produce a second one.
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
            // separate from this document.
            target = (XmlString)get_store().find_attribute_user(NAME_QNAME);
            if(target == null)
            {
                target = (XmlString)get_store().add_attribute_user(NAME_QNAME);
            }
            target.set(name);
        }
    }

    /**
     * Gets the "threadpool" attribute
     */
    public String getThreadpool()
    {
        synchronized(monitor())
        {
            check_orphaned();
            SimpleValue target = null;
            // Same pattern as name: null when the attribute is missing, otherwise its text.
            target = (SimpleValue)get_store().find_attribute_user(THREADPOOL_QNAME);
            if(target == null)
            {
                return null;
            }
            return target.getStringValue();
        }
    }

    /**
     * Gets (as xml) the "threadpool" attribute
     */
    public XmlString xgetThreadpool()
    {
        synchronized(monitor())
        {
            check_orphaned();
            XmlString target = null;
            target = (XmlString)get_store().find_attribute_user(THREADPOOL_QNAME);
            return target;
        }
    }

    /**
     * Sets the "threadpool" attribute
     */
    public void setThreadpool(String threadpool)
    {
        synchronized(monitor())
        {
            check_orphaned();
            SimpleValue target = null;
            // Created when missing, as for name, and then overwritten.
            target = (SimpleValue)get_store().find_attribute_user(THREADPOOL_QNAME);
            if(target == null)
            {
                target = (SimpleValue)get_store().add_attribute_user(THREADPOOL_QNAME);
            }
            target.setStringValue(threadpool);
        }
    }

    /**
     * Sets (as xml) the "threadpool" attribute
     */
    public void xsetThreadpool(XmlString threadpool)
    {
        synchronized(monitor())
        {
            check_orphaned();
            XmlString target = null;
            target = (XmlString)get_store().find_attribute_user(THREADPOOL_QNAME);
            if(target == null)
            {
                target = (XmlString)get_store().add_attribute_user(THREADPOOL_QNAME);
            }
            target.set(threadpool);
        }
    }
}
