/*
 * Field is an XMLBeans binding for a schema type whose only member is an optional "name"
 * attribute, readable as a Java string or as an XmlString. The static type constant resolves the
 * schema type from a compiled type system once, when the interface is initialised, and each
 * Factory method hands that same constant to XMLBeans' context type loader. The loader then
 * creates, parses or wraps the value and returns an object cast to Field. Each overload that takes
 * no options passes null, which makes XMLBeans use its default options.
 */
package com.soltevo.common.sysinfo.xmlbeans;

import org.apache.xmlbeans.XmlBeans;
import org.apache.xmlbeans.XmlObject;
import org.apache.xmlbeans.XmlOptions;

/**
 * isSetName tells an absent attribute apart from one that is present, and unsetName removes it, so
 * callers can test for the attribute before reading it.
 */
public interface Field extends XmlObject
{
    /**
     * The type system is looked up through Field's own class loader, so the compiled schema
     * resources must be visible to the loader that loaded this interface. If the handle cannot be
     * resolved, class initialisation fails and every member of this interface becomes unusable.
     */
    public static final org.apache.xmlbeans.SchemaType type = (org.apache.xmlbeans.SchemaType) XmlBeans
            .typeSystemForClassLoader(Field.class.getClassLoader(), "schemaorg_apache_xmlbeans.system.s573FC1A7EDDFC29721CF88BBCCA1C55A")
            .resolveHandle("fieldd9detype");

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
     * A factory class with static methods for creating instances of this type.
     */
    public static final class Factory
    {
        /**
         * Builds a new empty Field instance of the resolved schema type, with no content yet,
         * which the caller fills through the setters.
         */
        public static com.soltevo.common.sysinfo.xmlbeans.Field newInstance()
        {
            return (com.soltevo.common.sysinfo.xmlbeans.Field) XmlBeans.getContextTypeLoader().newInstance(type, null);
        }

        /**
         * Same as the no-argument form, but the given options control how the new instance is
         * created.
         */
        public static com.soltevo.common.sysinfo.xmlbeans.Field newInstance(XmlOptions options)
        {
            return (com.soltevo.common.sysinfo.xmlbeans.Field) XmlBeans.getContextTypeLoader().newInstance(type, options);
        }

        /**
         * @param xmlAsString
         *            the string value to parse
         */
        public static com.soltevo.common.sysinfo.xmlbeans.Field parse(java.lang.String xmlAsString) throws org.apache.xmlbeans.XmlException
        {
            // Parses a whole XML document held in a string as this type; malformed XML surfaces as
            // an XmlException.
            return (com.soltevo.common.sysinfo.xmlbeans.Field) XmlBeans.getContextTypeLoader().parse(xmlAsString, type, null);
        }

        public static com.soltevo.common.sysinfo.xmlbeans.Field parse(java.lang.String xmlAsString, XmlOptions options)
                throws org.apache.xmlbeans.XmlException
        {
            return (com.soltevo.common.sysinfo.xmlbeans.Field) XmlBeans.getContextTypeLoader().parse(xmlAsString, type, options);
        }

        /**
         * @param file
         *            the file from which to load an xml document
         */
        public static com.soltevo.common.sysinfo.xmlbeans.Field parse(java.io.File file) throws org.apache.xmlbeans.XmlException,
                java.io.IOException
        {
            // File, URL, stream and reader overloads can also fail while reading the source, which
            // is why they declare IOException as well as XmlException.
            return (com.soltevo.common.sysinfo.xmlbeans.Field) XmlBeans.getContextTypeLoader().parse(file, type, null);
        }

        public static com.soltevo.common.sysinfo.xmlbeans.Field parse(java.io.File file, XmlOptions options) throws org.apache.xmlbeans.XmlException,
                java.io.IOException
        {
            return (com.soltevo.common.sysinfo.xmlbeans.Field) XmlBeans.getContextTypeLoader().parse(file, type, options);
        }

        public static com.soltevo.common.sysinfo.xmlbeans.Field parse(java.net.URL u) throws org.apache.xmlbeans.XmlException, java.io.IOException
        {
            return (com.soltevo.common.sysinfo.xmlbeans.Field) XmlBeans.getContextTypeLoader().parse(u, type, null);
        }

        public static com.soltevo.common.sysinfo.xmlbeans.Field parse(java.net.URL u, XmlOptions options) throws org.apache.xmlbeans.XmlException,
                java.io.IOException
        {
            return (com.soltevo.common.sysinfo.xmlbeans.Field) XmlBeans.getContextTypeLoader().parse(u, type, options);
        }

        /**
         * The caller keeps ownership of the stream; this method only passes it to the loader and
         * does not close it itself.
         */
        public static com.soltevo.common.sysinfo.xmlbeans.Field parse(java.io.InputStream is) throws org.apache.xmlbeans.XmlException,
                java.io.IOException
        {
            return (com.soltevo.common.sysinfo.xmlbeans.Field) XmlBeans.getContextTypeLoader().parse(is, type, null);
        }

