/*
 * Wraps a single FlowConfig element as a whole XMLBeans document, and the nested FlowConfig type
 * carries the content. FlowConfig holds repeatable taskdef and operation lists, a diagnostic
 * section that may be absent, and two version strings that may also be absent; the lists are
 * reached through list, array, indexed, insert, add and remove methods, and the single values
 * through get, set, isSet and unset. Only the outer Factory can parse input; the inner
 * FlowConfig.Factory can only create empty elements. A typical read parses with
 * FlowConfigDocument.Factory, calls getFlowConfig, and then walks the taskdefs, the operations and
 * the optional diagnostic section.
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
 * Being an XmlObject at document level, an instance can be saved or validated as one complete XML
 * document.
 */
public interface FlowConfigDocument extends XmlObject
{
    /**
     * Resolved once, when this interface is initialized, through its own class loader, while the
     * Factory parses through the thread's context type loader; both must see the same schema
     * classes for the casts below to hold.
     */
    public static final SchemaType type = (SchemaType)
        XmlBeans.typeSystemForClassLoader(com.soltevo.common.flow.xmlbeans.FlowConfigDocument.class.getClassLoader(), "schemaorg_apache_xmlbeans.system.s218023B137418FFB3CFFA1FE4E46B0D8").resolveHandle("flowconfig3587doctype");
    
    /**
     * Returns the document's one FlowConfig element; there is no isSet method for it, so a
     * document made with newInstance should be given its element through addNewFlowConfig.
     */
    com.soltevo.common.flow.xmlbeans.FlowConfigDocument.FlowConfig getFlowConfig();
    
    /**
     * Replaces the document's FlowConfig element with the given value.
     */
    void setFlowConfig(com.soltevo.common.flow.xmlbeans.FlowConfigDocument.FlowConfig flowConfig);
    
    /**
     * Creates the FlowConfig element inside this document and returns it, ready for taskdefs,
     * operations and the other values to be added.
     */
    com.soltevo.common.flow.xmlbeans.FlowConfigDocument.FlowConfig addNewFlowConfig();
    
    /**
     * Holds the configuration content itself; instances normally come from getFlowConfig or
     * addNewFlowConfig on a parsed or new document.
     */
    public interface FlowConfig extends XmlObject
    {
        /**
         * Resolved by its own handle from the same named type system as the outer document type.
         */
        public static final SchemaType type = (SchemaType)
            XmlBeans.typeSystemForClassLoader(com.soltevo.common.flow.xmlbeans.FlowConfigDocument.FlowConfig.class.getClassLoader(), "schemaorg_apache_xmlbeans.system.s218023B137418FFB3CFFA1FE4E46B0D8").resolveHandle("flowconfigd87aelemtype");
        
        /**
         * Gives the taskdefs as a List in document order, convenient for iteration.
         */
        java.util.List<com.soltevo.common.flow.xmlbeans.TaskdefType> getTaskdefList();
        
        /**
         * Returns every taskdef at once as an array.
         */
        com.soltevo.common.flow.xmlbeans.TaskdefType[] getTaskdefArray();
        
        /**
         * The index must run from 0 to sizeOfTaskdefArray() minus 1; with two taskdefs, only 0 and
         * 1 are valid.
         */
        com.soltevo.common.flow.xmlbeans.TaskdefType getTaskdefArray(int i);
        
        /**
         * Counts the taskdef elements present, which is the bound for every indexed taskdef
         * method.
         */
        int sizeOfTaskdefArray();
        
        /**
         * Replaces the whole taskdef sequence with the contents of the array.
         */
        void setTaskdefArray(com.soltevo.common.flow.xmlbeans.TaskdefType[] taskdefArray);
        
        /**
         * Overwrites a single existing taskdef and leaves the count unchanged.
         */
        void setTaskdefArray(int i, com.soltevo.common.flow.xmlbeans.TaskdefType taskdef);
        
        /**
         * Inserts an empty taskdef at i and returns it; later entries shift up by one, so with
         * taskdefs 0 and 1, inserting at 0 moves them to 1 and 2.
         */
        com.soltevo.common.flow.xmlbeans.TaskdefType insertNewTaskdef(int i);
        
        /**
         * Appends an empty taskdef at the end and returns it for filling in.
         */
        com.soltevo.common.flow.xmlbeans.TaskdefType addNewTaskdef();
        
