/*
 * Models a schema type that holds a repeatable register list, a tasks list, an abortTasks list
 * that may be absent, and a threadpool string, as an XMLBeans typed view with a nested Factory for
 * creating and parsing it. Registers can be reached as a whole or by index, and the insert, add
 * and remove methods change the element sequence in place. Tasks and threadpool have no isSet or
 * unset methods, so this interface can read and replace them but cannot test for them or remove
 * them; abortTasks can be both tested and removed. Each Factory call goes through the thread's
 * context type loader with the static type field.
 */
package com.soltevo.common.flow.xmlbeans;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;

import javax.xml.stream.XMLStreamReader;

import org.apache.xmlbeans.SchemaType;
import org.apache.xmlbeans.XmlBeans;
import org.apache.xmlbeans.XmlException;
import org.apache.xmlbeans.XmlObject;
import org.apache.xmlbeans.XmlOptions;
import org.apache.xmlbeans.xml.stream.XMLInputStream;
import org.apache.xmlbeans.xml.stream.XMLStreamException;
import org.w3c.dom.Node;

/**
 * As an XmlObject, each instance can also be validated, copied and saved with the general XMLBeans
 * operations.
 */
public interface DiagnosticType extends XmlObject
{
    /**
     * Resolved once, when this interface is initialized, through its own class loader from the
     * same named type system as the neighbouring types, but by a handle of its own.
     */
    public static final SchemaType type = (SchemaType)
        XmlBeans.typeSystemForClassLoader(com.soltevo.common.flow.xmlbeans.DiagnosticType.class.getClassLoader(), "schemaorg_apache_xmlbeans.system.s218023B137418FFB3CFFA1FE4E46B0D8").resolveHandle("diagnostictype8fc5type");
    
    /**
     * Gives the registers as a List in document order, for callers who want to iterate rather than
     * index.
     */
    java.util.List<com.soltevo.common.flow.xmlbeans.RegisterDeclarationType> getRegisterList();
    
    /**
     * Returns every register at once as an array, as an alternative to the List form above.
     */
    com.soltevo.common.flow.xmlbeans.RegisterDeclarationType[] getRegisterArray();
    
    /**
     * The index must run from 0 to sizeOfRegisterArray() minus 1; with three registers the valid
     * indexes are 0, 1 and 2.
     */
    com.soltevo.common.flow.xmlbeans.RegisterDeclarationType getRegisterArray(int i);
    
    /**
     * Counts the register elements currently present; this count bounds the indexed getter, the
     * indexed setter and removeRegister.
     */
    int sizeOfRegisterArray();
    
    /**
     * Replaces the whole register sequence with the contents of the given array, whatever its
     * length.
     */
    void setRegisterArray(com.soltevo.common.flow.xmlbeans.RegisterDeclarationType[] registerArray);
    
    /**
     * Overwrites the register at index i only; to make the sequence longer, use insertNewRegister
     * or addNewRegister.
     */
    void setRegisterArray(int i, com.soltevo.common.flow.xmlbeans.RegisterDeclarationType register);
    
    /**
     * Inserts a fresh register at index i and returns it for filling in; registers from i onward
     * shift up by one, so with registers 0 to 2, inserting at 1 moves the old 1 and 2 to positions
     * 2 and 3.
     */
    com.soltevo.common.flow.xmlbeans.RegisterDeclarationType insertNewRegister(int i);
    
    /**
     * Appends an empty register after the last one and returns it, so the caller fills in the
     * returned object rather than building one separately.
     */
    com.soltevo.common.flow.xmlbeans.RegisterDeclarationType addNewRegister();
    
    /**
     * Removes the register at i and shifts later registers down by one, so any index saved before
     * the call points one element too far for everything after i.
     */
    void removeRegister(int i);
    
    /**
     * No isSetTasks method exists, so this interface offers no way to check whether tasks are
     * present; addNewTasks creates the element to be filled in.
     */
    com.soltevo.common.flow.xmlbeans.TaskListType getTasks();
    
    void setTasks(com.soltevo.common.flow.xmlbeans.TaskListType tasks);
    
    com.soltevo.common.flow.xmlbeans.TaskListType addNewTasks();
    
    /**
     * Unlike tasks, this list may be absent, so test isSetAbortTasks before relying on what this
     * returns.
     */
    com.soltevo.common.flow.xmlbeans.TaskListType getAbortTasks();
    
    boolean isSetAbortTasks();
    
    void setAbortTasks(com.soltevo.common.flow.xmlbeans.TaskListType abortTasks);
    
