/*
 * Gives Java access, through Apache XMLBeans, to a schema type that holds a repeating sequence of
 * field elements and an optional class string. The fields can be handled as a List, as an array,
 * or by zero-based index, and the insert, append and remove operations shift the positions of
 * later fields. The accessors for the class value carry the suffix 1 because Object.getClass() is
 * final and returns a Class, so an interface cannot declare a getClass() that returns a String.
 * Instances come from the Factory, which creates or parses them against the type handle declared
 * below.
 */
package com.soltevo.common.sysinfo.xmlbeans;

import org.apache.xmlbeans.XmlObject;

/**
 * An XML version.
 *
 * This is a complex type.
 */
public interface Version extends XmlObject
{
    /**
     * Uses the same type-system lookup name as SysinfoConfigDocument and Task, with the handle
     * picking the Version type. It is resolved when the interface is first initialized, and every
     * Factory method below passes it on.
     */
    public static final org.apache.xmlbeans.SchemaType type = (org.apache.xmlbeans.SchemaType)
        org.apache.xmlbeans.XmlBeans.typeSystemForClassLoader(Version.class.getClassLoader(), "schemaorg_apache_xmlbeans.system.s573FC1A7EDDFC29721CF88BBCCA1C55A").resolveHandle("versionce00type");
    
    /**
     * Gets a List of "field" elements
     */
    java.util.List<com.soltevo.common.sysinfo.xmlbeans.Field> getFieldList();
    
    /**
     * Gets array of all "field" elements
     */
    com.soltevo.common.sysinfo.xmlbeans.Field[] getFieldArray();
    
    /**
     * Gets ith "field" element
     */
    com.soltevo.common.sysinfo.xmlbeans.Field getFieldArray(int i);
    
    /**
     * Returns number of "field" element
     */
    int sizeOfFieldArray();
    
    /**
     * Sets array of all "field" element
     */
    void setFieldArray(com.soltevo.common.sysinfo.xmlbeans.Field[] fieldArray);
    
    /**
     * Sets ith "field" element
     */
    void setFieldArray(int i, com.soltevo.common.sysinfo.xmlbeans.Field field);
    
    /**
     * Inserts and returns a new empty value (as xml) as the ith "field" element
     */
    com.soltevo.common.sysinfo.xmlbeans.Field insertNewField(int i);
    
    /**
     * Appends and returns a new empty value (as xml) as the last "field" element
     */
    com.soltevo.common.sysinfo.xmlbeans.Field addNewField();
    
    /**
     * Removes the ith "field" element
     */
    void removeField(int i);
    
    /**
     * Gets the "class" property
     */
    java.lang.String getClass1();
    
    /**
     * Gets (as xml) the "class" property
     */
    org.apache.xmlbeans.XmlString xgetClass1();
    
    /**
     * True if has "class" property
     */
    boolean isSetClass1();
    
    /**
     * Sets the "class" property
     */
    void setClass1(java.lang.String class1);
    
    /**
     * Sets (as xml) the "class" property
     */
    void xsetClass1(org.apache.xmlbeans.XmlString class1);
    
    /**
     * Unsets the "class" property
     */
    void unsetClass1();
    
    /**
     * Static methods for creating and parsing instances of this type.
     */
    public static final class Factory
    {
        /**
         * Creates an empty Version, with sizeOfFieldArray() at zero and isSetClass1() false.
         * Fields then go in by index. For example, with three fields, insertNewField(1) puts the
         * new field at index 1 and moves the fields at indexes 1 and 2 to 2 and 3, making four. A
         * following removeField(0) shifts every remaining field down by one, leaving three.
         */
        public static com.soltevo.common.sysinfo.xmlbeans.Version newInstance() {
          return (com.soltevo.common.sysinfo.xmlbeans.Version) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().newInstance( com.soltevo.common.sysinfo.xmlbeans.Version.type, null ); }
        
        /**
         * Options-taking form. Passing null gives exactly the no-argument result, because that
         * overload delegates with null.
         */
        public static com.soltevo.common.sysinfo.xmlbeans.Version newInstance(org.apache.xmlbeans.XmlOptions options) {
          return (com.soltevo.common.sysinfo.xmlbeans.Version) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().newInstance( com.soltevo.common.sysinfo.xmlbeans.Version.type, options ); }
        
