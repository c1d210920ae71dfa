/*
 * Declares typed access to an XML complex type that has two string attributes, "classname" and
 * "name", plus a Factory that creates or parses instances of it. Each attribute can be read or
 * written as a plain String (get/set) or as an XmlString node (xget/xset). Only "name" also has
 * isSet and unset, so only that attribute's presence can be tested and removed through this
 * interface. Every Factory method passes the shared static type to the XmlBeans context type
 * loader and casts the result back, so that constant must resolve before any instance can be built
 * or parsed.
 */
package com.soltevo.common.flow.xmlbeans;

import org.apache.xmlbeans.SchemaType;
import org.apache.xmlbeans.XmlBeans;
import org.apache.xmlbeans.XmlObject;

/**
 * An XML taskdefType(@).
 *
 * This is a complex type.
 */
public interface TaskdefType extends XmlObject
{
    /**
     * Resolved once, when the interface is first initialized. The type system is looked up by its
     * resource name through this interface's own class loader, and the handle selects this type
     * from it. The schema resources must therefore be visible to that loader; if the lookup fails,
     * initializing the interface fails, and every Factory call fails with it. All Factory methods
     * below pass this constant so the loader knows which type to build.
     */
    public static final SchemaType type = (SchemaType) XmlBeans.typeSystemForClassLoader(TaskdefType.class.getClassLoader(), "schemaorg_apache_xmlbeans.system.s218023B137418FFB3CFFA1FE4E46B0D8").resolveHandle("taskdeftyped85etype");
    
    /**
     * Gets the "classname" attribute
     */
    java.lang.String getClassname();
    
    /**
     * Gets (as xml) the "classname" attribute
     */
    org.apache.xmlbeans.XmlString xgetClassname();
    
    /**
     * Sets the "classname" attribute
     */
    void setClassname(java.lang.String classname);
    
    /**
     * Sets (as xml) the "classname" attribute
     */
    void xsetClassname(org.apache.xmlbeans.XmlString classname);
    
    /**
     * Gets the "name" attribute
     */
    java.lang.String getName();
    
    /**
     * Gets (as xml) the "name" attribute
     */
    org.apache.xmlbeans.XmlString xgetName();
    
    /**
     * True if has "name" attribute
     */
    boolean isSetName();
    
    /**
     * Sets the "name" attribute
     */
    void setName(java.lang.String name);
    
    /**
     * Sets (as xml) the "name" attribute
     */
    void xsetName(org.apache.xmlbeans.XmlString name);
    
    /**
     * Unsets the "name" attribute
     */
    void unsetName();
    
    /**
     * A factory class with static methods for creating instances
     * of this type.
     */
    
    public static final class Factory
    {
        /**
         * Builds a fresh, empty instance with no attributes set; null options means the library
         * defaults. The context type loader follows the current thread's context class loader
         * rather than a fixed one.
         */
        public static com.soltevo.common.flow.xmlbeans.TaskdefType newInstance() {
          return (com.soltevo.common.flow.xmlbeans.TaskdefType) XmlBeans.getContextTypeLoader().newInstance( type, null );
        }
        
        /**
         * Same as the no-argument form, except that the caller's XmlOptions go straight to the
         * loader in place of null.
         */
        public static com.soltevo.common.flow.xmlbeans.TaskdefType newInstance(org.apache.xmlbeans.XmlOptions options) {
          return (com.soltevo.common.flow.xmlbeans.TaskdefType) XmlBeans.getContextTypeLoader().newInstance( type, options );
        }
        
        /** @param xmlAsString the string value to parse */
        public static com.soltevo.common.flow.xmlbeans.TaskdefType parse(java.lang.String xmlAsString) throws org.apache.xmlbeans.XmlException {
          // Parses the whole string as XML. Passing type tells the loader to produce this type,
          // which is what makes the cast hold. Malformed XML surfaces as XmlException rather than
          // as a null result.
          return (com.soltevo.common.flow.xmlbeans.TaskdefType) XmlBeans.getContextTypeLoader().parse( xmlAsString, type, null );
        }
        
