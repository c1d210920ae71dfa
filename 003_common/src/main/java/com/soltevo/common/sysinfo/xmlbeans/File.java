package com.soltevo.common.sysinfo.xmlbeans;

import org.apache.xmlbeans.XmlBeans;
import org.apache.xmlbeans.XmlObject;
import org.apache.xmlbeans.XmlOptions;

public interface File extends XmlObject
{
    public static final org.apache.xmlbeans.SchemaType type = (org.apache.xmlbeans.SchemaType) XmlBeans
            .typeSystemForClassLoader(File.class.getClassLoader(), "schemaorg_apache_xmlbeans.system.s573FC1A7EDDFC29721CF88BBCCA1C55A")
            .resolveHandle("file8c2atype");

    /**
     * Gets the "path" element
     */
    java.lang.String getPath();

    /**
     * Gets (as xml) the "path" element
     */
    com.soltevo.common.sysinfo.xmlbeans.File.Path xgetPath();

    /**
     * Sets the "path" element
     */
    void setPath(java.lang.String path);

    /**
     * Sets (as xml) the "path" element
     */
    void xsetPath(com.soltevo.common.sysinfo.xmlbeans.File.Path path);

    /**
     * Gets the "name" element
     */
    java.lang.String getName();

    /**
     * Gets (as xml) the "name" element
     */
    com.soltevo.common.sysinfo.xmlbeans.File.Name xgetName();

    /**
     * Sets the "name" element
     */
    void setName(java.lang.String name);

    /**
     * Sets (as xml) the "name" element
     */
    void xsetName(com.soltevo.common.sysinfo.xmlbeans.File.Name name);

    /**
     * Gets the "encoding" element
     */
    com.soltevo.common.sysinfo.xmlbeans.File.Encoding.Enum getEncoding();

    /**
     * Gets (as xml) the "encoding" element
     */
    com.soltevo.common.sysinfo.xmlbeans.File.Encoding xgetEncoding();

    /**
     * Sets the "encoding" element
     */
    void setEncoding(com.soltevo.common.sysinfo.xmlbeans.File.Encoding.Enum encoding);

    /**
     * Sets (as xml) the "encoding" element
     */
    void xsetEncoding(com.soltevo.common.sysinfo.xmlbeans.File.Encoding encoding);

    /**
     * Gets the "ioBuffer" element
     */
    int getIoBuffer();

    /**
     * Gets (as xml) the "ioBuffer" element
     */
    com.soltevo.common.sysinfo.xmlbeans.File.IoBuffer xgetIoBuffer();

    /**
     * Sets the "ioBuffer" element
     */
    void setIoBuffer(int ioBuffer);

    /**
     * Sets (as xml) the "ioBuffer" element
     */
    void xsetIoBuffer(com.soltevo.common.sysinfo.xmlbeans.File.IoBuffer ioBuffer);

    /**
     * An XML path.
     *
     * This is an atomic type that is a restriction of com.soltevo.common.sysinfo.xmlbeans.File$Path.
     */
    public interface Path extends org.apache.xmlbeans.XmlString
    {
        public static final org.apache.xmlbeans.SchemaType type = (org.apache.xmlbeans.SchemaType) XmlBeans
                .typeSystemForClassLoader(Path.class.getClassLoader(), "schemaorg_apache_xmlbeans.system.s573FC1A7EDDFC29721CF88BBCCA1C55A")
                .resolveHandle("pathe52belemtype");

        /**
         * A factory class with static methods for creating instances of this type.
         */
        public static final class Factory
        {
            public static com.soltevo.common.sysinfo.xmlbeans.File.Path newValue(Object obj)
            {
                return (com.soltevo.common.sysinfo.xmlbeans.File.Path) type.newValue(obj);
            }

            public static com.soltevo.common.sysinfo.xmlbeans.File.Path newInstance()
            {
                return (com.soltevo.common.sysinfo.xmlbeans.File.Path) XmlBeans.getContextTypeLoader().newInstance(type, null);
            }

            public static com.soltevo.common.sysinfo.xmlbeans.File.Path newInstance(XmlOptions options)
            {
                return (com.soltevo.common.sysinfo.xmlbeans.File.Path) XmlBeans.getContextTypeLoader().newInstance(type, options);
            }