    /**
     * Creates the abortTasks list and returns it for filling in; isSetAbortTasks then reports
     * true.
     */
    com.soltevo.common.flow.xmlbeans.TaskListType addNewAbortTasks();
    
    /**
     * Drops the abortTasks list entirely, which returns the object to the state where
     * isSetAbortTasks is false.
     */
    void unsetAbortTasks();
    
    /**
     * Threadpool has only get and set forms and no isSet or unset, so it can be read and replaced
     * but not removed through this interface.
     */
    java.lang.String getThreadpool();
    
    /**
     * Gives the threadpool value as a schema-typed XmlString instead of a plain String.
     */
    org.apache.xmlbeans.XmlString xgetThreadpool();
    
    void setThreadpool(java.lang.String threadpool);
    
    void xsetThreadpool(org.apache.xmlbeans.XmlString threadpool);
    
    /**
     * Every method casts the loader's result to DiagnosticType, and each overload without options
     * passes null so that default loader options apply.
     */
    public static final class Factory
    {
        public static com.soltevo.common.flow.xmlbeans.DiagnosticType newInstance() {
          // Creates an empty instance in which no register, tasks, abortTasks or threadpool
          // content has been added yet.
          return (com.soltevo.common.flow.xmlbeans.DiagnosticType) XmlBeans.getContextTypeLoader().newInstance( com.soltevo.common.flow.xmlbeans.DiagnosticType.type, null );
        }
        
        public static com.soltevo.common.flow.xmlbeans.DiagnosticType newInstance(XmlOptions options) {
          return (com.soltevo.common.flow.xmlbeans.DiagnosticType) XmlBeans.getContextTypeLoader().newInstance( com.soltevo.common.flow.xmlbeans.DiagnosticType.type, options );
        }
        
        /** @param xmlAsString the string value to parse */
        public static com.soltevo.common.flow.xmlbeans.DiagnosticType parse(java.lang.String xmlAsString) throws XmlException {
          // Parses the string as a single XML value of this type; malformed input is reported as
          // XmlException.
          return (com.soltevo.common.flow.xmlbeans.DiagnosticType) XmlBeans.getContextTypeLoader().parse( xmlAsString, com.soltevo.common.flow.xmlbeans.DiagnosticType.type, null );
        }
        
        public static com.soltevo.common.flow.xmlbeans.DiagnosticType parse(java.lang.String xmlAsString, XmlOptions options) throws XmlException {
          return (com.soltevo.common.flow.xmlbeans.DiagnosticType) XmlBeans.getContextTypeLoader().parse( xmlAsString, com.soltevo.common.flow.xmlbeans.DiagnosticType.type, options );
        }
        
        /** @param file the file from which to load an xml document */
        public static com.soltevo.common.flow.xmlbeans.DiagnosticType parse(File file) throws XmlException, IOException {
          // Reads and parses the file, so read failures surface as IOException and XML errors as
          // XmlException.
          return (com.soltevo.common.flow.xmlbeans.DiagnosticType) XmlBeans.getContextTypeLoader().parse( file, com.soltevo.common.flow.xmlbeans.DiagnosticType.type, null );
        }
        
        public static com.soltevo.common.flow.xmlbeans.DiagnosticType parse(File file, XmlOptions options) throws XmlException, IOException {
          return (com.soltevo.common.flow.xmlbeans.DiagnosticType) XmlBeans.getContextTypeLoader().parse( file, com.soltevo.common.flow.xmlbeans.DiagnosticType.type, options );
        }
        
        public static com.soltevo.common.flow.xmlbeans.DiagnosticType parse(java.net.URL u) throws XmlException, IOException {
          return (com.soltevo.common.flow.xmlbeans.DiagnosticType) XmlBeans.getContextTypeLoader().parse( u, com.soltevo.common.flow.xmlbeans.DiagnosticType.type, null );
        }
        
        public static com.soltevo.common.flow.xmlbeans.DiagnosticType parse(java.net.URL u, XmlOptions options) throws XmlException, IOException {
          return (com.soltevo.common.flow.xmlbeans.DiagnosticType) XmlBeans.getContextTypeLoader().parse( u, com.soltevo.common.flow.xmlbeans.DiagnosticType.type, options );
        }
        
