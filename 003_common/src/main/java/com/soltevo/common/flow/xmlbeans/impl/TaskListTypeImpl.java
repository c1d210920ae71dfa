/*
 * Wraps a task-list XML element so Java code can read and edit its three kinds of child elements:
 * task, checkpoint and for. Each kind gets the same accessors: a snapshot array, indexed get and
 * set, a count, insert, append, remove, and a live List view built on the indexed calls. Every
 * public method locks monitor(), calls check_orphaned() and then works on get_store(), the XML
 * store behind this object, looking elements up by the QName constants. An index counts only the
 * elements of one name. So task 2 is the third task child, however many checkpoint or for elements
 * lie between.
 */
package com.soltevo.common.flow.xmlbeans.impl;

import com.soltevo.common.flow.xmlbeans.CheckpointType;
import com.soltevo.common.flow.xmlbeans.ForLoopType;
import com.soltevo.common.flow.xmlbeans.TaskListType;
import com.soltevo.common.flow.xmlbeans.TaskType;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

import javax.xml.namespace.QName;

import org.apache.xmlbeans.SchemaType;
import org.apache.xmlbeans.impl.values.XmlComplexContentImpl;

/**
 * An XML task list holding "task", "checkpoint" and "for" elements.
 *
 * This is a complex type.
 */
public class TaskListTypeImpl extends XmlComplexContentImpl implements TaskListType
{
    
    /**
     * The schema type is handed straight to the base class, which ties this object to that type.
     */
    public TaskListTypeImpl(SchemaType sType)
    {
        super(sType);
    }
    
    /**
     * All three element names share one namespace. Lookups match on namespace and local name
     * together, so a task element in any other namespace is neither found nor counted.
     */
    private static final QName TASK$0 = 
        new QName("http://www.soltevo.com/", "task");
    private static final QName CHECKPOINT$2 = 
        new QName("http://www.soltevo.com/", "checkpoint");
    private static final QName FOR$4 = 
        new QName("http://www.soltevo.com/", "for");
    
    
    /**
     * Gets a List of "task" elements
     */
    public List<TaskType> getTaskList()
    {
        // The view holds no elements of its own. Each call goes back through the indexed
        // accessors, so it always shows the current document and edits through it change the XML
        // at once. AbstractList builds iteration, add(o), contains and the rest from these five
        // methods.
        final class TaskList extends AbstractList<TaskType>
        {
            public TaskType get(int i)
                { return TaskListTypeImpl.this.getTaskArray(i); }
            
            public TaskType set(int i, TaskType o)
            {
                // The old element is read before the write because setTaskArray copies o's
                // contents into that same element. The returned object is the one still in the
                // document, now holding the new contents.
                TaskType old = TaskListTypeImpl.this.getTaskArray(i);
                TaskListTypeImpl.this.setTaskArray(i, o);
                return old;
            }
            
            /**
             * The insert comes first so that an empty task exists at position i for o's contents
             * to be copied into; o itself is not placed in the document.
             */
            public void add(int i, TaskType o)
                { TaskListTypeImpl.this.insertNewTask(i).set(o); }
            
            public TaskType remove(int i)
            {
                // The element is fetched before removal because it can no longer be reached by
                // index once removeTask has run.
                TaskType old = TaskListTypeImpl.this.getTaskArray(i);
                TaskListTypeImpl.this.removeTask(i);
                return old;
            }
            
            public int size()
                { return TaskListTypeImpl.this.sizeOfTaskArray(); }
            
        }
        
        // The lock and orphan check cover only the creation of the view. Each later call on the
        // view takes the lock again through the accessor it uses.
        synchronized (monitor())
        {
            check_orphaned();
            return new TaskList();
        }
    }
    