        public static com.soltevo.common.sysinfo.xmlbeans.Field parse(java.io.InputStream is, XmlOptions options)
                throws org.apache.xmlbeans.XmlException, java.io.IOException
        {
            return (com.soltevo.common.sysinfo.xmlbeans.Field) XmlBeans.getContextTypeLoader().parse(is, type, options);
        }

        public static com.soltevo.common.sysinfo.xmlbeans.Field parse(java.io.Reader r) throws org.apache.xmlbeans.XmlException, java.io.IOException
        {
            return (com.soltevo.common.sysinfo.xmlbeans.Field) XmlBeans.getContextTypeLoader().parse(r, type, null);
        }

        public static com.soltevo.common.sysinfo.xmlbeans.Field parse(java.io.Reader r, XmlOptions options) throws org.apache.xmlbeans.XmlException,
                java.io.IOException
        {
            return (com.soltevo.common.sysinfo.xmlbeans.Field) XmlBeans.getContextTypeLoader().parse(r, type, options);
        }

        /**
         * Reads from a StAX reader positioned by the caller; the loader consumes events from the
         * reader's current position.
         */
        public static com.soltevo.common.sysinfo.xmlbeans.Field parse(javax.xml.stream.XMLStreamReader sr) throws org.apache.xmlbeans.XmlException
        {
            return (com.soltevo.common.sysinfo.xmlbeans.Field) XmlBeans.getContextTypeLoader().parse(sr, type, null);
        }

        public static com.soltevo.common.sysinfo.xmlbeans.Field parse(javax.xml.stream.XMLStreamReader sr, XmlOptions options)
                throws org.apache.xmlbeans.XmlException
        {
            return (com.soltevo.common.sysinfo.xmlbeans.Field) XmlBeans.getContextTypeLoader().parse(sr, type, options);
        }

        /**
         * Binds an existing DOM node as this type, which lets a document that was already parsed
         * as DOM be reused without serialising it again.
         */
        public static com.soltevo.common.sysinfo.xmlbeans.Field parse(org.w3c.dom.Node node) throws org.apache.xmlbeans.XmlException
        {
            return (com.soltevo.common.sysinfo.xmlbeans.Field) XmlBeans.getContextTypeLoader().parse(node, type, null);
        }

        public static com.soltevo.common.sysinfo.xmlbeans.Field parse(org.w3c.dom.Node node, XmlOptions options) throws org.apache.xmlbeans.XmlException
        {
            return (com.soltevo.common.sysinfo.xmlbeans.Field) XmlBeans.getContextTypeLoader().parse(node, type, options);
        }

        /**
         * These two overloads take XMLBeans' own XMLInputStream rather than StAX, so they can also
         * fail with that API's XMLStreamException.
         */
        public static com.soltevo.common.sysinfo.xmlbeans.Field parse(org.apache.xmlbeans.xml.stream.XMLInputStream xis) throws org.apache.xmlbeans.XmlException,
                org.apache.xmlbeans.xml.stream.XMLStreamException
        {
            return (com.soltevo.common.sysinfo.xmlbeans.Field) XmlBeans.getContextTypeLoader().parse(xis, type, null);
        }

        public static com.soltevo.common.sysinfo.xmlbeans.Field parse(org.apache.xmlbeans.xml.stream.XMLInputStream xis, XmlOptions options)
                throws org.apache.xmlbeans.XmlException, org.apache.xmlbeans.xml.stream.XMLStreamException
        {
            return (com.soltevo.common.sysinfo.xmlbeans.Field) XmlBeans.getContextTypeLoader().parse(xis, type, options);
        }

        /**
         * Returns a wrapper around the given stream that checks the events read through it against
         * this schema type, rather than building a Field object.
         */
        public static org.apache.xmlbeans.xml.stream.XMLInputStream newValidatingXMLInputStream(org.apache.xmlbeans.xml.stream.XMLInputStream xis)
                throws org.apache.xmlbeans.XmlException, org.apache.xmlbeans.xml.stream.XMLStreamException
        {
            return XmlBeans.getContextTypeLoader().newValidatingXMLInputStream(xis, type, null);
        }

        public static org.apache.xmlbeans.xml.stream.XMLInputStream newValidatingXMLInputStream(org.apache.xmlbeans.xml.stream.XMLInputStream xis,
                XmlOptions options) throws org.apache.xmlbeans.XmlException, org.apache.xmlbeans.xml.stream.XMLStreamException
        {
            return XmlBeans.getContextTypeLoader().newValidatingXMLInputStream(xis, type, options);
        }

        /**
         * The private constructor keeps Factory from being instantiated, so it is used only
         * through its static methods.
         */
        private Factory()
        {
        } // No instance of this class allowed
    }
}