        public static com.soltevo.common.flow.xmlbeans.DiagnosticType parse(InputStream is) throws XmlException, IOException {
          // Reads bytes, so the encoding is taken from the XML itself rather than chosen by the
          // caller.
          return (com.soltevo.common.flow.xmlbeans.DiagnosticType) XmlBeans.getContextTypeLoader().parse( is, com.soltevo.common.flow.xmlbeans.DiagnosticType.type, null );
        }
        
        public static com.soltevo.common.flow.xmlbeans.DiagnosticType parse(InputStream is, XmlOptions options) throws XmlException, IOException {
          return (com.soltevo.common.flow.xmlbeans.DiagnosticType) XmlBeans.getContextTypeLoader().parse( is, com.soltevo.common.flow.xmlbeans.DiagnosticType.type, options );
        }
        
        public static com.soltevo.common.flow.xmlbeans.DiagnosticType parse(Reader r) throws XmlException, IOException {
          // Takes characters that are already decoded, so any encoding declared in the XML is not
          // used.
          return (com.soltevo.common.flow.xmlbeans.DiagnosticType) XmlBeans.getContextTypeLoader().parse( r, com.soltevo.common.flow.xmlbeans.DiagnosticType.type, null );
        }
        
        public static com.soltevo.common.flow.xmlbeans.DiagnosticType parse(Reader r, XmlOptions options) throws XmlException, IOException {
          return (com.soltevo.common.flow.xmlbeans.DiagnosticType) XmlBeans.getContextTypeLoader().parse( r, com.soltevo.common.flow.xmlbeans.DiagnosticType.type, options );
        }
        
        public static com.soltevo.common.flow.xmlbeans.DiagnosticType parse(XMLStreamReader sr) throws XmlException {
          // Parses from a StAX reader that the caller supplies; only XmlException is declared.
          return (com.soltevo.common.flow.xmlbeans.DiagnosticType) XmlBeans.getContextTypeLoader().parse( sr, com.soltevo.common.flow.xmlbeans.DiagnosticType.type, null );
        }
        
        public static com.soltevo.common.flow.xmlbeans.DiagnosticType parse(XMLStreamReader sr, XmlOptions options) throws XmlException {
          return (com.soltevo.common.flow.xmlbeans.DiagnosticType) XmlBeans.getContextTypeLoader().parse( sr, com.soltevo.common.flow.xmlbeans.DiagnosticType.type, options );
        }
        
        public static com.soltevo.common.flow.xmlbeans.DiagnosticType parse(Node node) throws XmlException {
          // Builds the instance from an existing DOM node instead of from raw text.
          return (com.soltevo.common.flow.xmlbeans.DiagnosticType) XmlBeans.getContextTypeLoader().parse( node, com.soltevo.common.flow.xmlbeans.DiagnosticType.type, null );
        }
        
        public static com.soltevo.common.flow.xmlbeans.DiagnosticType parse(Node node, XmlOptions options) throws XmlException {
          return (com.soltevo.common.flow.xmlbeans.DiagnosticType) XmlBeans.getContextTypeLoader().parse( node, com.soltevo.common.flow.xmlbeans.DiagnosticType.type, options );
        }
        
        public static com.soltevo.common.flow.xmlbeans.DiagnosticType parse(XMLInputStream xis) throws XmlException, XMLStreamException {
          return (com.soltevo.common.flow.xmlbeans.DiagnosticType) XmlBeans.getContextTypeLoader().parse( xis, com.soltevo.common.flow.xmlbeans.DiagnosticType.type, null );
        }
        
        public static com.soltevo.common.flow.xmlbeans.DiagnosticType parse(XMLInputStream xis, XmlOptions options) throws XmlException, XMLStreamException {
          return (com.soltevo.common.flow.xmlbeans.DiagnosticType) XmlBeans.getContextTypeLoader().parse( xis, com.soltevo.common.flow.xmlbeans.DiagnosticType.type, options );
        }
        
        public static XMLInputStream newValidatingXMLInputStream(XMLInputStream xis) throws XmlException, XMLStreamException {
          // Returns a wrapper that validates the events against this type as they pass, instead of
          // building an object.
          return XmlBeans.getContextTypeLoader().newValidatingXMLInputStream( xis, com.soltevo.common.flow.xmlbeans.DiagnosticType.type, null );
        }
        
        public static XMLInputStream newValidatingXMLInputStream(XMLInputStream xis, XmlOptions options) throws XmlException, XMLStreamException {
          return XmlBeans.getContextTypeLoader().newValidatingXMLInputStream( xis, com.soltevo.common.flow.xmlbeans.DiagnosticType.type, options );
        }
        
        private Factory() { } // No instance of this class allowed
    }
}