    /**
     * Gets array of all "task" elements
     */
    public TaskType[] getTaskArray()
    {
        synchronized (monitor())
        {
            check_orphaned();
            // The store fills this list with every task child. The array is a fresh snapshot, so
            // later inserts or removals do not change its length, but its entries are the element
            // objects themselves.
            List targetList = new ArrayList();
            get_store().find_all_element_users(TASK$0, targetList);
            TaskType[] result = new TaskType[targetList.size()];
            targetList.toArray(result);
            return result;
        }
    }
    
    /**
     * Gets ith "task" element
     */
    public TaskType getTaskArray(int i)
    {
        synchronized (monitor())
        {
            check_orphaned();
            TaskType target = null;
            // The store gives null when there is no task at index i. That case becomes an
            // IndexOutOfBoundsException with no message.
            target = (TaskType)get_store().find_element_user(TASK$0, i);
            if (target == null)
            {
                throw new IndexOutOfBoundsException();
            }
            return target;
        }
    }
    
    /**
     * Returns number of "task" element
     */
    public int sizeOfTaskArray()
    {
        synchronized (monitor())
        {
            check_orphaned();
            return get_store().count_elements(TASK$0);
        }
    }
    
    /**
     * Sets array of all "task" element
     */
    public void setTaskArray(TaskType[] taskArray)
    {
        synchronized (monitor())
        {
            check_orphaned();
            // arraySetterHelper makes the task children match taskArray in count and content. The
            // checkpoint and for children are left as they are.
            arraySetterHelper(taskArray, TASK$0);
        }
    }
    
    /**
     * Sets ith "task" element
     */
    public void setTaskArray(int i, TaskType task)
    {
        synchronized (monitor())
        {
            check_orphaned();
            TaskType target = null;
            // An existing element is required: this method never creates one, so an index equal to
            // the current count also throws.
            target = (TaskType)get_store().find_element_user(TASK$0, i);
            if (target == null)
            {
                throw new IndexOutOfBoundsException();
            }
            // set copies the given value into the element already in the document. The task
            // argument itself is not attached.
            target.set(task);
        }
    }
    
    /**
     * Inserts and returns a new empty value (as xml) as the ith "task" element
     */
    public TaskType insertNewTask(int i)
    {
        synchronized (monitor())
        {
            check_orphaned();
            TaskType target = null;
            // The new task is empty and placed at task position i; the caller fills it through the
            // returned object.
            target = (TaskType)get_store().insert_element_user(TASK$0, i);
            return target;
        }
    }
    
    /**
     * Appends and returns a new empty value (as xml) as the last "task" element
     */
    public TaskType addNewTask()
    {
        synchronized (monitor())
        {
            check_orphaned();
            TaskType target = null;
            // Unlike insertNewTask, no index is needed: the new empty task goes after the existing
            // task elements.
            target = (TaskType)get_store().add_element_user(TASK$0);
            return target;
        }
    }
    
    /**
     * Removes the ith "task" element
     */
    public void removeTask(int i)
    {
        synchronized (monitor())
        {
            check_orphaned();
            // Later tasks shift down by one, so indexes held from before the removal point one
            // element further on.
            get_store().remove_element(TASK$0, i);
        }
    }
    
    /**
     * Gets a List of "checkpoint" elements
     */
    public List<CheckpointType> getCheckpointList()
    {
        // Same live-view design as the task list, bound to checkpoint elements through the
        // checkpoint accessors.
        final class CheckpointList extends AbstractList<CheckpointType>
        {
            public CheckpointType get(int i)
                { return TaskListTypeImpl.this.getCheckpointArray(i); }
            
            public CheckpointType set(int i, CheckpointType o)
            {
                // Returns the element that stays in the document, which after setCheckpointArray
                // holds o's contents.
                CheckpointType old = TaskListTypeImpl.this.getCheckpointArray(i);
                TaskListTypeImpl.this.setCheckpointArray(i, o);
                return old;
            }
            
            public void add(int i, CheckpointType o)
                { TaskListTypeImpl.this.insertNewCheckpoint(i).set(o); }
            
            public CheckpointType remove(int i)
            {
                CheckpointType old = TaskListTypeImpl.this.getCheckpointArray(i);
                TaskListTypeImpl.this.removeCheckpoint(i);
                return old;
            }
            
            public int size()
                { return TaskListTypeImpl.this.sizeOfCheckpointArray(); }
            
        }
        
        synchronized (monitor())
        {
            check_orphaned();
            return new CheckpointList();
        }
    }
    
