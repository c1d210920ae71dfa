/*
 * Maps a schema type that holds one task string and optional platform and version strings onto a
 * Java interface through Apache XMLBeans. Each value can be read or written as a plain String or,
 * through the x-prefixed methods, as an XmlString that keeps its schema typing. Platform and
 * version also have isSet and unset methods, while task has neither, so only the two optional
 * values can be tested for presence or removed. Instances come from the Factory, which either
 * creates an empty one or parses one from a source, always against the type handle declared below.
 */
package com.soltevo.common.sysinfo.xmlbeans;

import org.apache.xmlbeans.XmlObject;

/**
 * An XML task.
 *
 * This is a complex type.
 */
public interface Task extends XmlObject
{
    /**
     * Resolved once, when the interface is first initialized, from the same type-system name that
     * SysinfoConfigDocument and Version use, so all three bindings share one schema model. The
     * handle selects the Task type, and every Factory method below passes it on.
     */
    public static final org.apache.xmlbeans.SchemaType type = (org.apache.xmlbeans.SchemaType)
        org.apache.xmlbeans.XmlBeans.typeSystemForClassLoader(Task.class.getClassLoader(), "schemaorg_apache_xmlbeans.system.s573FC1A7EDDFC29721CF88BBCCA1C55A").resolveHandle("task5201type");
    
    /**
     * Gets the "task" property
     */
    java.lang.String getTask();
    
    /**
     * Gets (as xml) the "task" property
     */
    org.apache.xmlbeans.XmlString xgetTask();
    
    /**
     * Sets the "task" property
     */
    void setTask(java.lang.String task);
    
    /**
     * Sets (as xml) the "task" property
     */
    void xsetTask(org.apache.xmlbeans.XmlString task);
    
    /**
     * Gets the "platform" property
     */
    java.lang.String getPlatform();
    
    /**
     * Gets (as xml) the "platform" property
     */
    org.apache.xmlbeans.XmlString xgetPlatform();
    
    /**
     * True if has "platform" property
     */
    boolean isSetPlatform();
    
    /**
     * Sets the "platform" property
     */
    void setPlatform(java.lang.String platform);
    
    /**
     * Sets (as xml) the "platform" property
     */
    void xsetPlatform(org.apache.xmlbeans.XmlString platform);
    
    /**
     * Unsets the "platform" property
     */
    void unsetPlatform();
    
    /**
     * Gets the "version" property
     */
    java.lang.String getVersion();
    
    /**
     * Gets (as xml) the "version" property
     */
    org.apache.xmlbeans.XmlString xgetVersion();
    
    /**
     * True if has "version" property
     */
    boolean isSetVersion();
    
    /**
     * Sets the "version" property
     */
    void setVersion(java.lang.String version);
    
    /**
     * Sets (as xml) the "version" property
     */
    void xsetVersion(org.apache.xmlbeans.XmlString version);
    
    /**
     * Unsets the "version" property
     */
    void unsetVersion();
    
    /**
     * Static methods for creating and parsing instances of this type.
     */
    public static final class Factory
    {
        /**
         * Creates an empty Task. None of task, platform or version is present yet, so
         * isSetPlatform and isSetVersion report false until a setter runs.
         */
        public static com.soltevo.common.sysinfo.xmlbeans.Task newInstance() {
          return (com.soltevo.common.sysinfo.xmlbeans.Task) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().newInstance( com.soltevo.common.sysinfo.xmlbeans.Task.type, null ); }
        
        /**
         * Options-taking form. Passing null gives exactly the no-argument result, because that
         * overload delegates with null.
         */
        public static com.soltevo.common.sysinfo.xmlbeans.Task newInstance(org.apache.xmlbeans.XmlOptions options) {
          return (com.soltevo.common.sysinfo.xmlbeans.Task) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().newInstance( com.soltevo.common.sysinfo.xmlbeans.Task.type, options ); }
        
        /** @param xmlAsString the string value to parse */
        public static com.soltevo.common.sysinfo.xmlbeans.Task parse(java.lang.String xmlAsString) throws org.apache.xmlbeans.XmlException {
          // Parses text against the Task type. Platform and version may be missing from the text,
          // so code reading the result should test isSetPlatform and isSetVersion before relying
          // on getPlatform and getVersion.
          return (com.soltevo.common.sysinfo.xmlbeans.Task) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( xmlAsString, com.soltevo.common.sysinfo.xmlbeans.Task.type, null ); }
        