            private Factory()
            {
            } // No instance of this class allowed
        }
    }

    /**
     * An XML name.
     *
     * This is an atomic type that is a restriction of com.soltevo.common.sysinfo.xmlbeans.File$Name.
     */
    public interface Name extends org.apache.xmlbeans.XmlString
    {
        public static final org.apache.xmlbeans.SchemaType type = (org.apache.xmlbeans.SchemaType) XmlBeans
                .typeSystemForClassLoader(Name.class.getClassLoader(), "schemaorg_apache_xmlbeans.system.s573FC1A7EDDFC29721CF88BBCCA1C55A")
                .resolveHandle("name4511elemtype");

        /**
         * A factory class with static methods for creating instances of this type.
         */
        public static final class Factory
        {
            public static com.soltevo.common.sysinfo.xmlbeans.File.Name newValue(Object obj)
            {
                return (com.soltevo.common.sysinfo.xmlbeans.File.Name) type.newValue(obj);
            }

            public static com.soltevo.common.sysinfo.xmlbeans.File.Name newInstance()
            {
                return (com.soltevo.common.sysinfo.xmlbeans.File.Name) XmlBeans.getContextTypeLoader().newInstance(type, null);
            }

            public static com.soltevo.common.sysinfo.xmlbeans.File.Name newInstance(XmlOptions options)
            {
                return (com.soltevo.common.sysinfo.xmlbeans.File.Name) XmlBeans.getContextTypeLoader().newInstance(type, options);
            }

            private Factory()
            {
            } // No instance of this class allowed
        }
    }

    /**
     * An XML encoding.
     *
     * This is an atomic type that is a restriction of com.soltevo.common.sysinfo.xmlbeans.File$Encoding.
     */
    public interface Encoding extends org.apache.xmlbeans.XmlString
    {
        public static final org.apache.xmlbeans.SchemaType type = (org.apache.xmlbeans.SchemaType) XmlBeans
                .typeSystemForClassLoader(Encoding.class.getClassLoader(), "schemaorg_apache_xmlbeans.system.s573FC1A7EDDFC29721CF88BBCCA1C55A")
                .resolveHandle("encodingddd9elemtype");

        org.apache.xmlbeans.StringEnumAbstractBase enumValue();

        void set(org.apache.xmlbeans.StringEnumAbstractBase e);

        static final Enum ZIP = Enum.forString("zip");

        static final int INT_ZIP = Enum.INT_ZIP;

        /**
         * Enumeration value class for com.soltevo.common.sysinfo.xmlbeans.File$Encoding.
         * These enum values can be used as follows:
         * <pre>
         * enum.toString(); // returns the string value of the enum
         * enum.intValue(); // returns an int value, useful for switches
         * // e.g., case Enum.INT_ZIP
         * Enum.forString(s); // returns the enum value for a string
         * Enum.forInt(i); // returns the enum value for an int
         * </pre>
         * Enumeration objects are immutable singleton objects that
         * can be compared using == object equality. They have no
         * public constructor. See the constants defined within this
         * class for all the valid values.
         */
        static final class Enum extends org.apache.xmlbeans.StringEnumAbstractBase
        {
            /**
             * Returns the enum value for a string, or null if none.
             */
            public static Enum forString(java.lang.String s)
            {
                return (Enum) table.forString(s);
            }

            /**
             * Returns the enum value corresponding to an int, or null if none.
             */
            public static Enum forInt(int i)
            {
                return (Enum) table.forInt(i);
            }

            private Enum(java.lang.String s, int i)
            {
                super(s, i);
            }

            static final int INT_ZIP = 1;

            public static final org.apache.xmlbeans.StringEnumAbstractBase.Table table = new org.apache.xmlbeans.StringEnumAbstractBase.Table(new Enum[] { new Enum("zip", INT_ZIP), });
            private static final long serialVersionUID = 1L;

            private java.lang.Object readResolve()
            {
                return forInt(intValue());
            }
        }

        /**
         * A factory class with static methods for creating instances of this type.
         */
        public static final class Factory
        {
            public static com.soltevo.common.sysinfo.xmlbeans.File.Encoding newValue(Object obj)
            {
                return (com.soltevo.common.sysinfo.xmlbeans.File.Encoding) type.newValue(obj);
            }

