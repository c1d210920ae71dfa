/*
 * Binds an XML document whose root is a single sysinfoConfig element to Java through Apache
 * XMLBeans, so callers read and replace that root as a SysInfoConfig object instead of walking raw
 * XML. Every Factory method takes its loader from the current thread and passes the shared type
 * handle below, so newly built and parsed documents carry the same schema type. To build a
 * document, call newInstance and then addNewSysinfoConfig; to read one, call any parse overload
 * and then getSysinfoConfig. Parsing sets the root's type but does not run full schema validation,
 * so call validate() on the result when the content must be checked.
 */
package com.soltevo.common.sysinfo.xmlbeans;

import org.apache.xmlbeans.XmlObject;

/**
 * A document containing one sysinfoConfig element.
 *
 * This is a complex type.
 */
public interface SysinfoConfigDocument extends XmlObject
{
    /**
     * The schema type shared by this interface and its Factory. It is looked up once, when the
     * interface is first initialized: the type system is loaded by name through this interface's
     * own class loader, and the handle then selects the document type within it. Every creating
     * and parsing method below depends on this lookup succeeding, so the lookup name must match
     * the schema resources on the class path.
     */
    public static final org.apache.xmlbeans.SchemaType type = (org.apache.xmlbeans.SchemaType)
        org.apache.xmlbeans.XmlBeans.typeSystemForClassLoader(SysinfoConfigDocument.class.getClassLoader(), "schemaorg_apache_xmlbeans.system.s573FC1A7EDDFC29721CF88BBCCA1C55A").resolveHandle("sysinfoconfig9982doctype");
    
    /**
     * Gets the "sysinfoConfig" element
     */
    SysInfoConfig getSysinfoConfig();
    
    /**
     * Sets the "sysinfoConfig" element
     */
    void setSysinfoConfig(SysInfoConfig sysinfoConfig);
    
    /**
     * Appends and returns a new empty "sysinfoConfig" element
     */
    SysInfoConfig addNewSysinfoConfig();
    
    /**
     * Static methods for creating and parsing instances of this type.
     */
    public static final class Factory
    {
        /**
         * Creates an empty document of this type with default options. The root element is absent
         * until addNewSysinfoConfig or setSysinfoConfig adds it.
         */
        public static com.soltevo.common.sysinfo.xmlbeans.SysinfoConfigDocument newInstance() {
          return (com.soltevo.common.sysinfo.xmlbeans.SysinfoConfigDocument) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().newInstance( com.soltevo.common.sysinfo.xmlbeans.SysinfoConfigDocument.type, null ); }
        
        /**
         * Same as newInstance() except that the given options reach the loader. Passing null gives
         * exactly the no-argument result, because that overload itself passes null.
         */
        public static com.soltevo.common.sysinfo.xmlbeans.SysinfoConfigDocument newInstance(org.apache.xmlbeans.XmlOptions options) {
          return (com.soltevo.common.sysinfo.xmlbeans.SysinfoConfigDocument) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().newInstance( com.soltevo.common.sysinfo.xmlbeans.SysinfoConfigDocument.type, options ); }
        
        /** @param xmlAsString the string value to parse */
        public static com.soltevo.common.sysinfo.xmlbeans.SysinfoConfigDocument parse(java.lang.String xmlAsString) throws org.apache.xmlbeans.XmlException {
          // Parses XML text held in memory. The context type loader is fetched from the calling
          // thread on each call, so code running under a different context class loader can
          // resolve types differently. The cast to this interface relies on the loader typing the
          // root as this document.
          return (com.soltevo.common.sysinfo.xmlbeans.SysinfoConfigDocument) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( xmlAsString, com.soltevo.common.sysinfo.xmlbeans.SysinfoConfigDocument.type, null ); }
        
        /**
         * Options variant for strings. Null options match the one-argument overload exactly.
         */
        public static com.soltevo.common.sysinfo.xmlbeans.SysinfoConfigDocument parse(java.lang.String xmlAsString, org.apache.xmlbeans.XmlOptions options) throws org.apache.xmlbeans.XmlException {
          return (com.soltevo.common.sysinfo.xmlbeans.SysinfoConfigDocument) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( xmlAsString, com.soltevo.common.sysinfo.xmlbeans.SysinfoConfigDocument.type, options ); }
        