    /**
     * Gets array of all "checkpoint" elements
     */
    public CheckpointType[] getCheckpointArray()
    {
        synchronized (monitor())
        {
            check_orphaned();
            List targetList = new ArrayList();
            // The snapshot holds only checkpoint children. Changing the array afterwards does not
            // change the document.
            get_store().find_all_element_users(CHECKPOINT$2, targetList);
            CheckpointType[] result = new CheckpointType[targetList.size()];
            targetList.toArray(result);
            return result;
        }
    }
    
    /**
     * Gets ith "checkpoint" element
     */
    public CheckpointType getCheckpointArray(int i)
    {
        synchronized (monitor())
        {
            check_orphaned();
            CheckpointType target = null;
            // The index counts checkpoint elements only. A miss comes back as null and is turned
            // into IndexOutOfBoundsException.
            target = (CheckpointType)get_store().find_element_user(CHECKPOINT$2, i);
            if (target == null)
            {
                throw new IndexOutOfBoundsException();
            }
            return target;
        }
    }
    
    /**
     * Returns number of "checkpoint" element
     */
    public int sizeOfCheckpointArray()
    {
        synchronized (monitor())
        {
            check_orphaned();
            return get_store().count_elements(CHECKPOINT$2);
        }
    }
    
    /**
     * Sets array of all "checkpoint" element
     */
    public void setCheckpointArray(CheckpointType[] checkpointArray)
    {
        synchronized (monitor())
        {
            check_orphaned();
            // The checkpoint children are made to match the array; tasks and for elements are
            // untouched.
            arraySetterHelper(checkpointArray, CHECKPOINT$2);
        }
    }
    
    /**
     * Sets ith "checkpoint" element
     */
    public void setCheckpointArray(int i, CheckpointType checkpoint)
    {
        synchronized (monitor())
        {
            check_orphaned();
            CheckpointType target = null;
            target = (CheckpointType)get_store().find_element_user(CHECKPOINT$2, i);
            if (target == null)
            {
                throw new IndexOutOfBoundsException();
            }
            // Contents are copied into the existing checkpoint rather than replacing it.
            target.set(checkpoint);
        }
    }
    
    /**
     * Inserts and returns a new empty value (as xml) as the ith "checkpoint" element
     */
    public CheckpointType insertNewCheckpoint(int i)
    {
        synchronized (monitor())
        {
            check_orphaned();
            CheckpointType target = null;
            // The returned checkpoint is empty until the caller fills it.
            target = (CheckpointType)get_store().insert_element_user(CHECKPOINT$2, i);
            return target;
        }
    }
    
    /**
     * Appends and returns a new empty value (as xml) as the last "checkpoint" element
     */
    public CheckpointType addNewCheckpoint()
    {
        synchronized (monitor())
        {
            check_orphaned();
            CheckpointType target = null;
            target = (CheckpointType)get_store().add_element_user(CHECKPOINT$2);
            return target;
        }
    }
    
    /**
     * Removes the ith "checkpoint" element
     */
    public void removeCheckpoint(int i)
    {
        synchronized (monitor())
        {
            check_orphaned();
            // Checkpoints after i move down one index.
            get_store().remove_element(CHECKPOINT$2, i);
        }
    }
    
