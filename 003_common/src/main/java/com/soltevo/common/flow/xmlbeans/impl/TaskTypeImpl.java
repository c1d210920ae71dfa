/*
 * Wraps a task XML element: its repeated input and output child elements and two unqualified
 * attributes, type and failureStrategy. Input and output children use one accessor pattern:
 * snapshot arrays, indexed get and set that throw IndexOutOfBoundsException when no element
 * exists, insert, append, remove, and live List views that forward to those calls. Each public
 * method locks monitor() and calls check_orphaned() before touching get_store(). The two
 * attributes are read differently. A missing type reads as null, but a missing failureStrategy
 * falls back to the schema default, and only failureStrategy has isSet and unset methods.
 */
package com.soltevo.common.flow.xmlbeans.impl;

import com.soltevo.common.flow.xmlbeans.InputParameterType;
import com.soltevo.common.flow.xmlbeans.OutputParameterType;
import com.soltevo.common.flow.xmlbeans.TaskType;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

import javax.xml.namespace.QName;

import org.apache.xmlbeans.SchemaType;
import org.apache.xmlbeans.SimpleValue;
import org.apache.xmlbeans.XmlString;
import org.apache.xmlbeans.impl.values.XmlComplexContentImpl;

/**
 * An XML task with "input" and "output" elements and "type" and
 * "failureStrategy" attributes.
 *
 * This is a complex type.
 */
public class TaskTypeImpl extends XmlComplexContentImpl implements TaskType
{
    
    public TaskTypeImpl(SchemaType sType)
    {
        super(sType);
    }
    
    /**
     * Element names carry a namespace and attribute names an empty one, so the attributes match
     * only unprefixed type and failureStrategy attributes.
     */
    private static final QName INPUT$0 = 
        new QName("http://www.soltevo.com/", "input");
    private static final QName OUTPUT$2 = 
        new QName("http://www.soltevo.com/", "output");
    private static final QName TYPE$4 = 
        new QName("", "type");
    private static final QName FAILURESTRATEGY$6 = 
        new QName("", "failureStrategy");
    
    
    /**
     * Gets a List of "input" elements
     */
    public List<InputParameterType> getInputList()
    {
        // The view stores nothing. Each call is forwarded to the indexed input accessors, so it
        // tracks the document as it changes, and AbstractList derives iteration and add(o) from
        // these methods.
        final class InputList extends AbstractList<InputParameterType>
        {
            public InputParameterType get(int i)
                { return TaskTypeImpl.this.getInputArray(i); }
            
            public InputParameterType set(int i, InputParameterType o)
            {
                // The old element is read first because setInputArray copies o into that same
                // object. The value returned is the element still in place, now holding o's
                // contents.
                InputParameterType old = TaskTypeImpl.this.getInputArray(i);
                TaskTypeImpl.this.setInputArray(i, o);
                return old;
            }
            
            /**
             * An empty input is created at position i first so that o's contents have somewhere to
             * be copied.
             */
            public void add(int i, InputParameterType o)
                { TaskTypeImpl.this.insertNewInput(i).set(o); }
            
            public InputParameterType remove(int i)
            {
                // Taken before removal, since the element cannot be reached by index afterwards.
                InputParameterType old = TaskTypeImpl.this.getInputArray(i);
                TaskTypeImpl.this.removeInput(i);
                return old;
            }
            
            public int size()
                { return TaskTypeImpl.this.sizeOfInputArray(); }
            
        }
        
        // The lock covers only building the view. Later calls lock again inside each accessor they
        // reach.
        synchronized (monitor())
        {
            check_orphaned();
            return new InputList();
        }
    }
    
    /**
     * Gets array of all "input" elements
     */
    public InputParameterType[] getInputArray()
    {
        synchronized (monitor())
        {
            check_orphaned();
            // Fresh snapshot of every input child. Changing the array later does not alter the
            // document, though its entries are the element objects themselves.
            List targetList = new ArrayList();
            get_store().find_all_element_users(INPUT$0, targetList);
            InputParameterType[] result = new InputParameterType[targetList.size()];
            targetList.toArray(result);
            return result;
        }
    }
    
