/*
 * Gives typed, locked access to a loop element stored in an XmlBeans store: a nested loop child of
 * this same type, a task child, and the values and var string attributes. Each accessor takes the
 * store's monitor, checks the object is still attached, then finds, adds or removes the node by
 * qualified name. Setters reuse the first existing child or attribute and copy the argument's
 * content into it, creating the node only when absent; the addNew methods always append. Because
 * the nested child has this same type, loops can nest as deep as the document goes.
 */
package com.soltevo.common.flow.xmlbeans.impl;

import com.soltevo.common.flow.xmlbeans.ForLoopType;
import com.soltevo.common.flow.xmlbeans.TaskType;

import javax.xml.namespace.QName;

import org.apache.xmlbeans.SchemaType;
import org.apache.xmlbeans.SimpleValue;
import org.apache.xmlbeans.XmlString;
import org.apache.xmlbeans.impl.values.XmlComplexContentImpl;

/**
 * An XML for(@http://www.soltevo.com/).
 *
 * This is a complex type.
 */
public class ForLoopTypeImpl extends XmlComplexContentImpl
	implements ForLoopType {
	public ForLoopTypeImpl(SchemaType sType) {
        super(sType);
    }
    
    /**
     * The nested loop and the task are namespace-qualified elements, while values and var are
     * unqualified attributes.
     */
    private static final QName FOR = new QName("http://www.soltevo.com/", "for");
    private static final QName TASK = new QName("http://www.soltevo.com/", "task");
    private static final QName VALUES = new QName("", "values");
    private static final QName VAR = new QName("", "var");
    
    /**
     * Gets the "for" element
     */
    public ForLoopType getFor() {
        synchronized (monitor()) {
            check_orphaned();
            ForLoopType target = null;
            // The child is of this same type, so calling getFor() on each result walks down
            // through nested loops until it returns null.
            target = (ForLoopType)get_store().find_element_user(FOR, 0);
            if (target == null) {
                return null;
            }
            return target;
        }
    }
    
    /**
     * True if has "for" element
     */
    public boolean isSetFor() {
        synchronized (monitor()) {
            check_orphaned();
            // Presence is judged by element count, so an empty nested loop still counts as set.
            return get_store().count_elements(FOR) != 0;
        }
    }
    
    /**
     * Sets the "for" element
     */
    public void setFor(ForLoopType forLoop) {
        synchronized (monitor()) {
            check_orphaned();
            ForLoopType target = null;
            // Reuses the first nested loop when there is one, so repeated calls overwrite it
            // rather than adding siblings; set copies forLoop's content into that node.
            target = (ForLoopType)get_store().find_element_user(FOR, 0);
            if (target == null) {
                target = (ForLoopType)get_store().add_element_user(FOR);
            }
            target.set(forLoop);
        }
    }
    
    /**
     * Appends and returns a new empty "for" element
     */
    public ForLoopType addNewFor() {
        synchronized (monitor()) {
            check_orphaned();
            ForLoopType target = null;
            // Appends even when a nested loop already exists; getFor and setFor keep working on
            // the first one.
            target = (ForLoopType)get_store().add_element_user(FOR);
            return target;
        }
    }
    
    /**
     * Unsets the "for" element
     */
    public void unsetFor() {
        synchronized (monitor()) {
            check_orphaned();
            // Removes the first nested loop together with everything inside it, including any
            // deeper loops and their tasks.
            get_store().remove_element(FOR, 0);
        }
    }
    
    /**
     * Gets the "task" element
     */
    public TaskType getTask() {
        synchronized (monitor()) {
            check_orphaned();
            TaskType target = null;
            // First task child, or null when the loop has none.
            target = (TaskType)get_store().find_element_user(TASK, 0);
            if (target == null) {
                return null;
            }
            return target;
        }
    }
    
    /**
     * True if has "task" element
     */
    public boolean isSetTask() {
        synchronized (monitor()) {
            check_orphaned();
            return get_store().count_elements(TASK) != 0;
        }
    }
    
    /**
     * Sets the "task" element
     */
    public void setTask(TaskType task) {
        synchronized (monitor()) {
            check_orphaned();
            TaskType target = null;
            // Creates the task on first use; afterwards set copies the argument's content over the
            // existing task.
            target = (TaskType)get_store().find_element_user(TASK, 0);
            if (target == null) {
                target = (TaskType)get_store().add_element_user(TASK);
            }
            target.set(task);
        }
    }
    
    /**
     * Appends and returns a new empty "task" element
     */
    public TaskType addNewTask() {
        synchronized (monitor()) {
            check_orphaned();
            TaskType target = null;
            // Appends another task even if one exists; getTask keeps returning the first.
            target = (TaskType)get_store().add_element_user(TASK);
            return target;
        }
    }
    
    /**
     * Unsets the "task" element
     */
    public void unsetTask() {
        synchronized (monitor()) {
            check_orphaned();
            get_store().remove_element(TASK, 0);
        }
    }
    
    /**
     * Gets the "values" attribute
     */
    public String getValues() {
        synchronized (monitor()) {
            check_orphaned();
            SimpleValue target = null;
            // Null means the attribute is absent; an attribute written with an empty value returns
            // an empty string instead.
            target = (SimpleValue)get_store().find_attribute_user(VALUES);
            if (target == null) {
                return null;
            }
            return target.getStringValue();
        }
    }
    
    /**
     * Gets (as xml) the "values" attribute
     */
    public XmlString xgetValues() {
        synchronized (monitor()) {
            check_orphaned();
            XmlString target = null;
            // Exposes the typed attribute node itself, or null when absent.
            target = (XmlString)get_store().find_attribute_user(VALUES);
            return target;
        }
    }
    
    /**
     * Sets the "values" attribute
     */
    public void setValues(String values) {
        synchronized (monitor()) {
            check_orphaned();
            SimpleValue target = null;
            // Adds the attribute only when missing, then writes the text, so the element never
            // holds values twice.
            target = (SimpleValue)get_store().find_attribute_user(VALUES);
            if (target == null) {
                target = (SimpleValue)get_store().add_attribute_user(VALUES);
            }
            target.setStringValue(values);
        }
    }
    
    /**
     * Sets (as xml) the "values" attribute
     */
    public void xsetValues(XmlString values) {
        synchronized (monitor()) {
            check_orphaned();
            XmlString target = null;
            // Copies the value of the given XmlString into the attribute, creating the attribute
            // first when needed.
            target = (XmlString)get_store().find_attribute_user(VALUES);
            if (target == null) {
                target = (XmlString)get_store().add_attribute_user(VALUES);
            }
            target.set(values);
        }
    }
    
    /**
     * Gets the "var" attribute
     */
    public String getVar() {
        synchronized (monitor()) {
            check_orphaned();
            SimpleValue target = null;
            // As with values, null here means the attribute is absent, not empty.
            target = (SimpleValue)get_store().find_attribute_user(VAR);
            if (target == null) {
                return null;
            }
            return target.getStringValue();
        }
    }
    
    /**
     * Gets (as xml) the "var" attribute
     */
    public XmlString xgetVar() {
        synchronized (monitor()) {
            check_orphaned();
            XmlString target = null;
            target = (XmlString)get_store().find_attribute_user(VAR);
            return target;
        }
    }
    
    /**
     * Sets the "var" attribute
     */
    public void setVar(String var) {
        synchronized (monitor()) {
            check_orphaned();
            SimpleValue target = null;
            // First call creates the attribute; later calls overwrite its text.
            target = (SimpleValue)get_store().find_attribute_user(VAR);
            if (target == null) {
                target = (SimpleValue)get_store().add_attribute_user(VAR);
            }
            target.setStringValue(var);
        }
    }
    
    /**
     * Sets (as xml) the "var" attribute
     */
    public void xsetVar(XmlString var) {
        synchronized (monitor()) {
            check_orphaned();
            XmlString target = null;
            // Typed counterpart of setVar: copies the XmlString's value in, creating the attribute
            // if needed.
            target = (XmlString)get_store().find_attribute_user(VAR);
            if (target == null) {
                target = (XmlString)get_store().add_attribute_user(VAR);
            }
            target.set(var);
        }
    }
}