        /** @param xmlAsString the string value to parse */
        public static com.soltevo.common.sysinfo.xmlbeans.Version parse(java.lang.String xmlAsString) throws org.apache.xmlbeans.XmlException {
          // Parses text as a Version. The number of field elements found becomes
          // sizeOfFieldArray(), and their document order sets their indexes; for example, the
          // second field element in the text is getFieldArray(1).
          return (com.soltevo.common.sysinfo.xmlbeans.Version) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( xmlAsString, com.soltevo.common.sysinfo.xmlbeans.Version.type, null ); }
        
        public static com.soltevo.common.sysinfo.xmlbeans.Version parse(java.lang.String xmlAsString, org.apache.xmlbeans.XmlOptions options) throws org.apache.xmlbeans.XmlException {
          // String parse with the caller's options forwarded unchanged to the loader.
          return (com.soltevo.common.sysinfo.xmlbeans.Version) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( xmlAsString, com.soltevo.common.sysinfo.xmlbeans.Version.type, options ); }
        
        /** @param file the file from which to load an xml document */
        public static com.soltevo.common.sysinfo.xmlbeans.Version parse(java.io.File file) throws org.apache.xmlbeans.XmlException, java.io.IOException {
          // Reads the whole file as a Version. IOException reports a file that cannot be read, and
          // XmlException reports content that cannot be parsed or typed.
          return (com.soltevo.common.sysinfo.xmlbeans.Version) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( file, com.soltevo.common.sysinfo.xmlbeans.Version.type, null ); }
        
        public static com.soltevo.common.sysinfo.xmlbeans.Version parse(java.io.File file, org.apache.xmlbeans.XmlOptions options) throws org.apache.xmlbeans.XmlException, java.io.IOException {
          // File parse with options. Null selects the same defaults as the plain file form.
          return (com.soltevo.common.sysinfo.xmlbeans.Version) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( file, com.soltevo.common.sysinfo.xmlbeans.Version.type, options ); }
        
        public static com.soltevo.common.sysinfo.xmlbeans.Version parse(java.net.URL u) throws org.apache.xmlbeans.XmlException, java.io.IOException {
          // Opens the URL and parses its content. Access failures and XML errors can both surface
          // from this call.
          return (com.soltevo.common.sysinfo.xmlbeans.Version) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( u, com.soltevo.common.sysinfo.xmlbeans.Version.type, null ); }
        
        public static com.soltevo.common.sysinfo.xmlbeans.Version parse(java.net.URL u, org.apache.xmlbeans.XmlOptions options) throws org.apache.xmlbeans.XmlException, java.io.IOException {
          // URL parse with options forwarded to the context type loader.
          return (com.soltevo.common.sysinfo.xmlbeans.Version) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( u, com.soltevo.common.sysinfo.xmlbeans.Version.type, options ); }
        
        public static com.soltevo.common.sysinfo.xmlbeans.Version parse(java.io.InputStream is) throws org.apache.xmlbeans.XmlException, java.io.IOException {
          // Parses from bytes, leaving the character encoding to be determined from the XML
          // content itself.
          return (com.soltevo.common.sysinfo.xmlbeans.Version) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( is, com.soltevo.common.sysinfo.xmlbeans.Version.type, null ); }
        
        public static com.soltevo.common.sysinfo.xmlbeans.Version parse(java.io.InputStream is, org.apache.xmlbeans.XmlOptions options) throws org.apache.xmlbeans.XmlException, java.io.IOException {
          // Byte-stream parse with options. Null matches the single-argument stream form.
          return (com.soltevo.common.sysinfo.xmlbeans.Version) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( is, com.soltevo.common.sysinfo.xmlbeans.Version.type, options ); }
        
        public static com.soltevo.common.sysinfo.xmlbeans.Version parse(java.io.Reader r) throws org.apache.xmlbeans.XmlException, java.io.IOException {
          // Parses already-decoded characters, so an encoding named in the XML declaration does
          // not affect how they are read.
          return (com.soltevo.common.sysinfo.xmlbeans.Version) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( r, com.soltevo.common.sysinfo.xmlbeans.Version.type, null ); }
        
        public static com.soltevo.common.sysinfo.xmlbeans.Version parse(java.io.Reader r, org.apache.xmlbeans.XmlOptions options) throws org.apache.xmlbeans.XmlException, java.io.IOException {
          // Reader parse with options forwarded unchanged.
          return (com.soltevo.common.sysinfo.xmlbeans.Version) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( r, com.soltevo.common.sysinfo.xmlbeans.Version.type, options ); }
        