    /**
     * Gets ith "input" element
     */
    public InputParameterType getInputArray(int i)
    {
        synchronized (monitor())
        {
            check_orphaned();
            InputParameterType target = null;
            // Index i counts input elements only. A null from the store means there is no such
            // element and becomes IndexOutOfBoundsException.
            target = (InputParameterType)get_store().find_element_user(INPUT$0, i);
            if (target == null)
            {
                throw new IndexOutOfBoundsException();
            }
            return target;
        }
    }
    
    /**
     * Returns number of "input" element
     */
    public int sizeOfInputArray()
    {
        synchronized (monitor())
        {
            check_orphaned();
            return get_store().count_elements(INPUT$0);
        }
    }
    
    /**
     * Sets array of all "input" element
     */
    public void setInputArray(InputParameterType[] inputArray)
    {
        synchronized (monitor())
        {
            check_orphaned();
            // arraySetterHelper makes the input children match inputArray in count and content,
            // leaving output children and attributes alone.
            arraySetterHelper(inputArray, INPUT$0);
        }
    }
    
    /**
     * Sets ith "input" element
     */
    public void setInputArray(int i, InputParameterType input)
    {
        synchronized (monitor())
        {
            check_orphaned();
            InputParameterType target = null;
            // This method only overwrites an existing input, so i must be below the current count.
            target = (InputParameterType)get_store().find_element_user(INPUT$0, i);
            if (target == null)
            {
                throw new IndexOutOfBoundsException();
            }
            // Copies the given value into the stored element; input itself is not attached.
            target.set(input);
        }
    }
    
    /**
     * Inserts and returns a new empty value (as xml) as the ith "input" element
     */
    public InputParameterType insertNewInput(int i)
    {
        synchronized (monitor())
        {
            check_orphaned();
            InputParameterType target = null;
            // The new input is empty and placed at input position i, for the caller to fill
            // through the returned object.
            target = (InputParameterType)get_store().insert_element_user(INPUT$0, i);
            return target;
        }
    }
    
    /**
     * Appends and returns a new empty value (as xml) as the last "input" element
     */
    public InputParameterType addNewInput()
    {
        synchronized (monitor())
        {
            check_orphaned();
            InputParameterType target = null;
            // The new empty input goes after the existing input elements.
            target = (InputParameterType)get_store().add_element_user(INPUT$0);
            return target;
        }
    }
    
    /**
     * Removes the ith "input" element
     */
    public void removeInput(int i)
    {
        synchronized (monitor())
        {
            check_orphaned();
            // Inputs after i shift down one index.
            get_store().remove_element(INPUT$0, i);
        }
    }
    
    /**
     * Gets a List of "output" elements
     */
    public List<OutputParameterType> getOutputList()
    {
        // Same live-view design, bound to output elements through the output accessors.
        final class OutputList extends AbstractList<OutputParameterType>
        {
            public OutputParameterType get(int i)
                { return TaskTypeImpl.this.getOutputArray(i); }
            
            public OutputParameterType set(int i, OutputParameterType o)
            {
                // Returns the element that remains in the document, now carrying o's contents.
                OutputParameterType old = TaskTypeImpl.this.getOutputArray(i);
                TaskTypeImpl.this.setOutputArray(i, o);
                return old;
            }
            
            public void add(int i, OutputParameterType o)
                { TaskTypeImpl.this.insertNewOutput(i).set(o); }
            
            public OutputParameterType remove(int i)
            {
                OutputParameterType old = TaskTypeImpl.this.getOutputArray(i);
                TaskTypeImpl.this.removeOutput(i);
                return old;
            }
            
            public int size()
                { return TaskTypeImpl.this.sizeOfOutputArray(); }
            
        }
        
        synchronized (monitor())
        {
            check_orphaned();
            return new OutputList();
        }
    }
    
