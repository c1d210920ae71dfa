package com.soltevo.common.flow.xmlbeans;

import org.apache.xmlbeans.SchemaType;
import org.apache.xmlbeans.XmlBeans;
import org.apache.xmlbeans.XmlObject;

/**
 * An XML taskType(@).
 *
 * This is a complex type.
 */
public interface TaskType extends XmlObject
{
    /**
     * Resolved once, when the interface is first initialized, from the schema type system
     * registered under this class's own class loader. Every Factory method below passes this
     * handle as the expected type, so that type system must be visible to the loader that loaded
     * TaskType.
     */
    public static final SchemaType type = (SchemaType) XmlBeans.typeSystemForClassLoader(TaskType.class.getClassLoader(), "schemaorg_apache_xmlbeans.system.s218023B137418FFB3CFFA1FE4E46B0D8").resolveHandle("tasktype7067type");
    
    /**
     * Gets a List of all "input" elements
     */
    java.util.List<com.soltevo.common.flow.xmlbeans.InputParameterType> getInputList();
    
    /**
     * Gets array of all "input" elements
     */
    com.soltevo.common.flow.xmlbeans.InputParameterType[] getInputArray();
    
    /**
     * Gets ith "input" element
     */
    com.soltevo.common.flow.xmlbeans.InputParameterType getInputArray(int i);
    
    /**
     * Returns number of "input" element
     */
    int sizeOfInputArray();
    
    /**
     * Sets array of all "input" element
     */
    void setInputArray(com.soltevo.common.flow.xmlbeans.InputParameterType[] inputArray);
    
    /**
     * Sets ith "input" element
     */
    void setInputArray(int i, com.soltevo.common.flow.xmlbeans.InputParameterType input);
    
    /**
     * Inserts and returns a new empty value (as xml) as the ith "input" element
     */
    com.soltevo.common.flow.xmlbeans.InputParameterType insertNewInput(int i);
    
    /**
     * Appends and returns a new empty value (as xml) as the last "input" element
     */
    com.soltevo.common.flow.xmlbeans.InputParameterType addNewInput();
    
    /**
     * Removes the ith "input" element
     */
    void removeInput(int i);
    
    /**
     * Gets a List of all "output" elements
     */
    java.util.List<com.soltevo.common.flow.xmlbeans.OutputParameterType> getOutputList();
    
    /**
     * Gets array of all "output" elements
     */
    com.soltevo.common.flow.xmlbeans.OutputParameterType[] getOutputArray();
    
    /**
     * Gets ith "output" element
     */
    com.soltevo.common.flow.xmlbeans.OutputParameterType getOutputArray(int i);
    
    /**
     * Returns number of "output" element
     */
    int sizeOfOutputArray();
    
    /**
     * Sets array of all "output" element
     */
    void setOutputArray(com.soltevo.common.flow.xmlbeans.OutputParameterType[] outputArray);
    
    /**
     * Sets ith "output" element
     */
    void setOutputArray(int i, com.soltevo.common.flow.xmlbeans.OutputParameterType output);
    
    /**
     * Inserts and returns a new empty value (as xml) as the ith "output" element
     */
    com.soltevo.common.flow.xmlbeans.OutputParameterType insertNewOutput(int i);
    
    /**
     * Appends and returns a new empty value (as xml) as the last "output" element
     */
    com.soltevo.common.flow.xmlbeans.OutputParameterType addNewOutput();
    
    /**
     * Removes the ith "output" element
     */
    void removeOutput(int i);
    
    /**
     * Gets the "type" attribute
     */
    java.lang.String getType();
    
    /**
     * Gets (as xml) the "type" attribute
     */
    org.apache.xmlbeans.XmlString xgetType();
    
    /**
     * Sets the "type" attribute
     */
    void setType(java.lang.String type);
    
    /**
     * Sets (as xml) the "type" attribute
     */
    void xsetType(org.apache.xmlbeans.XmlString type);
    
    /**
     * Gets the "failureStrategy" attribute
     */
    java.lang.String getFailureStrategy();
    
    /**
     * Gets (as xml) the "failureStrategy" attribute
     */
    org.apache.xmlbeans.XmlString xgetFailureStrategy();
    
    /**
     * True if has "failureStrategy" attribute
     */
    boolean isSetFailureStrategy();
    
    /**
     * Sets the "failureStrategy" attribute
     */
    void setFailureStrategy(java.lang.String failureStrategy);
    