            public static com.soltevo.common.sysinfo.xmlbeans.File.Encoding newInstance()
            {
                return (com.soltevo.common.sysinfo.xmlbeans.File.Encoding) XmlBeans.getContextTypeLoader().newInstance(type, null);
            }

            public static com.soltevo.common.sysinfo.xmlbeans.File.Encoding newInstance(XmlOptions options)
            {
                return (com.soltevo.common.sysinfo.xmlbeans.File.Encoding) XmlBeans.getContextTypeLoader().newInstance(type, options);
            }

            private Factory()
            {
            } // No instance of this class allowed
        }
    }

    /**
     * An XML ioBuffer.
     *
     * This is an atomic type that is a restriction of com.soltevo.common.sysinfo.xmlbeans.File$IoBuffer.
     */
    public interface IoBuffer extends org.apache.xmlbeans.XmlInt
    {
        public static final org.apache.xmlbeans.SchemaType type = (org.apache.xmlbeans.SchemaType) XmlBeans
                .typeSystemForClassLoader(IoBuffer.class.getClassLoader(), "schemaorg_apache_xmlbeans.system.s573FC1A7EDDFC29721CF88BBCCA1C55A")
                .resolveHandle("iobuffer0e4celemtype");

        /**
         * A factory class with static methods for creating instances of this type.
         */
        public static final class Factory
        {
            public static com.soltevo.common.sysinfo.xmlbeans.File.IoBuffer newValue(Object obj)
            {
                return (com.soltevo.common.sysinfo.xmlbeans.File.IoBuffer) type.newValue(obj);
            }

            public static com.soltevo.common.sysinfo.xmlbeans.File.IoBuffer newInstance()
            {
                return (com.soltevo.common.sysinfo.xmlbeans.File.IoBuffer) XmlBeans.getContextTypeLoader().newInstance(type, null);
            }

            public static com.soltevo.common.sysinfo.xmlbeans.File.IoBuffer newInstance(XmlOptions options)
            {
                return (com.soltevo.common.sysinfo.xmlbeans.File.IoBuffer) XmlBeans.getContextTypeLoader().newInstance(type, options);
            }

            private Factory()
            {
            } // No instance of this class allowed
        }
    }

    /**
     * A factory class with static methods for creating instances
     * of this type.
     */

    public static final class Factory
    {
        public static com.soltevo.common.sysinfo.xmlbeans.File newInstance()
        {
            return (com.soltevo.common.sysinfo.xmlbeans.File) XmlBeans.getContextTypeLoader().newInstance(type, null);
        }

        public static com.soltevo.common.sysinfo.xmlbeans.File newInstance(XmlOptions options)
        {
            return (com.soltevo.common.sysinfo.xmlbeans.File) XmlBeans.getContextTypeLoader().newInstance(type, options);
        }

        /**
         * @param xmlAsString
         *            the string value to parse
         */
        public static com.soltevo.common.sysinfo.xmlbeans.File parse(java.lang.String xmlAsString) throws org.apache.xmlbeans.XmlException
        {
            return (com.soltevo.common.sysinfo.xmlbeans.File) XmlBeans.getContextTypeLoader().parse(xmlAsString, type, null);
        }

        public static com.soltevo.common.sysinfo.xmlbeans.File parse(java.lang.String xmlAsString, XmlOptions options)
                throws org.apache.xmlbeans.XmlException
        {
            return (com.soltevo.common.sysinfo.xmlbeans.File) XmlBeans.getContextTypeLoader().parse(xmlAsString, type, options);
        }

        /**
         * @param file
         *            the file from which to load an xml document
         */
        public static com.soltevo.common.sysinfo.xmlbeans.File parse(java.io.File file) throws org.apache.xmlbeans.XmlException, java.io.IOException
        {
            return (com.soltevo.common.sysinfo.xmlbeans.File) XmlBeans.getContextTypeLoader().parse(file, type, null);
        }

        public static com.soltevo.common.sysinfo.xmlbeans.File parse(java.io.File file, XmlOptions options) throws org.apache.xmlbeans.XmlException,
                java.io.IOException
        {
            return (com.soltevo.common.sysinfo.xmlbeans.File) XmlBeans.getContextTypeLoader().parse(file, type, options);
        }