        /**
         * Removes the taskdef at i and shifts later ones down, so indexes saved before the call
         * are off by one for every entry after i.
         */
        void removeTaskdef(int i);
        
        /**
         * Operations follow the same access pattern as taskdefs, with sizeOfOperationArray as
         * their own separate bound.
         */
        java.util.List<com.soltevo.common.flow.xmlbeans.OperationType> getOperationList();
        
        com.soltevo.common.flow.xmlbeans.OperationType[] getOperationArray();
        
        com.soltevo.common.flow.xmlbeans.OperationType getOperationArray(int i);
        
        int sizeOfOperationArray();
        
        /**
         * Replaces every operation at once with the contents of the array.
         */
        void setOperationArray(com.soltevo.common.flow.xmlbeans.OperationType[] operationArray);
        
        void setOperationArray(int i, com.soltevo.common.flow.xmlbeans.OperationType operation);
        
        /**
         * Inserts an empty operation at i, moving the existing operation at i and all those after
         * it up by one.
         */
        com.soltevo.common.flow.xmlbeans.OperationType insertNewOperation(int i);
        
        com.soltevo.common.flow.xmlbeans.OperationType addNewOperation();
        
        /**
         * Removes the operation at i, and the operations after it move down one place.
         */
        void removeOperation(int i);
        
        /**
         * The diagnostic section may be absent, so check isSetDiagnostic before using what this
         * returns.
         */
        com.soltevo.common.flow.xmlbeans.DiagnosticType getDiagnostic();
        
        boolean isSetDiagnostic();
        
        void setDiagnostic(com.soltevo.common.flow.xmlbeans.DiagnosticType diagnostic);
        
        /**
         * Creates the diagnostic section and returns it for filling in; isSetDiagnostic then
         * reports true.
         */
        com.soltevo.common.flow.xmlbeans.DiagnosticType addNewDiagnostic();
        
        /**
         * Removes the whole diagnostic section, so isSetDiagnostic returns false afterwards.
         */
        void unsetDiagnostic();
        
        /**
         * Gives the release version as a String; isSetReleaseVersion tells whether one was given
         * at all.
         */
        java.lang.String getReleaseVersion();
        
        /**
         * Gives the release version as a schema-typed XmlString instead of a String.
         */
        org.apache.xmlbeans.XmlString xgetReleaseVersion();
        
        boolean isSetReleaseVersion();
        
        void setReleaseVersion(java.lang.String releaseVersion);
        
        void xsetReleaseVersion(org.apache.xmlbeans.XmlString releaseVersion);
        
        /**
         * Removes the release version rather than assigning it a value.
         */
        void unsetReleaseVersion();
        
        /**
         * The interface version accessors follow the same String, XmlString and presence rules as
         * the release version accessors.
         */
        java.lang.String getInterfaceVersion();
        
        org.apache.xmlbeans.XmlString xgetInterfaceVersion();
        
        /**
         * Test this before relying on getInterfaceVersion when an interface version may not have
         * been given.
         */
        boolean isSetInterfaceVersion();
        
        void setInterfaceVersion(java.lang.String interfaceVersion);
        
        void xsetInterfaceVersion(org.apache.xmlbeans.XmlString interfaceVersion);
        
        /**
         * After this call isSetInterfaceVersion stays false until one of the setters runs again.
         */
        void unsetInterfaceVersion();
        
        /**
         * A factory class with static methods for creating instances
         * of this type.
         */
        public static final class Factory
        {
            /**
             * Offers only newInstance for FlowConfig on its own; to read input, parse through
             * FlowConfigDocument.Factory and then call getFlowConfig.
             */
            public static com.soltevo.common.flow.xmlbeans.FlowConfigDocument.FlowConfig newInstance() {
              return (com.soltevo.common.flow.xmlbeans.FlowConfigDocument.FlowConfig) XmlBeans.getContextTypeLoader().newInstance( com.soltevo.common.flow.xmlbeans.FlowConfigDocument.FlowConfig.type, null );
            }
            
            public static com.soltevo.common.flow.xmlbeans.FlowConfigDocument.FlowConfig newInstance(XmlOptions options) {
              // Same as newInstance() but passes the caller's options to the loader.
              return (com.soltevo.common.flow.xmlbeans.FlowConfigDocument.FlowConfig) XmlBeans.getContextTypeLoader().newInstance( com.soltevo.common.flow.xmlbeans.FlowConfigDocument.FlowConfig.type, options );
            }
            