        /** @param file the file from which to load an xml document */
        public static com.soltevo.common.sysinfo.xmlbeans.SysinfoConfigDocument parse(java.io.File file) throws org.apache.xmlbeans.XmlException, java.io.IOException {
          // Reads and parses the whole file. XmlException signals malformed or mistyped content,
          // and IOException signals that the file cannot be opened or read.
          return (com.soltevo.common.sysinfo.xmlbeans.SysinfoConfigDocument) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( file, com.soltevo.common.sysinfo.xmlbeans.SysinfoConfigDocument.type, null ); }
        
        /**
         * File variant that forwards the caller's XmlOptions to the loader. Null behaves like the
         * plain file overload.
         */
        public static com.soltevo.common.sysinfo.xmlbeans.SysinfoConfigDocument parse(java.io.File file, org.apache.xmlbeans.XmlOptions options) throws org.apache.xmlbeans.XmlException, java.io.IOException {
          return (com.soltevo.common.sysinfo.xmlbeans.SysinfoConfigDocument) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( file, com.soltevo.common.sysinfo.xmlbeans.SysinfoConfigDocument.type, options ); }
        
        public static com.soltevo.common.sysinfo.xmlbeans.SysinfoConfigDocument parse(java.net.URL u) throws org.apache.xmlbeans.XmlException, java.io.IOException {
          // Fetches the content at the URL and parses it. Access errors arrive as IOException and
          // XML errors as XmlException.
          return (com.soltevo.common.sysinfo.xmlbeans.SysinfoConfigDocument) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( u, com.soltevo.common.sysinfo.xmlbeans.SysinfoConfigDocument.type, null ); }
        
        public static com.soltevo.common.sysinfo.xmlbeans.SysinfoConfigDocument parse(java.net.URL u, org.apache.xmlbeans.XmlOptions options) throws org.apache.xmlbeans.XmlException, java.io.IOException {
          // URL variant with options. As with every options overload here, null gives the defaults
          // used by the single-argument form.
          return (com.soltevo.common.sysinfo.xmlbeans.SysinfoConfigDocument) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( u, com.soltevo.common.sysinfo.xmlbeans.SysinfoConfigDocument.type, options ); }
        
        public static com.soltevo.common.sysinfo.xmlbeans.SysinfoConfigDocument parse(java.io.InputStream is) throws org.apache.xmlbeans.XmlException, java.io.IOException {
          // Parses from a byte stream, so the character encoding is taken from the XML itself
          // rather than from the caller.
          return (com.soltevo.common.sysinfo.xmlbeans.SysinfoConfigDocument) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( is, com.soltevo.common.sysinfo.xmlbeans.SysinfoConfigDocument.type, null ); }
        
        public static com.soltevo.common.sysinfo.xmlbeans.SysinfoConfigDocument parse(java.io.InputStream is, org.apache.xmlbeans.XmlOptions options) throws org.apache.xmlbeans.XmlException, java.io.IOException {
          return (com.soltevo.common.sysinfo.xmlbeans.SysinfoConfigDocument) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( is, com.soltevo.common.sysinfo.xmlbeans.SysinfoConfigDocument.type, options ); }
        
        public static com.soltevo.common.sysinfo.xmlbeans.SysinfoConfigDocument parse(java.io.Reader r) throws org.apache.xmlbeans.XmlException, java.io.IOException {
          // Parses from a character stream whose text is already decoded, so an encoding named in
          // the XML declaration does not change how characters are read.
          return (com.soltevo.common.sysinfo.xmlbeans.SysinfoConfigDocument) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( r, com.soltevo.common.sysinfo.xmlbeans.SysinfoConfigDocument.type, null ); }
        
        public static com.soltevo.common.sysinfo.xmlbeans.SysinfoConfigDocument parse(java.io.Reader r, org.apache.xmlbeans.XmlOptions options) throws org.apache.xmlbeans.XmlException, java.io.IOException {
          return (com.soltevo.common.sysinfo.xmlbeans.SysinfoConfigDocument) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( r, com.soltevo.common.sysinfo.xmlbeans.SysinfoConfigDocument.type, options ); }
        