        /** @param xmlAsString the string value to parse */
        public static com.soltevo.common.flow.xmlbeans.TaskdefType parse(java.lang.String xmlAsString, org.apache.xmlbeans.XmlOptions options) throws org.apache.xmlbeans.XmlException {
          // Options given here apply to this one parse only, for example loading line numbers or
          // attaching an error listener.
          return (com.soltevo.common.flow.xmlbeans.TaskdefType) XmlBeans.getContextTypeLoader().parse( xmlAsString, type, options );
        }
        
        /** @param file the file from which to load an xml document */
        public static com.soltevo.common.flow.xmlbeans.TaskdefType parse(java.io.File file) throws org.apache.xmlbeans.XmlException, java.io.IOException {
          // Reads the file from disk. A missing or unreadable file raises IOException while bad
          // content raises XmlException, so callers can tell the two apart.
          return (com.soltevo.common.flow.xmlbeans.TaskdefType) XmlBeans.getContextTypeLoader().parse( file, type, null );
        }
        
        /** @param file the file from which to load an xml document */
        public static com.soltevo.common.flow.xmlbeans.TaskdefType parse(java.io.File file, org.apache.xmlbeans.XmlOptions options) throws org.apache.xmlbeans.XmlException, java.io.IOException {
          return (com.soltevo.common.flow.xmlbeans.TaskdefType) XmlBeans.getContextTypeLoader().parse( file, type, options );
        }
        
        public static com.soltevo.common.flow.xmlbeans.TaskdefType parse(java.net.URL u) throws org.apache.xmlbeans.XmlException, java.io.IOException {
          // Opens the URL to fetch the document, so this may block on network I/O; connection
          // failures come back as IOException.
          return (com.soltevo.common.flow.xmlbeans.TaskdefType) XmlBeans.getContextTypeLoader().parse( u, type, null );
        }
        
        public static com.soltevo.common.flow.xmlbeans.TaskdefType parse(java.net.URL u, org.apache.xmlbeans.XmlOptions options) throws org.apache.xmlbeans.XmlException, java.io.IOException {
          return (com.soltevo.common.flow.xmlbeans.TaskdefType) XmlBeans.getContextTypeLoader().parse( u, type, options );
        }
        
        public static com.soltevo.common.flow.xmlbeans.TaskdefType parse(java.io.InputStream is) throws org.apache.xmlbeans.XmlException, java.io.IOException {
          // Given raw bytes, the parser works out the character encoding itself from the XML
          // declaration or byte-order mark.
          return (com.soltevo.common.flow.xmlbeans.TaskdefType) XmlBeans.getContextTypeLoader().parse( is, type, null );
        }
        
        public static com.soltevo.common.flow.xmlbeans.TaskdefType parse(java.io.InputStream is, org.apache.xmlbeans.XmlOptions options) throws org.apache.xmlbeans.XmlException, java.io.IOException {
          return (com.soltevo.common.flow.xmlbeans.TaskdefType) XmlBeans.getContextTypeLoader().parse( is, type, options );
        }
        
        public static com.soltevo.common.flow.xmlbeans.TaskdefType parse(java.io.Reader r) throws org.apache.xmlbeans.XmlException, java.io.IOException {
          // A Reader supplies characters that are already decoded, so the encoding named in the
          // XML declaration is not used to decode them; prefer the InputStream form when the
          // bytes' encoding is unknown.
          return (com.soltevo.common.flow.xmlbeans.TaskdefType) XmlBeans.getContextTypeLoader().parse( r, type, null );
        }
        
        public static com.soltevo.common.flow.xmlbeans.TaskdefType parse(java.io.Reader r, org.apache.xmlbeans.XmlOptions options) throws org.apache.xmlbeans.XmlException, java.io.IOException {
          return (com.soltevo.common.flow.xmlbeans.TaskdefType) XmlBeans.getContextTypeLoader().parse( r, type, options );
        }
        