    /**
     * Gets a List of "for" elements
     */
    public List<ForLoopType> getForList()
    {
        // Live view over the for elements, working the same way as the other two lists.
        final class ForList extends AbstractList<ForLoopType>
        {
            public ForLoopType get(int i)
                { return TaskListTypeImpl.this.getForArray(i); }
            
            public ForLoopType set(int i, ForLoopType o)
            {
                ForLoopType old = TaskListTypeImpl.this.getForArray(i);
                TaskListTypeImpl.this.setForArray(i, o);
                return old;
            }
            
            /**
             * The empty element made by insertNewFor receives a copy of o; o is not itself
             * attached.
             */
            public void add(int i, ForLoopType o)
                { TaskListTypeImpl.this.insertNewFor(i).set(o); }
            
            public ForLoopType remove(int i)
            {
                ForLoopType old = TaskListTypeImpl.this.getForArray(i);
                TaskListTypeImpl.this.removeFor(i);
                return old;
            }
            
            public int size()
                { return TaskListTypeImpl.this.sizeOfForArray(); }
            
        }
        
        synchronized (monitor())
        {
            check_orphaned();
            return new ForList();
        }
    }
    
    /**
     * Gets array of all "for" elements
     */
    public ForLoopType[] getForArray()
    {
        synchronized (monitor())
        {
            check_orphaned();
            List targetList = new ArrayList();
            // Only for children are gathered, so the array length equals sizeOfForArray at the
            // moment of the call.
            get_store().find_all_element_users(FOR$4, targetList);
            ForLoopType[] result = new ForLoopType[targetList.size()];
            targetList.toArray(result);
            return result;
        }
    }
    
    /**
     * Gets ith "for" element
     */
    public ForLoopType getForArray(int i)
    {
        synchronized (monitor())
        {
            check_orphaned();
            ForLoopType target = null;
            // Null from the store means no for element at that index and is reported as
            // IndexOutOfBoundsException.
            target = (ForLoopType)get_store().find_element_user(FOR$4, i);
            if (target == null)
            {
                throw new IndexOutOfBoundsException();
            }
            return target;
        }
    }
    
    /**
     * Returns number of "for" element
     */
    public int sizeOfForArray()
    {
        synchronized (monitor())
        {
            check_orphaned();
            return get_store().count_elements(FOR$4);
        }
    }
    
    /**
     * Sets array of all "for" element
     */
    public void setForArray(ForLoopType[] xforArray)
    {
        synchronized (monitor())
        {
            check_orphaned();
            // Replaces the run of for children so it matches xforArray in count and content.
            arraySetterHelper(xforArray, FOR$4);
        }
    }
    
    /**
     * Sets ith "for" element
     */
    public void setForArray(int i, ForLoopType xfor)
    {
        synchronized (monitor())
        {
            check_orphaned();
            ForLoopType target = null;
            target = (ForLoopType)get_store().find_element_user(FOR$4, i);
            if (target == null)
            {
                throw new IndexOutOfBoundsException();
            }
            // Copies xfor's contents into the element already stored at index i.
            target.set(xfor);
        }
    }
    
    /**
     * Inserts and returns a new empty value (as xml) as the ith "for" element
     */
    public ForLoopType insertNewFor(int i)
    {
        synchronized (monitor())
        {
            check_orphaned();
            ForLoopType target = null;
            target = (ForLoopType)get_store().insert_element_user(FOR$4, i);
            return target;
        }
    }
    
    /**
     * Appends and returns a new empty value (as xml) as the last "for" element
     */
    public ForLoopType addNewFor()
    {
        synchronized (monitor())
        {
            check_orphaned();
            ForLoopType target = null;
            target = (ForLoopType)get_store().add_element_user(FOR$4);
            return target;
        }
    }
    
    /**
     * Removes the ith "for" element
     */
    public void removeFor(int i)
    {
        synchronized (monitor())
        {
            check_orphaned();
            // Removes only the i-th for element; tasks and checkpoints keep their indexes.
            get_store().remove_element(FOR$4, i);
        }
    }
}