    /**
     * Gets array of all "output" elements
     */
    public OutputParameterType[] getOutputArray()
    {
        synchronized (monitor())
        {
            check_orphaned();
            List targetList = new ArrayList();
            // Only output children are collected, so inputs never appear in this array.
            get_store().find_all_element_users(OUTPUT$2, targetList);
            OutputParameterType[] result = new OutputParameterType[targetList.size()];
            targetList.toArray(result);
            return result;
        }
    }
    
    /**
     * Gets ith "output" element
     */
    public OutputParameterType getOutputArray(int i)
    {
        synchronized (monitor())
        {
            check_orphaned();
            OutputParameterType target = null;
            // Misses come back as null and are reported as IndexOutOfBoundsException.
            target = (OutputParameterType)get_store().find_element_user(OUTPUT$2, i);
            if (target == null)
            {
                throw new IndexOutOfBoundsException();
            }
            return target;
        }
    }
    
    /**
     * Returns number of "output" element
     */
    public int sizeOfOutputArray()
    {
        synchronized (monitor())
        {
            check_orphaned();
            return get_store().count_elements(OUTPUT$2);
        }
    }
    
    /**
     * Sets array of all "output" element
     */
    public void setOutputArray(OutputParameterType[] outputArray)
    {
        synchronized (monitor())
        {
            check_orphaned();
            // Output children are made to match the array; inputs are untouched.
            arraySetterHelper(outputArray, OUTPUT$2);
        }
    }
    
    /**
     * Sets ith "output" element
     */
    public void setOutputArray(int i, OutputParameterType output)
    {
        synchronized (monitor())
        {
            check_orphaned();
            OutputParameterType target = null;
            target = (OutputParameterType)get_store().find_element_user(OUTPUT$2, i);
            if (target == null)
            {
                throw new IndexOutOfBoundsException();
            }
            // Contents are copied into the existing output rather than swapping in the argument.
            target.set(output);
        }
    }
    
    /**
     * Inserts and returns a new empty value (as xml) as the ith "output" element
     */
    public OutputParameterType insertNewOutput(int i)
    {
        synchronized (monitor())
        {
            check_orphaned();
            OutputParameterType target = null;
            // Empty output at output position i, returned so the caller can fill it.
            target = (OutputParameterType)get_store().insert_element_user(OUTPUT$2, i);
            return target;
        }
    }
    
    /**
     * Appends and returns a new empty value (as xml) as the last "output" element
     */
    public OutputParameterType addNewOutput()
    {
        synchronized (monitor())
        {
            check_orphaned();
            OutputParameterType target = null;
            target = (OutputParameterType)get_store().add_element_user(OUTPUT$2);
            return target;
        }
    }
    
    /**
     * Removes the ith "output" element
     */
    public void removeOutput(int i)
    {
        synchronized (monitor())
        {
            check_orphaned();
            // Outputs after i move down by one.
            get_store().remove_element(OUTPUT$2, i);
        }
    }
    
    /**
     * Gets the "type" attribute
     */
    public String getType()
    {
        synchronized (monitor())
        {
            check_orphaned();
            SimpleValue target = null;
            // Only the stored attribute is looked at. Unlike getFailureStrategy, no schema default
            // is consulted, so a missing type reads as null.
            target = (SimpleValue)get_store().find_attribute_user(TYPE$4);
            if (target == null)
            {
                return null;
            }
            return target.getStringValue();
        }
    }
    
    /**
     * Gets (as xml) the "type" attribute
     */
    public XmlString xgetType()
    {
        synchronized (monitor())
        {
            check_orphaned();
            XmlString target = null;
            // Returns null when the attribute is absent, and there is no default fallback here.
            target = (XmlString)get_store().find_attribute_user(TYPE$4);
            return target;
        }
    }
    