    /**
     * Sets (as xml) the "failureStrategy" attribute
     */
    void xsetFailureStrategy(org.apache.xmlbeans.XmlString failureStrategy);
    
    /**
     * Unsets the "failureStrategy" attribute
     */
    void unsetFailureStrategy();
    
    /**
     * A factory class with static methods for creating instances
     * of this type.
     */
    
    public static final class Factory
    {
        /**
         * Creates an empty instance of this type that is not tied to any input. The loader comes
         * from the current thread's context class loader, which need not be the loader used to
         * resolve type above.
         */
        public static com.soltevo.common.flow.xmlbeans.TaskType newInstance() {
          return (com.soltevo.common.flow.xmlbeans.TaskType) XmlBeans.getContextTypeLoader().newInstance( type, null );
        }
        
        /**
         * The caller's options go to the loader unchanged. Null options behave exactly like the
         * no-argument form, which passes null itself.
         */
        public static com.soltevo.common.flow.xmlbeans.TaskType newInstance(org.apache.xmlbeans.XmlOptions options) {
          return (com.soltevo.common.flow.xmlbeans.TaskType) XmlBeans.getContextTypeLoader().newInstance( type, options );
        }
        
        /** @param xmlAsString the string value to parse */
        public static com.soltevo.common.flow.xmlbeans.TaskType parse(java.lang.String xmlAsString) throws org.apache.xmlbeans.XmlException {
          // Parses the whole string as one instance of type and throws XmlException if the text is
          // not well-formed or cannot be read as this type. The cast relies on the loader
          // returning an instance of type.
          return (com.soltevo.common.flow.xmlbeans.TaskType) XmlBeans.getContextTypeLoader().parse( xmlAsString, type, null );
        }
        
        /** @param xmlAsString the string value to parse */
        public static com.soltevo.common.flow.xmlbeans.TaskType parse(java.lang.String xmlAsString, org.apache.xmlbeans.XmlOptions options) throws org.apache.xmlbeans.XmlException {
          // Same as the string form above, with the caller's options passed through unchanged.
          return (com.soltevo.common.flow.xmlbeans.TaskType) XmlBeans.getContextTypeLoader().parse( xmlAsString, type, options );
        }
        
        /** @param file the file from which to load an xml document */
        public static com.soltevo.common.flow.xmlbeans.TaskType parse(java.io.File file) throws org.apache.xmlbeans.XmlException, java.io.IOException {
          // The File, URL, InputStream and Reader forms also declare IOException, which covers
          // failures to read the source. XmlException covers problems with the content itself.
          return (com.soltevo.common.flow.xmlbeans.TaskType) XmlBeans.getContextTypeLoader().parse( file, type, null );
        }
        
        /** @param file the file from which to load an xml document */
        public static com.soltevo.common.flow.xmlbeans.TaskType parse(java.io.File file, org.apache.xmlbeans.XmlOptions options) throws org.apache.xmlbeans.XmlException, java.io.IOException {
          // Options-taking variant of the File form; null options match the one-argument call.
          return (com.soltevo.common.flow.xmlbeans.TaskType) XmlBeans.getContextTypeLoader().parse( file, type, options );
        }
        
        /**
         * The document is fetched from the URL by the loader, so network or access failures arrive
         * as IOException.
         */
        public static com.soltevo.common.flow.xmlbeans.TaskType parse(java.net.URL u) throws org.apache.xmlbeans.XmlException, java.io.IOException {
          return (com.soltevo.common.flow.xmlbeans.TaskType) XmlBeans.getContextTypeLoader().parse( u, type, null );
        }
        
        public static com.soltevo.common.flow.xmlbeans.TaskType parse(java.net.URL u, org.apache.xmlbeans.XmlOptions options) throws org.apache.xmlbeans.XmlException, java.io.IOException {
          return (com.soltevo.common.flow.xmlbeans.TaskType) XmlBeans.getContextTypeLoader().parse( u, type, options );
        }
        
        /**
         * Byte stream form; the loader decides the character encoding from the document itself.
         */
        public static com.soltevo.common.flow.xmlbeans.TaskType parse(java.io.InputStream is) throws org.apache.xmlbeans.XmlException, java.io.IOException {
          return (com.soltevo.common.flow.xmlbeans.TaskType) XmlBeans.getContextTypeLoader().parse( is, type, null );
        }
        
        public static com.soltevo.common.flow.xmlbeans.TaskType parse(java.io.InputStream is, org.apache.xmlbeans.XmlOptions options) throws org.apache.xmlbeans.XmlException, java.io.IOException {
          return (com.soltevo.common.flow.xmlbeans.TaskType) XmlBeans.getContextTypeLoader().parse( is, type, options );
        }
        