        public static com.soltevo.common.sysinfo.xmlbeans.Version parse(javax.xml.stream.XMLStreamReader sr) throws org.apache.xmlbeans.XmlException {
          // Pulls events from a caller-supplied StAX reader. No IOException is declared, unlike
          // the file, URL and stream forms.
          return (com.soltevo.common.sysinfo.xmlbeans.Version) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( sr, com.soltevo.common.sysinfo.xmlbeans.Version.type, null ); }
        
        public static com.soltevo.common.sysinfo.xmlbeans.Version parse(javax.xml.stream.XMLStreamReader sr, org.apache.xmlbeans.XmlOptions options) throws org.apache.xmlbeans.XmlException {
          // StAX variant with options.
          return (com.soltevo.common.sysinfo.xmlbeans.Version) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( sr, com.soltevo.common.sysinfo.xmlbeans.Version.type, options ); }
        
        public static com.soltevo.common.sysinfo.xmlbeans.Version parse(org.w3c.dom.Node node) throws org.apache.xmlbeans.XmlException {
          // Builds a Version from an existing DOM node, typed by the same handle that every other
          // overload uses.
          return (com.soltevo.common.sysinfo.xmlbeans.Version) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( node, com.soltevo.common.sysinfo.xmlbeans.Version.type, null ); }
        
        public static com.soltevo.common.sysinfo.xmlbeans.Version parse(org.w3c.dom.Node node, org.apache.xmlbeans.XmlOptions options) throws org.apache.xmlbeans.XmlException {
          // DOM variant with options. Null gives the defaults.
          return (com.soltevo.common.sysinfo.xmlbeans.Version) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( node, com.soltevo.common.sysinfo.xmlbeans.Version.type, options ); }
        
        public static com.soltevo.common.sysinfo.xmlbeans.Version parse(org.apache.xmlbeans.xml.stream.XMLInputStream xis) throws org.apache.xmlbeans.XmlException, org.apache.xmlbeans.xml.stream.XMLStreamException {
          // Parses XMLBeans' own XMLInputStream events, which adds XMLStreamException to the
          // declared failures.
          return (com.soltevo.common.sysinfo.xmlbeans.Version) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( xis, com.soltevo.common.sysinfo.xmlbeans.Version.type, null ); }
        
        public static com.soltevo.common.sysinfo.xmlbeans.Version parse(org.apache.xmlbeans.xml.stream.XMLInputStream xis, org.apache.xmlbeans.XmlOptions options) throws org.apache.xmlbeans.XmlException, org.apache.xmlbeans.xml.stream.XMLStreamException {
          // XMLInputStream parse with options forwarded to the loader.
          return (com.soltevo.common.sysinfo.xmlbeans.Version) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( xis, com.soltevo.common.sysinfo.xmlbeans.Version.type, options ); }
        
        public static org.apache.xmlbeans.xml.stream.XMLInputStream newValidatingXMLInputStream(org.apache.xmlbeans.xml.stream.XMLInputStream xis) throws org.apache.xmlbeans.XmlException, org.apache.xmlbeans.xml.stream.XMLStreamException {
          // Instead of returning a Version object, wraps the event stream so that each event is
          // checked against the Version type as the caller reads it.
          return org.apache.xmlbeans.XmlBeans.getContextTypeLoader().newValidatingXMLInputStream( xis, com.soltevo.common.sysinfo.xmlbeans.Version.type, null ); }
        
        public static org.apache.xmlbeans.xml.stream.XMLInputStream newValidatingXMLInputStream(org.apache.xmlbeans.xml.stream.XMLInputStream xis, org.apache.xmlbeans.XmlOptions options) throws org.apache.xmlbeans.XmlException, org.apache.xmlbeans.xml.stream.XMLStreamException {
          // Validating wrapper with options. Null matches the one-argument form.
          return org.apache.xmlbeans.XmlBeans.getContextTypeLoader().newValidatingXMLInputStream( xis, com.soltevo.common.sysinfo.xmlbeans.Version.type, options ); }
        
        /**
         * The private constructor prevents instances, so Factory is reached only through its
         * static methods.
         */
        private Factory() { } // No instance of this class allowed
    }
}