    /**
     * Sets the "type" attribute
     */
    public void setType(String type)
    {
        synchronized (monitor())
        {
            check_orphaned();
            SimpleValue target = null;
            // Looking up first means an existing attribute is overwritten instead of a second one
            // being added. The value is written only once an attribute object exists.
            target = (SimpleValue)get_store().find_attribute_user(TYPE$4);
            if (target == null)
            {
                target = (SimpleValue)get_store().add_attribute_user(TYPE$4);
            }
            target.setStringValue(type);
        }
    }
    
    /**
     * Sets (as xml) the "type" attribute
     */
    public void xsetType(XmlString type)
    {
        synchronized (monitor())
        {
            check_orphaned();
            XmlString target = null;
            // Same find-or-create step as setType, but type's value is copied in with set instead
            // of as a plain string.
            target = (XmlString)get_store().find_attribute_user(TYPE$4);
            if (target == null)
            {
                target = (XmlString)get_store().add_attribute_user(TYPE$4);
            }
            target.set(type);
        }
    }
    
    /**
     * Gets the "failureStrategy" attribute
     */
    public String getFailureStrategy()
    {
        synchronized (monitor())
        {
            check_orphaned();
            SimpleValue target = null;
            target = (SimpleValue)get_store().find_attribute_user(FAILURESTRATEGY$6);
            if (target == null)
            {
                // With no stored attribute, the schema default is used. So this can return a value
                // while isSetFailureStrategy is false, and it returns null only when neither
                // exists.
                target = (SimpleValue)get_default_attribute_value(FAILURESTRATEGY$6);
            }
            if (target == null)
            {
                return null;
            }
            return target.getStringValue();
        }
    }
    
    /**
     * Gets (as xml) the "failureStrategy" attribute
     */
    public XmlString xgetFailureStrategy()
    {
        synchronized (monitor())
        {
            check_orphaned();
            XmlString target = null;
            target = (XmlString)get_store().find_attribute_user(FAILURESTRATEGY$6);
            if (target == null)
            {
                // May return the schema default value object instead of a stored attribute, or
                // null when there is neither.
                target = (XmlString)get_default_attribute_value(FAILURESTRATEGY$6);
            }
            return target;
        }
    }
    
    /**
     * True if has "failureStrategy" attribute
     */
    public boolean isSetFailureStrategy()
    {
        synchronized (monitor())
        {
            check_orphaned();
            // Checks only whether the attribute is stored; a schema default does not count.
            return get_store().find_attribute_user(FAILURESTRATEGY$6) != null;
        }
    }
    
    /**
     * Sets the "failureStrategy" attribute
     */
    public void setFailureStrategy(String failureStrategy)
    {
        synchronized (monitor())
        {
            check_orphaned();
            SimpleValue target = null;
            // Find-or-create keeps a single failureStrategy attribute. Once written, it overrides
            // the default in every getter.
            target = (SimpleValue)get_store().find_attribute_user(FAILURESTRATEGY$6);
            if (target == null)
            {
                target = (SimpleValue)get_store().add_attribute_user(FAILURESTRATEGY$6);
            }
            target.setStringValue(failureStrategy);
        }
    }
    
    /**
     * Sets (as xml) the "failureStrategy" attribute
     */
    public void xsetFailureStrategy(XmlString failureStrategy)
    {
        synchronized (monitor())
        {
            check_orphaned();
            XmlString target = null;
            // The attribute is created if missing, then failureStrategy's value is copied into it.
            target = (XmlString)get_store().find_attribute_user(FAILURESTRATEGY$6);
            if (target == null)
            {
                target = (XmlString)get_store().add_attribute_user(FAILURESTRATEGY$6);
            }
            target.set(failureStrategy);
        }
    }
    
    /**
     * Unsets the "failureStrategy" attribute
     */
    public void unsetFailureStrategy()
    {
        synchronized (monitor())
        {
            check_orphaned();
            // With the attribute removed, getFailureStrategy and xgetFailureStrategy fall back to
            // the schema default again.
            get_store().remove_attribute(FAILURESTRATEGY$6);
        }
    }
}