        public static com.soltevo.common.sysinfo.xmlbeans.Task parse(java.lang.String xmlAsString, org.apache.xmlbeans.XmlOptions options) throws org.apache.xmlbeans.XmlException {
          // Same as the string parse above, with the caller's options forwarded unchanged.
          return (com.soltevo.common.sysinfo.xmlbeans.Task) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( xmlAsString, com.soltevo.common.sysinfo.xmlbeans.Task.type, options ); }
        
        /** @param file the file from which to load an xml document */
        public static com.soltevo.common.sysinfo.xmlbeans.Task parse(java.io.File file) throws org.apache.xmlbeans.XmlException, java.io.IOException {
          // Reads the whole file as a Task. An unreadable file raises IOException, and content
          // that cannot be parsed or typed raises XmlException.
          return (com.soltevo.common.sysinfo.xmlbeans.Task) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( file, com.soltevo.common.sysinfo.xmlbeans.Task.type, null ); }
        
        public static com.soltevo.common.sysinfo.xmlbeans.Task parse(java.io.File file, org.apache.xmlbeans.XmlOptions options) throws org.apache.xmlbeans.XmlException, java.io.IOException {
          // File parse with options. Null options select the same defaults as the plain file form.
          return (com.soltevo.common.sysinfo.xmlbeans.Task) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( file, com.soltevo.common.sysinfo.xmlbeans.Task.type, options ); }
        
        public static com.soltevo.common.sysinfo.xmlbeans.Task parse(java.net.URL u) throws org.apache.xmlbeans.XmlException, java.io.IOException {
          // Opens the URL and parses what it returns. Both access failures and XML errors can
          // surface here.
          return (com.soltevo.common.sysinfo.xmlbeans.Task) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( u, com.soltevo.common.sysinfo.xmlbeans.Task.type, null ); }
        
        public static com.soltevo.common.sysinfo.xmlbeans.Task parse(java.net.URL u, org.apache.xmlbeans.XmlOptions options) throws org.apache.xmlbeans.XmlException, java.io.IOException {
          // URL parse with options forwarded to the context type loader.
          return (com.soltevo.common.sysinfo.xmlbeans.Task) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( u, com.soltevo.common.sysinfo.xmlbeans.Task.type, options ); }
        
        public static com.soltevo.common.sysinfo.xmlbeans.Task parse(java.io.InputStream is) throws org.apache.xmlbeans.XmlException, java.io.IOException {
          // Parses from bytes, so the character encoding is determined from the XML content
          // itself.
          return (com.soltevo.common.sysinfo.xmlbeans.Task) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( is, com.soltevo.common.sysinfo.xmlbeans.Task.type, null ); }
        
        public static com.soltevo.common.sysinfo.xmlbeans.Task parse(java.io.InputStream is, org.apache.xmlbeans.XmlOptions options) throws org.apache.xmlbeans.XmlException, java.io.IOException {
          // Byte-stream parse with options. Null matches the single-argument stream form.
          return (com.soltevo.common.sysinfo.xmlbeans.Task) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( is, com.soltevo.common.sysinfo.xmlbeans.Task.type, options ); }
        
        public static com.soltevo.common.sysinfo.xmlbeans.Task parse(java.io.Reader r) throws org.apache.xmlbeans.XmlException, java.io.IOException {
          // Parses already-decoded characters. An encoding named in the XML declaration does not
          // affect how they are read.
          return (com.soltevo.common.sysinfo.xmlbeans.Task) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( r, com.soltevo.common.sysinfo.xmlbeans.Task.type, null ); }
        
        public static com.soltevo.common.sysinfo.xmlbeans.Task parse(java.io.Reader r, org.apache.xmlbeans.XmlOptions options) throws org.apache.xmlbeans.XmlException, java.io.IOException {
          // Reader parse with options forwarded unchanged.
          return (com.soltevo.common.sysinfo.xmlbeans.Task) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( r, com.soltevo.common.sysinfo.xmlbeans.Task.type, options ); }
        
