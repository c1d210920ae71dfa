/*
 * Models a schema type with two string values, name and abortPoint, each of which can be present
 * or absent, as an XMLBeans typed view, and nests a Factory that creates or parses instances. Each
 * value can be read and written as a plain Java String through get and set, or as a schema-typed
 * XmlString through xget and xset, while isSet and unset test for it and remove it. Every Factory
 * method passes the static type field to the thread's context type loader and casts the result, so
 * that field must resolve before any Factory call can succeed.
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
 * Extending XmlObject gives each instance the general XMLBeans operations, such as validate, copy
 * and save, alongside the accessors below.
 */
public interface CheckpointType extends XmlObject
{
    /**
     * Resolved once, when this interface is first initialized, through the class loader that
     * loaded it, whereas the Factory uses the thread's context type loader; both loaders must see
     * the same schema classes, or the casts in the Factory can fail.
     */
    public static final SchemaType type = (SchemaType)
        XmlBeans.typeSystemForClassLoader(com.soltevo.common.flow.xmlbeans.CheckpointType.class.getClassLoader(), "schemaorg_apache_xmlbeans.system.s218023B137418FFB3CFFA1FE4E46B0D8").resolveHandle("checkpointtypef144type");
    
    /**
     * Gives the value as a plain String; call isSetName first where an absent name must be told
     * apart from a present one.
     */
    java.lang.String getName();
    
    /**
     * Gives the value as an XmlString, which keeps its schema type and can be validated on its
     * own, unlike the String returned by getName.
     */
    org.apache.xmlbeans.XmlString xgetName();
    
    /**
     * True only while a name is present; unsetName makes it false again, and setName or xsetName
     * makes it true.
     */
    boolean isSetName();
    
    void setName(java.lang.String name);
    
    /**
     * Assigns an already typed XmlString, so a value taken from another instance's xgetName can be
     * moved across without converting it to a String.
     */
    void xsetName(org.apache.xmlbeans.XmlString name);
    
    /**
     * Removes the name outright instead of assigning a value, so isSetName returns false
     * afterwards.
     */
    void unsetName();
    
    /**
     * The abortPoint accessors mirror the name accessors one for one, with the same String and
     * XmlString forms and the same presence rules.
     */
    java.lang.String getAbortPoint();
    
    org.apache.xmlbeans.XmlString xgetAbortPoint();
    
    /**
     * Use this to decide whether an abort point was given at all before relying on getAbortPoint.
     */
    boolean isSetAbortPoint();
    
    void setAbortPoint(java.lang.String abortPoint);
    
    void xsetAbortPoint(org.apache.xmlbeans.XmlString abortPoint);
    
    /**
     * After this call isSetAbortPoint stays false until one of the two setters runs again.
     */
    void unsetAbortPoint();
    
    /**
     * Holds only static methods; each overload without an XmlOptions argument passes null, so the
     * loader falls back to its default options.
     */
    public static final class Factory
    {
        public static com.soltevo.common.flow.xmlbeans.CheckpointType newInstance() {
          // Creates an empty instance of this type, with neither name nor abortPoint set.
          return (com.soltevo.common.flow.xmlbeans.CheckpointType) XmlBeans.getContextTypeLoader().newInstance( com.soltevo.common.flow.xmlbeans.CheckpointType.type, null );
        }
        
        public static com.soltevo.common.flow.xmlbeans.CheckpointType newInstance(XmlOptions options) {
          return (com.soltevo.common.flow.xmlbeans.CheckpointType) XmlBeans.getContextTypeLoader().newInstance( com.soltevo.common.flow.xmlbeans.CheckpointType.type, options );
        }
        
        /** @param xmlAsString the string value to parse */
        public static com.soltevo.common.flow.xmlbeans.CheckpointType parse(java.lang.String xmlAsString) throws XmlException {
          // Parses the whole string as one XML value of this type; malformed XML is reported as
          // XmlException.
          return (com.soltevo.common.flow.xmlbeans.CheckpointType) XmlBeans.getContextTypeLoader().parse( xmlAsString, com.soltevo.common.flow.xmlbeans.CheckpointType.type, null );
        }
        
        public static com.soltevo.common.flow.xmlbeans.CheckpointType parse(java.lang.String xmlAsString, XmlOptions options) throws XmlException {
          return (com.soltevo.common.flow.xmlbeans.CheckpointType) XmlBeans.getContextTypeLoader().parse( xmlAsString, com.soltevo.common.flow.xmlbeans.CheckpointType.type, options );
        }
        
        /** @param file the file from which to load an xml document */
        public static com.soltevo.common.flow.xmlbeans.CheckpointType parse(File file) throws XmlException, IOException {
          // Reads the file itself, so a read failure comes out as IOException and bad XML as
          // XmlException.
          return (com.soltevo.common.flow.xmlbeans.CheckpointType) XmlBeans.getContextTypeLoader().parse( file, com.soltevo.common.flow.xmlbeans.CheckpointType.type, null );
        }
        
        public static com.soltevo.common.flow.xmlbeans.CheckpointType parse(File file, XmlOptions options) throws XmlException, IOException {
          return (com.soltevo.common.flow.xmlbeans.CheckpointType) XmlBeans.getContextTypeLoader().parse( file, com.soltevo.common.flow.xmlbeans.CheckpointType.type, options );
        }
        