            private Factory() { } // No instance of this class allowed
        }
    }
    
    /**
     * A factory class with static methods for creating instances
     * of this type.
     */
    public static final class Factory
    {
        public static com.soltevo.common.flow.xmlbeans.FlowConfigDocument newInstance() {
          // Creates an empty document; call addNewFlowConfig to give it its FlowConfig element
          // before filling in content.
          return (com.soltevo.common.flow.xmlbeans.FlowConfigDocument) XmlBeans.getContextTypeLoader().newInstance( com.soltevo.common.flow.xmlbeans.FlowConfigDocument.type, null );
        }
        
        public static com.soltevo.common.flow.xmlbeans.FlowConfigDocument newInstance(XmlOptions options) {
          // Same as newInstance() but passes the caller's options to the loader instead of null.
          return (com.soltevo.common.flow.xmlbeans.FlowConfigDocument) XmlBeans.getContextTypeLoader().newInstance( com.soltevo.common.flow.xmlbeans.FlowConfigDocument.type, options );
        }
        
        /** @param xmlAsString the string value to parse */
        public static com.soltevo.common.flow.xmlbeans.FlowConfigDocument parse(java.lang.String xmlAsString) throws XmlException {
          // Parses the string as a complete document; the content is then reached through
          // getFlowConfig, and malformed XML is reported as XmlException.
          return (com.soltevo.common.flow.xmlbeans.FlowConfigDocument) XmlBeans.getContextTypeLoader().parse( xmlAsString, com.soltevo.common.flow.xmlbeans.FlowConfigDocument.type, null );
        }
        
        public static com.soltevo.common.flow.xmlbeans.FlowConfigDocument parse(java.lang.String xmlAsString, XmlOptions options) throws XmlException {
          return (com.soltevo.common.flow.xmlbeans.FlowConfigDocument) XmlBeans.getContextTypeLoader().parse( xmlAsString, com.soltevo.common.flow.xmlbeans.FlowConfigDocument.type, options );
        }
        
        /** @param file the file from which to load an xml document */
        public static com.soltevo.common.flow.xmlbeans.FlowConfigDocument parse(File file) throws XmlException, IOException {
          // Reads and parses the file, with read failures as IOException and XML errors as
          // XmlException.
          return (com.soltevo.common.flow.xmlbeans.FlowConfigDocument) XmlBeans.getContextTypeLoader().parse( file, com.soltevo.common.flow.xmlbeans.FlowConfigDocument.type, null );
        }
        
        public static com.soltevo.common.flow.xmlbeans.FlowConfigDocument parse(File file, XmlOptions options) throws XmlException, IOException {
          return (com.soltevo.common.flow.xmlbeans.FlowConfigDocument) XmlBeans.getContextTypeLoader().parse( file, com.soltevo.common.flow.xmlbeans.FlowConfigDocument.type, options );
        }
        
        public static com.soltevo.common.flow.xmlbeans.FlowConfigDocument parse(java.net.URL u) throws XmlException, IOException {
          // Loads the content behind the URL and parses it as a whole document.
          return (com.soltevo.common.flow.xmlbeans.FlowConfigDocument) XmlBeans.getContextTypeLoader().parse( u, com.soltevo.common.flow.xmlbeans.FlowConfigDocument.type, null );
        }
        
        public static com.soltevo.common.flow.xmlbeans.FlowConfigDocument parse(java.net.URL u, XmlOptions options) throws XmlException, IOException {
          return (com.soltevo.common.flow.xmlbeans.FlowConfigDocument) XmlBeans.getContextTypeLoader().parse( u, com.soltevo.common.flow.xmlbeans.FlowConfigDocument.type, options );
        }
        
        public static com.soltevo.common.flow.xmlbeans.FlowConfigDocument parse(InputStream is) throws XmlException, IOException {
          // Reads bytes, so the encoding comes from the document's declaration or byte order mark.
          return (com.soltevo.common.flow.xmlbeans.FlowConfigDocument) XmlBeans.getContextTypeLoader().parse( is, com.soltevo.common.flow.xmlbeans.FlowConfigDocument.type, null );
        }
        
