/*
 * Gives typed XmlBeans access to a list container that holds three repeating kinds of child:
 * tasks, checkpoints and for loops. Each kind has its own accessor group with list and array
 * reads, indexed get and set, a size, and insert, add and remove. The indexes of one group count
 * only children of that kind. Instances come from the nested Factory, which creates an empty list
 * or parses one against the type constant, resolved from the same type system as the sibling
 * interfaces.
 */
package com.soltevo.common.flow.xmlbeans;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.net.URL;
import java.util.List;

import javax.xml.stream.XMLStreamReader;

import org.apache.xmlbeans.SchemaType;
import org.apache.xmlbeans.XmlBeans;
import org.apache.xmlbeans.XmlException;
import org.apache.xmlbeans.XmlObject;
import org.apache.xmlbeans.XmlOptions;
import org.apache.xmlbeans.xml.stream.XMLInputStream;
import org.apache.xmlbeans.xml.stream.XMLStreamException;
import org.w3c.dom.Node;

public interface TaskListType extends XmlObject {
    /**
     * Resolves this list type through this interface's class loader, from the same type system as
     * the register interfaces.
     */
    SchemaType type = (SchemaType)XmlBeans.typeSystemForClassLoader(TaskListType.class.getClassLoader(), "schemaorg_apache_xmlbeans.system.s218023B137418FFB3CFFA1FE4E46B0D8").resolveHandle("tasklisttype0be9type");

    /**
     * Returns the task children as a java.util.List, which suits iteration; getTaskArray gives the
     * same children as an array.
     */
    List<TaskType> getTaskList();

    TaskType[] getTaskArray();

    /**
     * The index runs from 0 to sizeOfTaskArray() - 1 and counts tasks only. For example, in a list
     * holding a task, a checkpoint and a task, getTaskArray(1) is the second task, not the
     * checkpoint.
     */
    TaskType getTaskArray(int index);

    int sizeOfTaskArray();

    /**
     * Replaces all task children with the given array, so the task count afterwards equals the
     * array's length.
     */
    void setTaskArray(TaskType[] tasks);

    void setTaskArray(int index, TaskType task);

    /**
     * Inserts an empty task at index and returns it, and tasks from index onward shift up by one.
     * For example, with 2 tasks, insertNewTask(0) leaves 3, and the former first task moves to
     * index 1.
     */
    TaskType insertNewTask(int index);

    /**
     * Appends an empty task after the last one and returns it for filling.
     */
    TaskType addNewTask();

    /**
     * Removes the task at index and shifts later tasks down by one, so when removing several tasks
     * by index, loop from the highest index down.
     */
    void removeTask(int index);

    /**
     * The checkpoint group follows the same index and size rules as the task group, but counts
     * checkpoints only.
     */
    List<CheckpointType> getCheckpointList();

    CheckpointType[] getCheckpointArray();

    CheckpointType getCheckpointArray(int index);

    int sizeOfCheckpointArray();

    void setCheckpointArray(CheckpointType[] checkpoints);

    void setCheckpointArray(int index, CheckpointType checkpoint);

    CheckpointType insertNewCheckpoint(int index);

    CheckpointType addNewCheckpoint();

    void removeCheckpoint(int index);

    /**
     * The loop group is reached through the For methods and holds ForLoopType children; it follows
     * the same rules as the other two groups.
     */
    List<ForLoopType> getForList();

    ForLoopType[] getForArray();

    ForLoopType getForArray(int index);

    int sizeOfForArray();

    void setForArray(ForLoopType[] loops);

    void setForArray(int index, ForLoopType loop);

    ForLoopType insertNewFor(int index);

    ForLoopType addNewFor();

    void removeFor(int index);

    /**
     * Creates or parses TaskListType instances; a list from newInstance has no children, so all
     * three sizes start at zero.
     */
    public static final class Factory {
        public static TaskListType newInstance() {
            return (TaskListType)XmlBeans.getContextTypeLoader().newInstance(TaskListType.type, null);
        }

        public static TaskListType newInstance(XmlOptions options) {
            return (TaskListType)XmlBeans.getContextTypeLoader().newInstance(TaskListType.type, options);
        }