        /**
         * Character stream form; no encoding detection applies because the reader already yields
         * characters.
         */
        public static com.soltevo.common.flow.xmlbeans.TaskType parse(java.io.Reader r) throws org.apache.xmlbeans.XmlException, java.io.IOException {
          return (com.soltevo.common.flow.xmlbeans.TaskType) XmlBeans.getContextTypeLoader().parse( r, type, null );
        }
        
        public static com.soltevo.common.flow.xmlbeans.TaskType parse(java.io.Reader r, org.apache.xmlbeans.XmlOptions options) throws org.apache.xmlbeans.XmlException, java.io.IOException {
          return (com.soltevo.common.flow.xmlbeans.TaskType) XmlBeans.getContextTypeLoader().parse( r, type, options );
        }
        
        /**
         * The XMLStreamReader forms declare only XmlException and no IOException.
         */
        public static com.soltevo.common.flow.xmlbeans.TaskType parse(javax.xml.stream.XMLStreamReader sr) throws org.apache.xmlbeans.XmlException {
          return (com.soltevo.common.flow.xmlbeans.TaskType) XmlBeans.getContextTypeLoader().parse( sr, type, null );
        }
        
        public static com.soltevo.common.flow.xmlbeans.TaskType parse(javax.xml.stream.XMLStreamReader sr, org.apache.xmlbeans.XmlOptions options) throws org.apache.xmlbeans.XmlException {
          return (com.soltevo.common.flow.xmlbeans.TaskType) XmlBeans.getContextTypeLoader().parse( sr, type, options );
        }
        
        /**
         * DOM form: the given node is read as the source for one instance of type.
         */
        public static com.soltevo.common.flow.xmlbeans.TaskType parse(org.w3c.dom.Node node) throws org.apache.xmlbeans.XmlException {
          return (com.soltevo.common.flow.xmlbeans.TaskType) XmlBeans.getContextTypeLoader().parse( node, type, null );
        }
        
        public static com.soltevo.common.flow.xmlbeans.TaskType parse(org.w3c.dom.Node node, org.apache.xmlbeans.XmlOptions options) throws org.apache.xmlbeans.XmlException {
          return (com.soltevo.common.flow.xmlbeans.TaskType) XmlBeans.getContextTypeLoader().parse( node, type, options );
        }
        
        /**
         * These forms read from the XMLBeans stream API, so they also declare its
         * XMLStreamException.
         */
        public static com.soltevo.common.flow.xmlbeans.TaskType parse(org.apache.xmlbeans.xml.stream.XMLInputStream xis) throws org.apache.xmlbeans.XmlException, org.apache.xmlbeans.xml.stream.XMLStreamException {
          return (com.soltevo.common.flow.xmlbeans.TaskType) XmlBeans.getContextTypeLoader().parse( xis, type, null );
        }
        
        public static com.soltevo.common.flow.xmlbeans.TaskType parse(org.apache.xmlbeans.xml.stream.XMLInputStream xis, org.apache.xmlbeans.XmlOptions options) throws org.apache.xmlbeans.XmlException, org.apache.xmlbeans.xml.stream.XMLStreamException {
          return (com.soltevo.common.flow.xmlbeans.TaskType) XmlBeans.getContextTypeLoader().parse( xis, type, options );
        }
        
        /**
         * Returns a wrapping stream that checks events against type as they are read, instead of
         * building an instance.
         */
        public static org.apache.xmlbeans.xml.stream.XMLInputStream newValidatingXMLInputStream(org.apache.xmlbeans.xml.stream.XMLInputStream xis) throws org.apache.xmlbeans.XmlException, org.apache.xmlbeans.xml.stream.XMLStreamException {
          return XmlBeans.getContextTypeLoader().newValidatingXMLInputStream( xis, type, null );
        }
        
        public static org.apache.xmlbeans.xml.stream.XMLInputStream newValidatingXMLInputStream(org.apache.xmlbeans.xml.stream.XMLInputStream xis, org.apache.xmlbeans.XmlOptions options) throws org.apache.xmlbeans.XmlException, org.apache.xmlbeans.xml.stream.XMLStreamException {
          return XmlBeans.getContextTypeLoader().newValidatingXMLInputStream( xis, type, options );
        }
        
        /**
         * A private constructor keeps Factory a holder of static methods only.
         */
        private Factory() { } // No instance of this class allowed
    }
}