        public static com.soltevo.common.flow.xmlbeans.TaskdefType parse(javax.xml.stream.XMLStreamReader sr) throws org.apache.xmlbeans.XmlException {
          // Builds the instance from a StAX reader's events rather than from raw text; only
          // XmlException is declared for this form.
          return (com.soltevo.common.flow.xmlbeans.TaskdefType) XmlBeans.getContextTypeLoader().parse( sr, type, null );
        }
        
        public static com.soltevo.common.flow.xmlbeans.TaskdefType parse(javax.xml.stream.XMLStreamReader sr, org.apache.xmlbeans.XmlOptions options) throws org.apache.xmlbeans.XmlException {
          return (com.soltevo.common.flow.xmlbeans.TaskdefType) XmlBeans.getContextTypeLoader().parse( sr, type, options );
        }
        
        public static com.soltevo.common.flow.xmlbeans.TaskdefType parse(org.w3c.dom.Node node) throws org.apache.xmlbeans.XmlException {
          // Copies content from an existing DOM node into a new instance, so later edits to the
          // node do not show up in the result.
          return (com.soltevo.common.flow.xmlbeans.TaskdefType) XmlBeans.getContextTypeLoader().parse( node, type, null );
        }
        
        public static com.soltevo.common.flow.xmlbeans.TaskdefType parse(org.w3c.dom.Node node, org.apache.xmlbeans.XmlOptions options) throws org.apache.xmlbeans.XmlException {
          return (com.soltevo.common.flow.xmlbeans.TaskdefType) XmlBeans.getContextTypeLoader().parse( node, type, options );
        }
        
        public static com.soltevo.common.flow.xmlbeans.TaskdefType parse(org.apache.xmlbeans.xml.stream.XMLInputStream xis) throws org.apache.xmlbeans.XmlException, org.apache.xmlbeans.xml.stream.XMLStreamException {
          // Reads from the XmlBeans XMLInputStream interface, which can also raise that package's
          // own XMLStreamException.
          return (com.soltevo.common.flow.xmlbeans.TaskdefType) XmlBeans.getContextTypeLoader().parse( xis, type, null );
        }
        
        public static com.soltevo.common.flow.xmlbeans.TaskdefType parse(org.apache.xmlbeans.xml.stream.XMLInputStream xis, org.apache.xmlbeans.XmlOptions options) throws org.apache.xmlbeans.XmlException, org.apache.xmlbeans.xml.stream.XMLStreamException {
          return (com.soltevo.common.flow.xmlbeans.TaskdefType) XmlBeans.getContextTypeLoader().parse( xis, type, options );
        }
        
        public static org.apache.xmlbeans.xml.stream.XMLInputStream newValidatingXMLInputStream(org.apache.xmlbeans.xml.stream.XMLInputStream xis) throws org.apache.xmlbeans.XmlException, org.apache.xmlbeans.xml.stream.XMLStreamException {
          // Unlike the other Factory members, this returns a stream rather than an instance: the
          // loader wraps xis so its events are checked against this type as they are read.
          return XmlBeans.getContextTypeLoader().newValidatingXMLInputStream( xis, type, null );
        }
        
        public static org.apache.xmlbeans.xml.stream.XMLInputStream newValidatingXMLInputStream(org.apache.xmlbeans.xml.stream.XMLInputStream xis, org.apache.xmlbeans.XmlOptions options) throws org.apache.xmlbeans.XmlException, org.apache.xmlbeans.xml.stream.XMLStreamException {
          // Same wrapping, with the caller's options handed to the validating stream.
          return XmlBeans.getContextTypeLoader().newValidatingXMLInputStream( xis, type, options );
        }
        
        private Factory() { } // No instance of this class allowed
    }
}