        public static com.soltevo.common.sysinfo.xmlbeans.File parse(java.net.URL u) throws org.apache.xmlbeans.XmlException, java.io.IOException
        {
            return (com.soltevo.common.sysinfo.xmlbeans.File) XmlBeans.getContextTypeLoader().parse(u, type, null);
        }

        public static com.soltevo.common.sysinfo.xmlbeans.File parse(java.net.URL u, XmlOptions options) throws org.apache.xmlbeans.XmlException,
                java.io.IOException
        {
            return (com.soltevo.common.sysinfo.xmlbeans.File) XmlBeans.getContextTypeLoader().parse(u, type, options);
        }

        public static com.soltevo.common.sysinfo.xmlbeans.File parse(java.io.InputStream is) throws org.apache.xmlbeans.XmlException, java.io.IOException
        {
            return (com.soltevo.common.sysinfo.xmlbeans.File) XmlBeans.getContextTypeLoader().parse(is, type, null);
        }

        public static com.soltevo.common.sysinfo.xmlbeans.File parse(java.io.InputStream is, XmlOptions options) throws org.apache.xmlbeans.XmlException,
                java.io.IOException
        {
            return (com.soltevo.common.sysinfo.xmlbeans.File) XmlBeans.getContextTypeLoader().parse(is, type, options);
        }

        public static com.soltevo.common.sysinfo.xmlbeans.File parse(java.io.Reader r) throws org.apache.xmlbeans.XmlException, java.io.IOException
        {
            return (com.soltevo.common.sysinfo.xmlbeans.File) XmlBeans.getContextTypeLoader().parse(r, type, null);
        }

        public static com.soltevo.common.sysinfo.xmlbeans.File parse(java.io.Reader r, XmlOptions options) throws org.apache.xmlbeans.XmlException,
                java.io.IOException
        {
            return (com.soltevo.common.sysinfo.xmlbeans.File) XmlBeans.getContextTypeLoader().parse(r, type, options);
        }

        public static com.soltevo.common.sysinfo.xmlbeans.File parse(javax.xml.stream.XMLStreamReader sr) throws org.apache.xmlbeans.XmlException
        {
            return (com.soltevo.common.sysinfo.xmlbeans.File) XmlBeans.getContextTypeLoader().parse(sr, type, null);
        }

        public static com.soltevo.common.sysinfo.xmlbeans.File parse(javax.xml.stream.XMLStreamReader sr, XmlOptions options)
                throws org.apache.xmlbeans.XmlException
        {
            return (com.soltevo.common.sysinfo.xmlbeans.File) XmlBeans.getContextTypeLoader().parse(sr, type, options);
        }

        public static com.soltevo.common.sysinfo.xmlbeans.File parse(org.w3c.dom.Node node) throws org.apache.xmlbeans.XmlException
        {
            return (com.soltevo.common.sysinfo.xmlbeans.File) XmlBeans.getContextTypeLoader().parse(node, type, null);
        }

        public static com.soltevo.common.sysinfo.xmlbeans.File parse(org.w3c.dom.Node node, XmlOptions options) throws org.apache.xmlbeans.XmlException
        {
            return (com.soltevo.common.sysinfo.xmlbeans.File) XmlBeans.getContextTypeLoader().parse(node, type, options);
        }

        public static com.soltevo.common.sysinfo.xmlbeans.File parse(org.apache.xmlbeans.xml.stream.XMLInputStream xis) throws org.apache.xmlbeans.XmlException,
                org.apache.xmlbeans.xml.stream.XMLStreamException
        {
            return (com.soltevo.common.sysinfo.xmlbeans.File) XmlBeans.getContextTypeLoader().parse(xis, type, null);
        }

        public static com.soltevo.common.sysinfo.xmlbeans.File parse(org.apache.xmlbeans.xml.stream.XMLInputStream xis, XmlOptions options)
                throws org.apache.xmlbeans.XmlException, org.apache.xmlbeans.xml.stream.XMLStreamException
        {
            return (com.soltevo.common.sysinfo.xmlbeans.File) XmlBeans.getContextTypeLoader().parse(xis, type, options);
        }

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

        private Factory()
        {
        } // No instance of this class allowed
    }
}