        public static com.soltevo.common.sysinfo.xmlbeans.SysinfoConfigDocument parse(javax.xml.stream.XMLStreamReader sr) throws org.apache.xmlbeans.XmlException {
          // Builds the document from events pulled off a StAX reader supplied by the caller.
          // Unlike the stream and file overloads, it declares no IOException.
          return (com.soltevo.common.sysinfo.xmlbeans.SysinfoConfigDocument) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( sr, com.soltevo.common.sysinfo.xmlbeans.SysinfoConfigDocument.type, null ); }
        
        public static com.soltevo.common.sysinfo.xmlbeans.SysinfoConfigDocument parse(javax.xml.stream.XMLStreamReader sr, org.apache.xmlbeans.XmlOptions options) throws org.apache.xmlbeans.XmlException {
          return (com.soltevo.common.sysinfo.xmlbeans.SysinfoConfigDocument) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( sr, com.soltevo.common.sysinfo.xmlbeans.SysinfoConfigDocument.type, options ); }
        
        public static com.soltevo.common.sysinfo.xmlbeans.SysinfoConfigDocument parse(org.w3c.dom.Node node) throws org.apache.xmlbeans.XmlException {
          // Builds the document from an existing DOM node, for example one produced by a separate
          // DOM parser. The same type handle is applied to it.
          return (com.soltevo.common.sysinfo.xmlbeans.SysinfoConfigDocument) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( node, com.soltevo.common.sysinfo.xmlbeans.SysinfoConfigDocument.type, null ); }
        
        public static com.soltevo.common.sysinfo.xmlbeans.SysinfoConfigDocument parse(org.w3c.dom.Node node, org.apache.xmlbeans.XmlOptions options) throws org.apache.xmlbeans.XmlException {
          return (com.soltevo.common.sysinfo.xmlbeans.SysinfoConfigDocument) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( node, com.soltevo.common.sysinfo.xmlbeans.SysinfoConfigDocument.type, options ); }
        
        public static com.soltevo.common.sysinfo.xmlbeans.SysinfoConfigDocument parse(org.apache.xmlbeans.xml.stream.XMLInputStream xis) throws org.apache.xmlbeans.XmlException, org.apache.xmlbeans.xml.stream.XMLStreamException {
          // Parses from XMLBeans' own XMLInputStream event type, which adds XMLStreamException to
          // the declared failures.
          return (com.soltevo.common.sysinfo.xmlbeans.SysinfoConfigDocument) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( xis, com.soltevo.common.sysinfo.xmlbeans.SysinfoConfigDocument.type, null ); }
        
        public static com.soltevo.common.sysinfo.xmlbeans.SysinfoConfigDocument parse(org.apache.xmlbeans.xml.stream.XMLInputStream xis, org.apache.xmlbeans.XmlOptions options) throws org.apache.xmlbeans.XmlException, org.apache.xmlbeans.xml.stream.XMLStreamException {
          return (com.soltevo.common.sysinfo.xmlbeans.SysinfoConfigDocument) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( xis, com.soltevo.common.sysinfo.xmlbeans.SysinfoConfigDocument.type, options ); }
        
        public static org.apache.xmlbeans.xml.stream.XMLInputStream newValidatingXMLInputStream(org.apache.xmlbeans.xml.stream.XMLInputStream xis) throws org.apache.xmlbeans.XmlException, org.apache.xmlbeans.xml.stream.XMLStreamException {
          // Instead of building an object, wraps the given event stream so that its events are
          // checked against this document type as they pass through. The caller then reads from
          // the returned stream.
          return org.apache.xmlbeans.XmlBeans.getContextTypeLoader().newValidatingXMLInputStream( xis, com.soltevo.common.sysinfo.xmlbeans.SysinfoConfigDocument.type, null ); }
        
        public static org.apache.xmlbeans.xml.stream.XMLInputStream newValidatingXMLInputStream(org.apache.xmlbeans.xml.stream.XMLInputStream xis, org.apache.xmlbeans.XmlOptions options) throws org.apache.xmlbeans.XmlException, org.apache.xmlbeans.xml.stream.XMLStreamException {
          // Validating wrapper with options. Null options give the same result as the one-argument
          // form above.
          return org.apache.xmlbeans.XmlBeans.getContextTypeLoader().newValidatingXMLInputStream( xis, com.soltevo.common.sysinfo.xmlbeans.SysinfoConfigDocument.type, options ); }
        
        /**
         * The private constructor keeps Factory a holder of static methods only.
         */
        private Factory() { } // No instance of this class allowed
    }
}