        public static com.soltevo.common.flow.xmlbeans.FlowConfigDocument parse(InputStream is, XmlOptions options) throws XmlException, IOException {
          return (com.soltevo.common.flow.xmlbeans.FlowConfigDocument) XmlBeans.getContextTypeLoader().parse( is, com.soltevo.common.flow.xmlbeans.FlowConfigDocument.type, options );
        }
        
        public static com.soltevo.common.flow.xmlbeans.FlowConfigDocument parse(Reader r) throws XmlException, IOException {
          // Takes characters that are already decoded, so any encoding declared in the document is
          // not used.
          return (com.soltevo.common.flow.xmlbeans.FlowConfigDocument) XmlBeans.getContextTypeLoader().parse( r, com.soltevo.common.flow.xmlbeans.FlowConfigDocument.type, null );
        }
        
        public static com.soltevo.common.flow.xmlbeans.FlowConfigDocument parse(Reader r, XmlOptions options) throws XmlException, IOException {
          return (com.soltevo.common.flow.xmlbeans.FlowConfigDocument) XmlBeans.getContextTypeLoader().parse( r, com.soltevo.common.flow.xmlbeans.FlowConfigDocument.type, options );
        }
        
        public static com.soltevo.common.flow.xmlbeans.FlowConfigDocument parse(XMLStreamReader sr) throws XmlException {
          // Parses from a StAX reader that the caller provides; only XmlException is declared.
          return (com.soltevo.common.flow.xmlbeans.FlowConfigDocument) XmlBeans.getContextTypeLoader().parse( sr, com.soltevo.common.flow.xmlbeans.FlowConfigDocument.type, null );
        }
        
        public static com.soltevo.common.flow.xmlbeans.FlowConfigDocument parse(XMLStreamReader sr, XmlOptions options) throws XmlException {
          return (com.soltevo.common.flow.xmlbeans.FlowConfigDocument) XmlBeans.getContextTypeLoader().parse( sr, com.soltevo.common.flow.xmlbeans.FlowConfigDocument.type, options );
        }
        
        public static com.soltevo.common.flow.xmlbeans.FlowConfigDocument parse(Node node) throws XmlException {
          // Builds the document from an existing DOM node instead of from raw text.
          return (com.soltevo.common.flow.xmlbeans.FlowConfigDocument) XmlBeans.getContextTypeLoader().parse( node, com.soltevo.common.flow.xmlbeans.FlowConfigDocument.type, null );
        }
        
        public static com.soltevo.common.flow.xmlbeans.FlowConfigDocument parse(Node node, XmlOptions options) throws XmlException {
          return (com.soltevo.common.flow.xmlbeans.FlowConfigDocument) XmlBeans.getContextTypeLoader().parse( node, com.soltevo.common.flow.xmlbeans.FlowConfigDocument.type, options );
        }
        
        public static com.soltevo.common.flow.xmlbeans.FlowConfigDocument parse(XMLInputStream xis) throws XmlException, XMLStreamException {
          // Parses from an XMLBeans XMLInputStream event stream, which can also throw
          // XMLStreamException.
          return (com.soltevo.common.flow.xmlbeans.FlowConfigDocument) XmlBeans.getContextTypeLoader().parse( xis, com.soltevo.common.flow.xmlbeans.FlowConfigDocument.type, null );
        }
        
        public static com.soltevo.common.flow.xmlbeans.FlowConfigDocument parse(XMLInputStream xis, XmlOptions options) throws XmlException, XMLStreamException {
          return (com.soltevo.common.flow.xmlbeans.FlowConfigDocument) XmlBeans.getContextTypeLoader().parse( xis, com.soltevo.common.flow.xmlbeans.FlowConfigDocument.type, options );
        }
        
        public static XMLInputStream newValidatingXMLInputStream(XMLInputStream xis) throws XmlException, XMLStreamException {
          // Returns a wrapper that validates the stream's events against the document type as they
          // are read, instead of building a document.
          return XmlBeans.getContextTypeLoader().newValidatingXMLInputStream( xis, com.soltevo.common.flow.xmlbeans.FlowConfigDocument.type, null );
        }
        
        public static XMLInputStream newValidatingXMLInputStream(XMLInputStream xis, XmlOptions options) throws XmlException, XMLStreamException {
          return XmlBeans.getContextTypeLoader().newValidatingXMLInputStream( xis, com.soltevo.common.flow.xmlbeans.FlowConfigDocument.type, options );
        }
        
        private Factory() { } // No instance of this class allowed
    }
}
