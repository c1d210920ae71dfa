/*
 * Describes a register declaration as an XmlBeans typed view. It has two optional string
 * properties, reached through getType and getType2, an optional name, and optional input and
 * output children that are each a RegisterConnectType. Callers either build an empty declaration
 * through Factory.newInstance and fill it with the setters and addNew methods, or get a filled one
 * from a Factory.parse overload; both routes resolve against the shared type constant. Each
 * optional part follows the same get, isSet, set and unset pattern, and changes go straight into
 * the underlying XML tree.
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

public interface RegisterDeclarationType extends XmlObject {
    /**
     * Handle for the declaration type inside the same type system that the connect and task list
     * interfaces load. This handle and the system name must stay in step with the schema, or the
     * type cannot be resolved.
     */
    SchemaType type = (SchemaType)XmlBeans.typeSystemForClassLoader(RegisterDeclarationType.class.getClassLoader(), "schemaorg_apache_xmlbeans.system.s218023B137418FFB3CFFA1FE4E46B0D8").resolveHandle("registerdeclarationtypeba07type");

    /**
     * Returns the text of the property behind getType. This property and getType2 are declared as
     * two separate accessor groups, so each must be read and set on its own.
     */
    String getType();

    XmlString xgetType();

    /**
     * False when this property is absent, a case that getType alone can show only as a null
     * result.
     */
    boolean isSetType();

    void setType(String value);

    void xsetType(XmlString value);

    void unsetType();

    /**
     * Returns the input child, or null when isSetInput is false, so check isSetInput before
     * calling getName on the result.
     */
    RegisterConnectType getInput();

    boolean isSetInput();

    void setInput(RegisterConnectType input);

    /**
     * Attaches an empty input child and returns it for filling. For example,
     * addNewInput().setName("in") makes isSetInput true and getInput().getName() return "in". Use
     * this when there is no RegisterConnectType yet to pass to setInput.
     */
    RegisterConnectType addNewInput();

    /**
     * Drops the input child together with its name, after which getInput returns null again.
     */
    void unsetInput();

    /**
     * The output child works like the input: it has the same type, the same rule that absent means
     * null, and the same choice between setOutput and addNewOutput.
     */
    RegisterConnectType getOutput();

    boolean isSetOutput();

    void setOutput(RegisterConnectType output);

    RegisterConnectType addNewOutput();

    void unsetOutput();

    /**
     * Name of the declaration itself, separate from the names held inside the input and output
     * children.
     */
    String getName();

    XmlString xgetName();

    boolean isSetName();

    void setName(String name);

    void xsetName(XmlString name);

    void unsetName();

    /**
     * A second property with the same base name as getType, told apart only by the suffix; it has
     * its own isSetType2 and unsetType2.
     */
    String getType2();

    XmlString xgetType2();

    boolean isSetType2();

    void setType2(String value);

    void xsetType2(XmlString value);

    void unsetType2();

    /**
     * Offers the same creation and parsing overloads as the connect type's Factory, each returning
     * a RegisterDeclarationType; the forms without options pass null, so default options apply.
     */
    public static final class Factory {
        public static RegisterDeclarationType newInstance() {
            return (RegisterDeclarationType)XmlBeans.getContextTypeLoader().newInstance(RegisterDeclarationType.type, null);
        }

        public static RegisterDeclarationType newInstance(XmlOptions options) {
            return (RegisterDeclarationType)XmlBeans.getContextTypeLoader().newInstance(RegisterDeclarationType.type, options);
        }

        /**
         * Parses a declaration together with its input and output children in one step, so
         * malformed XML anywhere in them surfaces here as XmlException.
         */
        public static RegisterDeclarationType parse(String xml) throws XmlException {
            return (RegisterDeclarationType)XmlBeans.getContextTypeLoader().parse(xml, RegisterDeclarationType.type, null);
        }

        public static RegisterDeclarationType parse(String xml, XmlOptions options) throws XmlException {
            return (RegisterDeclarationType)XmlBeans.getContextTypeLoader().parse(xml, RegisterDeclarationType.type, options);
        }

        public static RegisterDeclarationType parse(File file) throws XmlException, IOException {
            return (RegisterDeclarationType)XmlBeans.getContextTypeLoader().parse(file, RegisterDeclarationType.type, null);
        }

        public static RegisterDeclarationType parse(File file, XmlOptions options) throws XmlException, IOException {
            return (RegisterDeclarationType)XmlBeans.getContextTypeLoader().parse(file, RegisterDeclarationType.type, options);
        }

        public static RegisterDeclarationType parse(URL url) throws XmlException, IOException {
            return (RegisterDeclarationType)XmlBeans.getContextTypeLoader().parse(url, RegisterDeclarationType.type, null);
        }

        public static RegisterDeclarationType parse(URL url, XmlOptions options) throws XmlException, IOException {
            return (RegisterDeclarationType)XmlBeans.getContextTypeLoader().parse(url, RegisterDeclarationType.type, options);
        }

        public static RegisterDeclarationType parse(InputStream stream) throws XmlException, IOException {
            return (RegisterDeclarationType)XmlBeans.getContextTypeLoader().parse(stream, RegisterDeclarationType.type, null);
        }

        public static RegisterDeclarationType parse(InputStream stream, XmlOptions options) throws XmlException, IOException {
            return (RegisterDeclarationType)XmlBeans.getContextTypeLoader().parse(stream, RegisterDeclarationType.type, options);
        }

        public static RegisterDeclarationType parse(Reader reader) throws XmlException, IOException {
            return (RegisterDeclarationType)XmlBeans.getContextTypeLoader().parse(reader, RegisterDeclarationType.type, null);
        }

        public static RegisterDeclarationType parse(Reader reader, XmlOptions options) throws XmlException, IOException {
            return (RegisterDeclarationType)XmlBeans.getContextTypeLoader().parse(reader, RegisterDeclarationType.type, options);
        }

        public static RegisterDeclarationType parse(XMLStreamReader streamReader) throws XmlException {
            return (RegisterDeclarationType)XmlBeans.getContextTypeLoader().parse(streamReader, RegisterDeclarationType.type, null);
        }

        public static RegisterDeclarationType parse(XMLStreamReader streamReader, XmlOptions options) throws XmlException {
            return (RegisterDeclarationType)XmlBeans.getContextTypeLoader().parse(streamReader, RegisterDeclarationType.type, options);
        }

        public static RegisterDeclarationType parse(Node node) throws XmlException {
            return (RegisterDeclarationType)XmlBeans.getContextTypeLoader().parse(node, RegisterDeclarationType.type, null);
        }

        public static RegisterDeclarationType parse(Node node, XmlOptions options) throws XmlException {
            return (RegisterDeclarationType)XmlBeans.getContextTypeLoader().parse(node, RegisterDeclarationType.type, options);
        }

        public static RegisterDeclarationType parse(XMLInputStream inputStream) throws XmlException, XMLStreamException {
            return (RegisterDeclarationType)XmlBeans.getContextTypeLoader().parse(inputStream, RegisterDeclarationType.type, null);
        }

        public static RegisterDeclarationType parse(XMLInputStream inputStream, XmlOptions options) throws XmlException, XMLStreamException {
            return (RegisterDeclarationType)XmlBeans.getContextTypeLoader().parse(inputStream, RegisterDeclarationType.type, options);
        }

        /**
         * Streaming alternative to parse: returns a stream whose events are checked against the
         * declaration type as the caller reads them.
         */
        public static XMLInputStream newValidatingXMLInputStream(XMLInputStream inputStream) throws XmlException, XMLStreamException {
            return XmlBeans.getContextTypeLoader().newValidatingXMLInputStream(inputStream, RegisterDeclarationType.type, null);
        }

        public static XMLInputStream newValidatingXMLInputStream(XMLInputStream inputStream, XmlOptions options) throws XmlException, XMLStreamException {
            return XmlBeans.getContextTypeLoader().newValidatingXMLInputStream(inputStream, RegisterDeclarationType.type, options);
        }

        /**
         * Blocks instantiation, so Factory serves only as a holder of static methods.
         */
        private Factory() {
        }
    }
}
