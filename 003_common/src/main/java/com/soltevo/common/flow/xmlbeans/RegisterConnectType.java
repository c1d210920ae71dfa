/*
 * Defines a typed XmlBeans view of a schema type that carries one optional string name, plus a
 * nested Factory that creates or parses instances of it. The constant type resolves the schema
 * type once, and each Factory method passes it to the context type loader so the loader knows what
 * to build. Callers then read or change the name through the accessor group. Instances are
 * XmlObject trees, so they can sit under a parent, as the input and output children of
 * RegisterDeclarationType do.
 */
package com.soltevo.common.flow.xmlbeans;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.net.URL;

import javax.xml.stream.XMLStreamReader;

import org.apache.xmlbeans.SchemaType;
import org.apache.xmlbeans.XmlBeans;
import org.apache.xmlbeans.XmlException;
import org.apache.xmlbeans.XmlObject;
import org.apache.xmlbeans.XmlOptions;
import org.apache.xmlbeans.XmlString;
import org.apache.xmlbeans.xml.stream.XMLInputStream;
import org.apache.xmlbeans.xml.stream.XMLStreamException;
import org.w3c.dom.Node;

public interface RegisterConnectType extends XmlObject {
    /**
     * Set when the interface is first initialised: the named type system is loaded through this
     * interface's own class loader, and the handle picks this type out of it. The sibling
     * interfaces name the same type system, so all three share one schema. If that type system
     * cannot be loaded, initialising the interface fails, and every use of it fails too.
     */
    SchemaType type = (SchemaType)XmlBeans.typeSystemForClassLoader(RegisterConnectType.class.getClassLoader(), "schemaorg_apache_xmlbeans.system.s218023B137418FFB3CFFA1FE4E46B0D8").resolveHandle("registerconnecttype8697type");

    /**
     * Returns the name as plain text, or null when it is absent and the schema gives no default.
     */
    String getName();

    /**
     * Returns the same value as getName, but as the schema-typed XmlString, which can be handed to
     * xsetName on another bean.
     */
    XmlString xgetName();

    /**
     * True only when the name is present, which tells a missing name apart from an empty one.
     */
    boolean isSetName();

    void setName(String name);

    void xsetName(XmlString name);

    /**
     * Removes the name entirely, so isSetName is false afterwards; setting an empty value would
     * instead leave it present.
     */
    void unsetName();

    /**
     * Static entry points for building instances. The overloads differ only in the input source
     * and in whether XmlOptions are passed; the forms without options send null, so the loader's
     * defaults apply.
     */
    public static final class Factory {
        public static RegisterConnectType newInstance() {
            return (RegisterConnectType)XmlBeans.getContextTypeLoader().newInstance(RegisterConnectType.type, null);
        }

        public static RegisterConnectType newInstance(XmlOptions options) {
            return (RegisterConnectType)XmlBeans.getContextTypeLoader().newInstance(RegisterConnectType.type, options);
        }

        /**
         * Parses the text as this type and throws XmlException for malformed XML. Parsing alone
         * does not check every schema constraint, so call validate() on the result when that
         * matters.
         */
        public static RegisterConnectType parse(String xml) throws XmlException {
            return (RegisterConnectType)XmlBeans.getContextTypeLoader().parse(xml, RegisterConnectType.type, null);
        }

        public static RegisterConnectType parse(String xml, XmlOptions options) throws XmlException {
            return (RegisterConnectType)XmlBeans.getContextTypeLoader().parse(xml, RegisterConnectType.type, options);
        }

        /**
         * The File, URL, InputStream and Reader forms also throw IOException when reading the
         * source fails.
         */
        public static RegisterConnectType parse(File file) throws XmlException, IOException {
            return (RegisterConnectType)XmlBeans.getContextTypeLoader().parse(file, RegisterConnectType.type, null);
        }

        public static RegisterConnectType parse(File file, XmlOptions options) throws XmlException, IOException {
            return (RegisterConnectType)XmlBeans.getContextTypeLoader().parse(file, RegisterConnectType.type, options);
        }

        public static RegisterConnectType parse(URL url) throws XmlException, IOException {
            return (RegisterConnectType)XmlBeans.getContextTypeLoader().parse(url, RegisterConnectType.type, null);
        }

        public static RegisterConnectType parse(URL url, XmlOptions options) throws XmlException, IOException {
            return (RegisterConnectType)XmlBeans.getContextTypeLoader().parse(url, RegisterConnectType.type, options);
        }

        public static RegisterConnectType parse(InputStream stream) throws XmlException, IOException {
            return (RegisterConnectType)XmlBeans.getContextTypeLoader().parse(stream, RegisterConnectType.type, null);
        }

        public static RegisterConnectType parse(InputStream stream, XmlOptions options) throws XmlException, IOException {
            return (RegisterConnectType)XmlBeans.getContextTypeLoader().parse(stream, RegisterConnectType.type, options);
        }

        public static RegisterConnectType parse(Reader reader) throws XmlException, IOException {
            return (RegisterConnectType)XmlBeans.getContextTypeLoader().parse(reader, RegisterConnectType.type, null);
        }

        public static RegisterConnectType parse(Reader reader, XmlOptions options) throws XmlException, IOException {
            return (RegisterConnectType)XmlBeans.getContextTypeLoader().parse(reader, RegisterConnectType.type, options);
        }

        public static RegisterConnectType parse(XMLStreamReader streamReader) throws XmlException {
            return (RegisterConnectType)XmlBeans.getContextTypeLoader().parse(streamReader, RegisterConnectType.type, null);
        }

        public static RegisterConnectType parse(XMLStreamReader streamReader, XmlOptions options) throws XmlException {
            return (RegisterConnectType)XmlBeans.getContextTypeLoader().parse(streamReader, RegisterConnectType.type, options);
        }

        public static RegisterConnectType parse(Node node) throws XmlException {
            return (RegisterConnectType)XmlBeans.getContextTypeLoader().parse(node, RegisterConnectType.type, null);
        }

        public static RegisterConnectType parse(Node node, XmlOptions options) throws XmlException {
            return (RegisterConnectType)XmlBeans.getContextTypeLoader().parse(node, RegisterConnectType.type, options);
        }

        public static RegisterConnectType parse(XMLInputStream inputStream) throws XmlException, XMLStreamException {
            return (RegisterConnectType)XmlBeans.getContextTypeLoader().parse(inputStream, RegisterConnectType.type, null);
        }

        public static RegisterConnectType parse(XMLInputStream inputStream, XmlOptions options) throws XmlException, XMLStreamException {
            return (RegisterConnectType)XmlBeans.getContextTypeLoader().parse(inputStream, RegisterConnectType.type, options);
        }

        /**
         * Wraps the given stream so that the events read through it are checked against this type,
         * which allows validation while streaming instead of after building a tree.
         */
        public static XMLInputStream newValidatingXMLInputStream(XMLInputStream inputStream) throws XmlException, XMLStreamException {
            return XmlBeans.getContextTypeLoader().newValidatingXMLInputStream(inputStream, RegisterConnectType.type, null);
        }

        public static XMLInputStream newValidatingXMLInputStream(XMLInputStream inputStream, XmlOptions options) throws XmlException, XMLStreamException {
            return XmlBeans.getContextTypeLoader().newValidatingXMLInputStream(inputStream, RegisterConnectType.type, options);
        }

        /**
         * Private, so Factory is never instantiated and serves only as a holder of static methods.
         */
        private Factory() {
        }
    }
}