        public static com.soltevo.common.sysinfo.xmlbeans.Task parse(javax.xml.stream.XMLStreamReader sr) throws org.apache.xmlbeans.XmlException {
          // Pulls events from a caller-supplied StAX reader. No IOException is declared here,
          // unlike the file, URL and stream forms.
          return (com.soltevo.common.sysinfo.xmlbeans.Task) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( sr, com.soltevo.common.sysinfo.xmlbeans.Task.type, null ); }
        
        public static com.soltevo.common.sysinfo.xmlbeans.Task parse(javax.xml.stream.XMLStreamReader sr, org.apache.xmlbeans.XmlOptions options) throws org.apache.xmlbeans.XmlException {
          // StAX variant with options.
          return (com.soltevo.common.sysinfo.xmlbeans.Task) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( sr, com.soltevo.common.sysinfo.xmlbeans.Task.type, options ); }
        
        public static com.soltevo.common.sysinfo.xmlbeans.Task parse(org.w3c.dom.Node node) throws org.apache.xmlbeans.XmlException {
          // Builds a Task from an existing DOM node, typed by the same handle as every other
          // overload.
          return (com.soltevo.common.sysinfo.xmlbeans.Task) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( node, com.soltevo.common.sysinfo.xmlbeans.Task.type, null ); }
        
        public static com.soltevo.common.sysinfo.xmlbeans.Task parse(org.w3c.dom.Node node, org.apache.xmlbeans.XmlOptions options) throws org.apache.xmlbeans.XmlException {
          // DOM variant with options. Null gives the defaults.
          return (com.soltevo.common.sysinfo.xmlbeans.Task) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( node, com.soltevo.common.sysinfo.xmlbeans.Task.type, options ); }
        
        public static com.soltevo.common.sysinfo.xmlbeans.Task parse(org.apache.xmlbeans.xml.stream.XMLInputStream xis) throws org.apache.xmlbeans.XmlException, org.apache.xmlbeans.xml.stream.XMLStreamException {
          // Parses XMLBeans' own XMLInputStream events, which adds XMLStreamException to the
          // declared failures.
          return (com.soltevo.common.sysinfo.xmlbeans.Task) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( xis, com.soltevo.common.sysinfo.xmlbeans.Task.type, null ); }
        
        public static com.soltevo.common.sysinfo.xmlbeans.Task parse(org.apache.xmlbeans.xml.stream.XMLInputStream xis, org.apache.xmlbeans.XmlOptions options) throws org.apache.xmlbeans.XmlException, org.apache.xmlbeans.xml.stream.XMLStreamException {
          // XMLInputStream parse with options forwarded to the loader.
          return (com.soltevo.common.sysinfo.xmlbeans.Task) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( xis, com.soltevo.common.sysinfo.xmlbeans.Task.type, options ); }
        
        public static org.apache.xmlbeans.xml.stream.XMLInputStream newValidatingXMLInputStream(org.apache.xmlbeans.xml.stream.XMLInputStream xis) throws org.apache.xmlbeans.XmlException, org.apache.xmlbeans.xml.stream.XMLStreamException {
          // Returns a wrapping stream that checks events against the Task type as the caller reads
          // them, instead of building a Task object.
          return org.apache.xmlbeans.XmlBeans.getContextTypeLoader().newValidatingXMLInputStream( xis, com.soltevo.common.sysinfo.xmlbeans.Task.type, null ); }
        
        public static org.apache.xmlbeans.xml.stream.XMLInputStream newValidatingXMLInputStream(org.apache.xmlbeans.xml.stream.XMLInputStream xis, org.apache.xmlbeans.XmlOptions options) throws org.apache.xmlbeans.XmlException, org.apache.xmlbeans.xml.stream.XMLStreamException {
          // Validating wrapper with options. Null matches the one-argument form.
          return org.apache.xmlbeans.XmlBeans.getContextTypeLoader().newValidatingXMLInputStream( xis, com.soltevo.common.sysinfo.xmlbeans.Task.type, options ); }
        
        /**
         * The private constructor leaves Factory usable only through its static methods.
         */
        private Factory() { } // No instance of this class allowed
    }
}