        public static com.soltevo.common.flow.xmlbeans.CheckpointType parse(java.net.URL u) throws XmlException, IOException {
          // Loads the content behind the URL and then parses it in the same way as the File
          // overload.
          return (com.soltevo.common.flow.xmlbeans.CheckpointType) XmlBeans.getContextTypeLoader().parse( u, com.soltevo.common.flow.xmlbeans.CheckpointType.type, null );
        }
        
        public static com.soltevo.common.flow.xmlbeans.CheckpointType parse(java.net.URL u, XmlOptions options) throws XmlException, IOException {
          return (com.soltevo.common.flow.xmlbeans.CheckpointType) XmlBeans.getContextTypeLoader().parse( u, com.soltevo.common.flow.xmlbeans.CheckpointType.type, options );
        }
        
        public static com.soltevo.common.flow.xmlbeans.CheckpointType parse(InputStream is) throws XmlException, IOException {
          // Reads raw bytes, so the character encoding comes from the XML declaration or byte
          // order mark, not from the caller.
          return (com.soltevo.common.flow.xmlbeans.CheckpointType) XmlBeans.getContextTypeLoader().parse( is, com.soltevo.common.flow.xmlbeans.CheckpointType.type, null );
        }
        
        public static com.soltevo.common.flow.xmlbeans.CheckpointType parse(InputStream is, XmlOptions options) throws XmlException, IOException {
          return (com.soltevo.common.flow.xmlbeans.CheckpointType) XmlBeans.getContextTypeLoader().parse( is, com.soltevo.common.flow.xmlbeans.CheckpointType.type, options );
        }
        
        public static com.soltevo.common.flow.xmlbeans.CheckpointType parse(Reader r) throws XmlException, IOException {
          // Reads characters that are already decoded, so any encoding named in the XML
          // declaration has no effect.
          return (com.soltevo.common.flow.xmlbeans.CheckpointType) XmlBeans.getContextTypeLoader().parse( r, com.soltevo.common.flow.xmlbeans.CheckpointType.type, null );
        }
        
        public static com.soltevo.common.flow.xmlbeans.CheckpointType parse(Reader r, XmlOptions options) throws XmlException, IOException {
          return (com.soltevo.common.flow.xmlbeans.CheckpointType) XmlBeans.getContextTypeLoader().parse( r, com.soltevo.common.flow.xmlbeans.CheckpointType.type, options );
        }
        
        public static com.soltevo.common.flow.xmlbeans.CheckpointType parse(XMLStreamReader sr) throws XmlException {
          // Parses from a StAX reader that the caller has already opened; only XmlException can be
          // thrown here.
          return (com.soltevo.common.flow.xmlbeans.CheckpointType) XmlBeans.getContextTypeLoader().parse( sr, com.soltevo.common.flow.xmlbeans.CheckpointType.type, null );
        }
        
        public static com.soltevo.common.flow.xmlbeans.CheckpointType parse(XMLStreamReader sr, XmlOptions options) throws XmlException {
          return (com.soltevo.common.flow.xmlbeans.CheckpointType) XmlBeans.getContextTypeLoader().parse( sr, com.soltevo.common.flow.xmlbeans.CheckpointType.type, options );
        }
        
        public static com.soltevo.common.flow.xmlbeans.CheckpointType parse(Node node) throws XmlException {
          return (com.soltevo.common.flow.xmlbeans.CheckpointType) XmlBeans.getContextTypeLoader().parse( node, com.soltevo.common.flow.xmlbeans.CheckpointType.type, null );
        }
        
        public static com.soltevo.common.flow.xmlbeans.CheckpointType parse(Node node, XmlOptions options) throws XmlException {
          return (com.soltevo.common.flow.xmlbeans.CheckpointType) XmlBeans.getContextTypeLoader().parse( node, com.soltevo.common.flow.xmlbeans.CheckpointType.type, options );
        }
        
        public static com.soltevo.common.flow.xmlbeans.CheckpointType parse(XMLInputStream xis) throws XmlException, XMLStreamException {
          return (com.soltevo.common.flow.xmlbeans.CheckpointType) XmlBeans.getContextTypeLoader().parse( xis, com.soltevo.common.flow.xmlbeans.CheckpointType.type, null );
        }
        
        public static com.soltevo.common.flow.xmlbeans.CheckpointType parse(XMLInputStream xis, XmlOptions options) throws XmlException, XMLStreamException {
          return (com.soltevo.common.flow.xmlbeans.CheckpointType) XmlBeans.getContextTypeLoader().parse( xis, com.soltevo.common.flow.xmlbeans.CheckpointType.type, options );
        }
        
        public static XMLInputStream newValidatingXMLInputStream(XMLInputStream xis) throws XmlException, XMLStreamException {
          // Wraps the stream so that its events are checked against this type as they are read,
          // instead of building an instance.
          return XmlBeans.getContextTypeLoader().newValidatingXMLInputStream( xis, com.soltevo.common.flow.xmlbeans.CheckpointType.type, null );
        }
        
        public static XMLInputStream newValidatingXMLInputStream(XMLInputStream xis, XmlOptions options) throws XmlException, XMLStreamException {
          return XmlBeans.getContextTypeLoader().newValidatingXMLInputStream( xis, com.soltevo.common.flow.xmlbeans.CheckpointType.type, options );
        }
        
        private Factory() { } // No instance of this class allowed
    }
}