        /**
         * Returns the parsed list, with its tasks, checkpoints and loops reachable through the
         * accessor groups; malformed XML throws XmlException.
         */
        public static TaskListType parse(String xml) throws XmlException {
            return (TaskListType)XmlBeans.getContextTypeLoader().parse(xml, TaskListType.type, null);
        }

        public static TaskListType parse(String xml, XmlOptions options) throws XmlException {
            return (TaskListType)XmlBeans.getContextTypeLoader().parse(xml, TaskListType.type, options);
        }

        public static TaskListType parse(File file) throws XmlException, IOException {
            return (TaskListType)XmlBeans.getContextTypeLoader().parse(file, TaskListType.type, null);
        }

        public static TaskListType parse(File file, XmlOptions options) throws XmlException, IOException {
            return (TaskListType)XmlBeans.getContextTypeLoader().parse(file, TaskListType.type, options);
        }

        public static TaskListType parse(URL url) throws XmlException, IOException {
            return (TaskListType)XmlBeans.getContextTypeLoader().parse(url, TaskListType.type, null);
        }

        public static TaskListType parse(URL url, XmlOptions options) throws XmlException, IOException {
            return (TaskListType)XmlBeans.getContextTypeLoader().parse(url, TaskListType.type, options);
        }

        public static TaskListType parse(InputStream stream) throws XmlException, IOException {
            return (TaskListType)XmlBeans.getContextTypeLoader().parse(stream, TaskListType.type, null);
        }

        public static TaskListType parse(InputStream stream, XmlOptions options) throws XmlException, IOException {
            return (TaskListType)XmlBeans.getContextTypeLoader().parse(stream, TaskListType.type, options);
        }

        public static TaskListType parse(Reader reader) throws XmlException, IOException {
            return (TaskListType)XmlBeans.getContextTypeLoader().parse(reader, TaskListType.type, null);
        }

        public static TaskListType parse(Reader reader, XmlOptions options) throws XmlException, IOException {
            return (TaskListType)XmlBeans.getContextTypeLoader().parse(reader, TaskListType.type, options);
        }

        public static TaskListType parse(XMLStreamReader streamReader) throws XmlException {
            return (TaskListType)XmlBeans.getContextTypeLoader().parse(streamReader, TaskListType.type, null);
        }

        public static TaskListType parse(XMLStreamReader streamReader, XmlOptions options) throws XmlException {
            return (TaskListType)XmlBeans.getContextTypeLoader().parse(streamReader, TaskListType.type, options);
        }

        public static TaskListType parse(Node node) throws XmlException {
            return (TaskListType)XmlBeans.getContextTypeLoader().parse(node, TaskListType.type, null);
        }

        public static TaskListType parse(Node node, XmlOptions options) throws XmlException {
            return (TaskListType)XmlBeans.getContextTypeLoader().parse(node, TaskListType.type, options);
        }

        public static TaskListType parse(XMLInputStream inputStream) throws XmlException, XMLStreamException {
            return (TaskListType)XmlBeans.getContextTypeLoader().parse(inputStream, TaskListType.type, null);
        }

        public static TaskListType parse(XMLInputStream inputStream, XmlOptions options) throws XmlException, XMLStreamException {
            return (TaskListType)XmlBeans.getContextTypeLoader().parse(inputStream, TaskListType.type, options);
        }

        /**
         * Wraps a stream so that its events are checked against the list type while they are read.
         */
        public static XMLInputStream newValidatingXMLInputStream(XMLInputStream inputStream) throws XmlException, XMLStreamException {
            return XmlBeans.getContextTypeLoader().newValidatingXMLInputStream(inputStream, TaskListType.type, null);
        }

        public static XMLInputStream newValidatingXMLInputStream(XMLInputStream inputStream, XmlOptions options) throws XmlException, XMLStreamException {
            return XmlBeans.getContextTypeLoader().newValidatingXMLInputStream(inputStream, TaskListType.type, options);
        }

        /**
         * Private constructor, which keeps Factory a holder of static methods only.
         */
        private Factory() {
        }
    }
}
