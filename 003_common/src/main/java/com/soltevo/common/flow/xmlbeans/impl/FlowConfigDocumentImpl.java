/*
 * Gives typed, locked access to a flow-config document held in an XmlBeans store.
 * FlowConfigDocumentImpl wraps the single root element, and the nested FlowConfigImpl exposes the
 * root's content: repeated taskdef and operation children (by index, as an array snapshot or as a
 * live List view), an optional diagnostic child, and the release-version and interface-version
 * attributes. Every accessor takes the store's monitor, checks the object is still attached, then
 * finds, inserts, adds or removes nodes by qualified name. Single-valued setters reuse the first
 * existing node and copy the argument's content into it, creating the node only when absent. The
 * addNew methods always append, and the indexed setters throw when the index is past the end.
 */
package com.soltevo.common.flow.xmlbeans.impl;

import com.soltevo.common.flow.xmlbeans.DiagnosticType;
import com.soltevo.common.flow.xmlbeans.FlowConfigDocument;
import com.soltevo.common.flow.xmlbeans.OperationType;
import com.soltevo.common.flow.xmlbeans.TaskdefType;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

import javax.xml.namespace.QName;

import org.apache.xmlbeans.SchemaType;
import org.apache.xmlbeans.SimpleValue;
import org.apache.xmlbeans.XmlString;
import org.apache.xmlbeans.impl.values.XmlComplexContentImpl;

/**
 * An XML document holding a "flow-config" element.
 */
public class FlowConfigDocumentImpl extends XmlComplexContentImpl
    implements FlowConfigDocument
{
	/**
	 * Only hands the schema type to the base class; all element and attribute data lives in the
	 * store reached through get_store(), not in fields of this object.
	 */
	public FlowConfigDocumentImpl(SchemaType sType)
    {
        super(sType);
    }

    /**
     * Qualified name of the root element in the schema's target namespace; lookups match on
     * namespace and local name together, so a flow-config element in any other namespace is not
     * found.
     */
    private static final QName FLOW_CONFIG = new QName("http://www.soltevo.com/", "flow-config");
    
    /**
     * Gets the "flow-config" element
     */
    public FlowConfig getFlowConfig()
    {
        // Takes the XmlBeans lock for this object's store, so the lookup cannot interleave with
        // edits made through other objects on the same store.
        synchronized (monitor())
        {
            // Throws before touching the store if this object has been detached from its document,
            // so a stale reference fails fast instead of reading a store it no longer belongs to.
            check_orphaned();
            FlowConfig target = null;
            // Index 0 picks the first flow-config child; find_element_user returns null rather
            // than throwing when there is none, so an empty document makes this getter return
            // null.
            target = (FlowConfig)get_store().find_element_user(FLOW_CONFIG, 0);
            if (target == null)
            {
                return null;
            }
            return target;
        }
    }
    
    /**
     * Sets the "flow-config" element
     */
    public void setFlowConfig(FlowConfig flowConfig)
    {
        synchronized (monitor())
        {
            check_orphaned();
            FlowConfig target = null;
            // Reuses the existing root when present, so calling the setter twice overwrites one
            // element instead of creating a sibling.
            target = (FlowConfig)get_store().find_element_user(FLOW_CONFIG, 0);
            if (target == null)
            {
                target = (FlowConfig)get_store().add_element_user(FLOW_CONFIG);
            }
            // XmlObject.set copies the argument's content into the stored element; the argument
            // object itself is not linked into this document.
            target.set(flowConfig);
        }
    }
    
    /**
     * Appends and returns a new empty "flow-config" element
     */
    public FlowConfig addNewFlowConfig()
    {
        synchronized (monitor())
        {
            check_orphaned();
            FlowConfig target = null;
            // Appends even when a flow-config already exists; getFlowConfig and setFlowConfig keep
            // working on the first one at index 0.
            target = (FlowConfig)get_store().add_element_user(FLOW_CONFIG);
            return target;
        }
    }

    /**
     * An XML flow-config(@http://www.soltevo.com/).
     *
     * This is a complex type.
     */
    public static class FlowConfigImpl extends XmlComplexContentImpl
    	implements FlowConfig
    {
    	public FlowConfigImpl(SchemaType sType)
        {
            // Like the outer class, keeps no state of its own; every member below reads and writes
            // the store.
            super(sType);
        }
        
        /**
         * Child elements are qualified with the target namespace, while the two attribute names
         * below use the empty namespace, so they match unprefixed attributes on the flow-config
         * element.
         */
        private static final QName TASKDEF = new QName("http://www.soltevo.com/", "taskdef");
        private static final QName OPERATION = new QName("http://www.soltevo.com/", "operation");
        private static final QName DIAGNOSTIC = new QName("http://www.soltevo.com/", "diagnostic");
        private static final QName RELEASE_VERSION = new QName("", "release-version");
        private static final QName INTERFACE_VERSION = new QName("", "interface-version");
        
        /**
         * Gets a List of "taskdef" elements
         */
        public List<TaskdefType> getTaskdefList()
        {
            // Live view with no element storage of its own: each List call is forwarded to the
            // indexed taskdef accessors, so size and contents follow edits made by any route,
            // including direct store changes.
            final class TaskdefList extends AbstractList<TaskdefType>
            {
                /**
                 * An index at or past the end surfaces as IndexOutOfBoundsException from
                 * getTaskdefArray(int), which matches the List contract.
                 */
                @Override
				public TaskdefType get(int i)
                    { return FlowConfigImpl.this.getTaskdefArray(i); }
                @Override
				public TaskdefType set(int i, TaskdefType o)
                {
                    // Captures the element at i before the write; setTaskdefArray(i, o) copies o's
                    // content into that same node rather than swapping nodes, and throws
                    // IndexOutOfBoundsException when i is past the end.
                    TaskdefType old = FlowConfigImpl.this.getTaskdefArray(i);
                    FlowConfigImpl.this.setTaskdefArray(i, o);
                    return old;
                }
                /**
                 * Inserts in two steps: insertNewTaskdef(i) creates an empty element at position
                 * i, then set copies o into it. For example, with three taskdefs, add(1, x) puts x
                 * at index 1 and moves the former entries at 1 and 2 to 2 and 3.
                 * AbstractList.add(o) calls this with i equal to size().
                 */
                @Override
				public void add(int i, TaskdefType o)
                    { FlowConfigImpl.this.insertNewTaskdef(i).set(o); }
                @Override
				public TaskdefType remove(int i)
                {
                    // Must read before removing, because after removeTaskdef(i) index i refers to
                    // what used to be the next element.
                    TaskdefType old = FlowConfigImpl.this.getTaskdefArray(i);
                    FlowConfigImpl.this.removeTaskdef(i);
                    return old;
                }
                /**
                 * Recounted from the store on every call, so the view never caches a length.
                 */
                @Override
				public int size()
                    { return FlowConfigImpl.this.sizeOfTaskdefArray(); }
            }
            
            // Only the creation is locked here; each later list call takes the monitor again
            // through the outer method it delegates to, and no lock is held between two list
            // calls.
            synchronized (monitor())
            {
                check_orphaned();
                return new TaskdefList();
            }
        }
        
        /**
         * Gets array of all "taskdef" elements
         */
        public TaskdefType[] getTaskdefArray()
        {
            synchronized (monitor())
            {
                check_orphaned();
                // find_all_element_users collects every taskdef child in document order into this
                // list.
                List targetList = new ArrayList();
                get_store().find_all_element_users(TASKDEF, targetList);
                // The new array is sized to the count at this moment, so it is a snapshot: its
                // length does not follow later inserts or removals, though its entries are the
                // store's own element objects.
                TaskdefType[] result = new TaskdefType[targetList.size()];
                targetList.toArray(result);
                return result;
            }
        }
        
        /**
         * Gets ith "taskdef" element
         */
        public TaskdefType getTaskdefArray(int i)
        {
            synchronized (monitor())
            {
                check_orphaned();
                TaskdefType target = null;
                // find_element_user returns null past the last element; this is turned into
                // IndexOutOfBoundsException, so callers get a List-style failure instead of null.
                target = (TaskdefType)get_store().find_element_user(TASKDEF, i);
                if (target == null)
                {
                    throw new IndexOutOfBoundsException();
                }
                return target;
            }
        }
        
        /**
         * Returns number of "taskdef" element
         */
        public int sizeOfTaskdefArray()
        {
            synchronized (monitor())
            {
                check_orphaned();
                // count_elements counts only children with this exact name, so operation and
                // diagnostic siblings do not affect the result.
                return get_store().count_elements(TASKDEF);
            }
        }
        
        /**
         * Sets array of all "taskdef" element
         */
        public void setTaskdefArray(TaskdefType[] taskdefArray)
        {
            synchronized (monitor())
            {
                check_orphaned();
                // arraySetterHelper makes the run of taskdef children match the given array,
                // adding or removing elements as needed; children with other names are not
                // touched.
                arraySetterHelper(taskdefArray, TASKDEF);
            }
        }
        
        /**
         * Sets ith "taskdef" element
         */
        public void setTaskdefArray(int i, TaskdefType taskdef)
        {
            synchronized (monitor())
            {
                check_orphaned();
                TaskdefType target = null;
                // Overwrites only an element that already exists and never creates one, so i must
                // be below sizeOfTaskdefArray().
                target = (TaskdefType)get_store().find_element_user(TASKDEF, i);
                if (target == null)
                {
                    throw new IndexOutOfBoundsException();
                }
                target.set(taskdef);
            }
        }
        
        /**
         * Inserts and returns a new empty value (as xml) as the ith "taskdef" element
         */
        public TaskdefType insertNewTaskdef(int i)
        {
            synchronized (monitor())
            {
                check_orphaned();
                TaskdefType target = null;
                // The new empty element takes position i among the taskdefs, and the ones from i
                // onward shift up by one.
                target = (TaskdefType)get_store().insert_element_user(TASKDEF, i);
                return target;
            }
        }
        
        /**
         * Appends and returns a new empty value (as xml) as the last "taskdef" element
         */
        public TaskdefType addNewTaskdef()
        {
            synchronized (monitor())
            {
                check_orphaned();
                TaskdefType target = null;
                // The new empty taskdef becomes the last one, at index sizeOfTaskdefArray() - 1.
                target = (TaskdefType)get_store().add_element_user(TASKDEF);
                return target;
            }
        }
        
        /**
         * Removes the ith "taskdef" element
         */
        public void removeTaskdef(int i)
        {
            synchronized (monitor())
            {
                check_orphaned();
                // Later taskdefs shift down by one: with three elements, removing index 0 makes
                // the former index 1 the new index 0, so removing while stepping forward by index
                // skips elements.
                get_store().remove_element(TASKDEF, i);
            }
        }
        
        /**
         * Gets a List of "operation" elements
         */
        public List<OperationType> getOperationList()
        {
            // Same live-view pattern as the taskdef list, backed by the operation accessors
            // instead; the same index rules and shifting apply.
            final class OperationList extends AbstractList<OperationType>
            {
                @Override
				public OperationType get(int i)
                    { return FlowConfigImpl.this.getOperationArray(i); }
                @Override
				public OperationType set(int i, OperationType o)
                {
                    OperationType old = FlowConfigImpl.this.getOperationArray(i);
                    FlowConfigImpl.this.setOperationArray(i, o);
                    return old;
                }
                @Override
				public void add(int i, OperationType o)
                    { FlowConfigImpl.this.insertNewOperation(i).set(o); }
                @Override
                public OperationType remove(int i)
                {
                    // Read before removal, because removeOperation(i) shifts the following
                    // operations down into index i.
                    OperationType old = FlowConfigImpl.this.getOperationArray(i);
                    FlowConfigImpl.this.removeOperation(i);
                    return old;
                }
                @Override
                public int size()
                    { return FlowConfigImpl.this.sizeOfOperationArray(); }
            }
            
            synchronized (monitor())
            {
                check_orphaned();
                return new OperationList();
            }
        }
        
        /**
         * Gets array of all "operation" elements
         */
        public OperationType[] getOperationArray()
        {
            synchronized (monitor())
            {
                check_orphaned();
                List targetList = new ArrayList();
                // Collects every operation child in document order; the copy below fixes the array
                // length at the current count.
                get_store().find_all_element_users(OPERATION, targetList);
                OperationType[] result = new OperationType[targetList.size()];
                targetList.toArray(result);
                return result;
            }
        }
        
        /**
         * Gets ith "operation" element
         */
        public OperationType getOperationArray(int i)
        {
            synchronized (monitor())
            {
                check_orphaned();
                OperationType target = null;
                // A null from the store means i is past the last operation, which is reported as
                // IndexOutOfBoundsException.
                target = (OperationType)get_store().find_element_user(OPERATION, i);
                if (target == null)
                {
                    throw new IndexOutOfBoundsException();
                }
                return target;
            }
        }
        
        /**
         * Returns number of "operation" element
         */
        public int sizeOfOperationArray()
        {
            synchronized (monitor())
            {
                check_orphaned();
                return get_store().count_elements(OPERATION);
            }
        }
        
        /**
         * Sets array of all "operation" element
         */
        public void setOperationArray(OperationType[] operationArray)
        {
            synchronized (monitor())
            {
                check_orphaned();
                // Replaces only the operation children to match the array; taskdef and diagnostic
                // children stay as they are.
                arraySetterHelper(operationArray, OPERATION);
            }
        }
        
        /**
         * Sets ith "operation" element
         */
        public void setOperationArray(int i, OperationType operation)
        {
            synchronized (monitor())
            {
                check_orphaned();
                OperationType target = null;
                // Requires an existing operation at i; nothing is created here, unlike
                // setDiagnostic.
                target = (OperationType)get_store().find_element_user(OPERATION, i);
                if (target == null)
                {
                    throw new IndexOutOfBoundsException();
                }
                target.set(operation);
            }
        }
        
        /**
         * Inserts and returns a new empty value (as xml) as the ith "operation" element
         */
        public OperationType insertNewOperation(int i)
        {
            synchronized (monitor())
            {
                check_orphaned();
                OperationType target = null;
                // Operations from index i onward move up one place to make room for the new empty
                // element.
                target = (OperationType)get_store().insert_element_user(OPERATION, i);
                return target;
            }
        }
        
        /**
         * Appends and returns a new empty value (as xml) as the last "operation" element
         */
        public OperationType addNewOperation()
        {
            synchronized (monitor())
            {
                check_orphaned();
                OperationType target = null;
                target = (OperationType)get_store().add_element_user(OPERATION);
                return target;
            }
        }
        
        /**
         * Removes the ith "operation" element
         */
        public void removeOperation(int i)
        {
            synchronized (monitor())
            {
                check_orphaned();
                // Operations after i shift down by one, so a stored index no longer points at the
                // same element afterwards.
                get_store().remove_element(OPERATION, i);
            }
        }
        
        /**
         * Gets the "diagnostic" element
         */
        public DiagnosticType getDiagnostic()
        {
            synchronized (monitor())
            {
                check_orphaned();
                DiagnosticType target = null;
                // Optional single child: the result is null when absent and the first diagnostic
                // when present.
                target = (DiagnosticType)get_store().find_element_user(DIAGNOSTIC, 0);
                if (target == null)
                {
                    return null;
                }
                return target;
            }
        }
        
        /**
         * True if has "diagnostic" element
         */
        public boolean isSetDiagnostic()
        {
            synchronized (monitor())
            {
                check_orphaned();
                // Presence is judged by element count, so a diagnostic element with no content
                // still counts as set.
                return get_store().count_elements(DIAGNOSTIC) != 0;
            }
        }
        
        /**
         * Sets the "diagnostic" element
         */
        public void setDiagnostic(DiagnosticType diagnostic)
        {
            synchronized (monitor())
            {
                check_orphaned();
                DiagnosticType target = null;
                // Creates the diagnostic on first use and otherwise overwrites the first one, so
                // repeated calls never add siblings.
                target = (DiagnosticType)get_store().find_element_user(DIAGNOSTIC, 0);
                if (target == null)
                {
                    target = (DiagnosticType)get_store().add_element_user(DIAGNOSTIC);
                }
                target.set(diagnostic);
            }
        }
        
        /**
         * Appends and returns a new empty "diagnostic" element
         */
        public DiagnosticType addNewDiagnostic()
        {
            synchronized (monitor())
            {
                check_orphaned();
                DiagnosticType target = null;
                // Appends even when a diagnostic already exists; getDiagnostic and setDiagnostic
                // keep using the first, at index 0.
                target = (DiagnosticType)get_store().add_element_user(DIAGNOSTIC);
                return target;
            }
        }
        
        /**
         * Unsets the "diagnostic" element
         */
        public void unsetDiagnostic()
        {
            synchronized (monitor())
            {
                check_orphaned();
                // Removes only the first diagnostic, at index 0.
                get_store().remove_element(DIAGNOSTIC, 0);
            }
        }
        
        /**
         * Gets the "release-version" attribute
         */
        public String getReleaseVersion()
        {
            synchronized (monitor())
            {
                check_orphaned();
                SimpleValue target = null;
                // A missing attribute gives null, while one present with an empty value gives an
                // empty string, so callers can tell absent from empty.
                target = (SimpleValue)get_store().find_attribute_user(RELEASE_VERSION);
                if (target == null)
                {
                    return null;
                }
                return target.getStringValue();
            }
        }
        
        /**
         * Gets (as xml) the "release-version" attribute
         */
        public XmlString xgetReleaseVersion()
        {
            synchronized (monitor())
            {
                check_orphaned();
                XmlString target = null;
                // Returns the attribute's XmlString node itself, or null when absent, so callers
                // can validate or copy the typed value instead of only reading its text.
                target = (XmlString)get_store().find_attribute_user(RELEASE_VERSION);
                return target;
            }
        }
        
        /**
         * True if has "release-version" attribute
         */
        public boolean isSetReleaseVersion()
        {
            synchronized (monitor())
            {
                check_orphaned();
                // Tests presence only; an empty value still counts as set.
                return get_store().find_attribute_user(RELEASE_VERSION) != null;
            }
        }
        
        /**
         * Sets the "release-version" attribute
         */
        public void setReleaseVersion(String releaseVersion)
        {
            synchronized (monitor())
            {
                check_orphaned();
                SimpleValue target = null;
                // Creates the attribute on first use, then writes the text; an element holds each
                // attribute name at most once, so later calls overwrite the same attribute.
                target = (SimpleValue)get_store().find_attribute_user(RELEASE_VERSION);
                if (target == null)
                {
                    target = (SimpleValue)get_store().add_attribute_user(RELEASE_VERSION);
                }
                target.setStringValue(releaseVersion);
            }
        }
        
        /**
         * Sets (as xml) the "release-version" attribute
         */
        public void xsetReleaseVersion(XmlString releaseVersion)
        {
            synchronized (monitor())
            {
                check_orphaned();
                XmlString target = null;
                // Copies the given XmlString's value into the attribute, creating the attribute
                // first if it is missing.
                target = (XmlString)get_store().find_attribute_user(RELEASE_VERSION);
                if (target == null)
                {
                    target = (XmlString)get_store().add_attribute_user(RELEASE_VERSION);
                }
                target.set(releaseVersion);
            }
        }
        
        /**
         * Unsets the "release-version" attribute
         */
        public void unsetReleaseVersion()
        {
            synchronized (monitor())
            {
                check_orphaned();
                // Afterwards isSetReleaseVersion returns false and getReleaseVersion returns null.
                get_store().remove_attribute(RELEASE_VERSION);
            }
        }
        
        /**
         * Gets the "interface-version" attribute
         */
        public String getInterfaceVersion()
        {
            synchronized (monitor())
            {
                check_orphaned();
                SimpleValue target = null;
                // Same null-versus-empty rule as release-version: null means the attribute is
                // absent.
                target = (SimpleValue)get_store().find_attribute_user(INTERFACE_VERSION);
                if (target == null)
                {
                    return null;
                }
                return target.getStringValue();
            }
        }
        
        /**
         * Gets (as xml) the "interface-version" attribute
         */
        public XmlString xgetInterfaceVersion()
        {
            synchronized (monitor())
            {
                check_orphaned();
                XmlString target = null;
                target = (XmlString)get_store().find_attribute_user(INTERFACE_VERSION);
                return target;
            }
        }
        
        /**
         * True if has "interface-version" attribute
         */
        public boolean isSetInterfaceVersion()
        {
            synchronized (monitor())
            {
                check_orphaned();
                // Presence check only; the attribute's value is not inspected.
                return get_store().find_attribute_user(INTERFACE_VERSION) != null;
            }
        }
        
        /**
         * Sets the "interface-version" attribute
         */
        public void setInterfaceVersion(String interfaceVersion)
        {
            synchronized (monitor())
            {
                check_orphaned();
                SimpleValue target = null;
                // Adds the attribute on first use and overwrites it after that.
                target = (SimpleValue)get_store().find_attribute_user(INTERFACE_VERSION);
                if (target == null)
                {
                    target = (SimpleValue)get_store().add_attribute_user(INTERFACE_VERSION);
                }
                target.setStringValue(interfaceVersion);
            }
        }
        
        /**
         * Sets (as xml) the "interface-version" attribute
         */
        public void xsetInterfaceVersion(XmlString interfaceVersion)
        {
            synchronized (monitor())
            {
                check_orphaned();
                XmlString target = null;
                // Copies the typed value in, creating the attribute when it is absent.
                target = (XmlString)get_store().find_attribute_user(INTERFACE_VERSION);
                if (target == null)
                {
                    target = (XmlString)get_store().add_attribute_user(INTERFACE_VERSION);
                }
                target.set(interfaceVersion);
            }
        }
        
        /**
         * Unsets the "interface-version" attribute
         */
        public void unsetInterfaceVersion() {
            synchronized (monitor()) {
                check_orphaned();
                // Afterwards getInterfaceVersion returns null and xgetInterfaceVersion returns
                // null.
                get_store().remove_attribute(INTERFACE_VERSION);
            }
        }
    }
}
