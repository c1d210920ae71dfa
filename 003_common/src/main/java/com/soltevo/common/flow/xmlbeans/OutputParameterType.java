/*
 * Models a parameter produced by a flow step, carrying two optional string fields, name and
 * register. Each field can be tested with isSet, read as a Java string or as a typed XmlString,
 * written in either form, or removed. Unlike the input parameter, it extends XmlObject rather than
 * XmlString, so this interface offers no string value accessor of its own. The nested Factory
 * creates, parses and validates instances by forwarding each call to the XmlBeans context type
 * loader with the type handle declared here.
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

public interface OutputParameterType extends XmlObject
{
  /**
   * Looked up through the class loader that defined this interface, while the Factory uses the
   * context type loader. Both paths work with this same handle.
   */
  public static final SchemaType type = (SchemaType) XmlBeans.typeSystemForClassLoader(OutputParameterType.class.getClassLoader(), "schemaorg_apache_xmlbeans.system.s218023B137418FFB3CFFA1FE4E46B0D8").resolveHandle("outputparametertypeab16type");
  
  /**
   * name may be absent, so a caller that needs to tell "missing" apart from "empty" should check
   * isSetName before relying on getName.
   */
  String getName();
  
  XmlString xgetName();
  
  boolean isSetName();
  
  void setName(String name);
  
  void xsetName(XmlString name);
  
  /**
   * unsetName removes the field, so isSetName reports false afterwards. Setting an empty string
   * instead keeps the field present with no characters.
   */
  void unsetName();
  
  /**
   * register mirrors name exactly: the same get, xget, isSet, set, xset and unset operations, each
   * acting on its own field.
   */
  String getRegister();
  
  /**
   * xgetRegister returns the XmlString node, which supports typed inspection that the plain String
   * from getRegister does not.
   */
  XmlString xgetRegister();
  
  boolean isSetRegister();
  
  void setRegister(String register);
  
  void xsetRegister(XmlString register);
  
  void unsetRegister();
  
  /**
   * Creation and parsing helpers. Every overload forwards OutputParameterType.type and either the
   * given options or null, meaning default options.
   */
  public static final class Factory
  {
    public static OutputParameterType newInstance()
    {
      return (OutputParameterType) XmlBeans.getContextTypeLoader().newInstance(OutputParameterType.type, null);
    }
    
    public static OutputParameterType newInstance(XmlOptions options)
    {
      return (OutputParameterType) XmlBeans.getContextTypeLoader().newInstance(OutputParameterType.type, options);
    }
    
    /**
     * Parse errors come back as XmlException, and the result is cast to OutputParameterType.
     */
    public static OutputParameterType parse(String xmlAsString)
      throws XmlException
    {
      return (OutputParameterType) XmlBeans.getContextTypeLoader().parse(xmlAsString, OutputParameterType.type, null);
    }
    
    public static OutputParameterType parse(String xmlAsString, XmlOptions options)
      throws XmlException
    {
      return (OutputParameterType) XmlBeans.getContextTypeLoader().parse(xmlAsString, OutputParameterType.type, options);
    }
    
    /**
     * Reading from a file, URL, stream or reader can also fail with IOException before any parsing
     * happens.
     */
    public static OutputParameterType parse(File file)
      throws XmlException, IOException
    {
      return (OutputParameterType) XmlBeans.getContextTypeLoader().parse(file, OutputParameterType.type, null);
    }
    
    public static OutputParameterType parse(File file, XmlOptions options)
      throws XmlException, IOException
    {
      return (OutputParameterType) XmlBeans.getContextTypeLoader().parse(file, OutputParameterType.type, options);
    }
    
    public static OutputParameterType parse(URL u)
      throws XmlException, IOException
    {
      return (OutputParameterType) XmlBeans.getContextTypeLoader().parse(u, OutputParameterType.type, null);
    }
    
    public static OutputParameterType parse(URL u, XmlOptions options)
      throws XmlException, IOException
    {
      return (OutputParameterType) XmlBeans.getContextTypeLoader().parse(u, OutputParameterType.type, options);
    }
    
    public static OutputParameterType parse(InputStream is)
      throws XmlException, IOException
    {
      return (OutputParameterType) XmlBeans.getContextTypeLoader().parse(is, OutputParameterType.type, null);
    }
    
    public static OutputParameterType parse(InputStream is, XmlOptions options)
      throws XmlException, IOException
    {
      return (OutputParameterType) XmlBeans.getContextTypeLoader().parse(is, OutputParameterType.type, options);
    }
    
    public static OutputParameterType parse(Reader r)
      throws XmlException, IOException
    {
      return (OutputParameterType) XmlBeans.getContextTypeLoader().parse(r, OutputParameterType.type, null);
    }
    
    public static OutputParameterType parse(Reader r, XmlOptions options)
      throws XmlException, IOException
    {
      return (OutputParameterType) XmlBeans.getContextTypeLoader().parse(r, OutputParameterType.type, options);
    }
    
    public static OutputParameterType parse(XMLStreamReader sr)
      throws XmlException
    {
      return (OutputParameterType) XmlBeans.getContextTypeLoader().parse(sr, OutputParameterType.type, null);
    }
    
    public static OutputParameterType parse(XMLStreamReader sr, XmlOptions options)
      throws XmlException
    {
      return (OutputParameterType) XmlBeans.getContextTypeLoader().parse(sr, OutputParameterType.type, options);
    }
    
    public static OutputParameterType parse(Node node)
      throws XmlException
    {
      return (OutputParameterType) XmlBeans.getContextTypeLoader().parse(node, OutputParameterType.type, null);
    }
    
    public static OutputParameterType parse(Node node, XmlOptions options)
      throws XmlException
    {
      return (OutputParameterType) XmlBeans.getContextTypeLoader().parse(node, OutputParameterType.type, options);
    }
    
    /**
     * These overloads read from the XMLBeans XMLInputStream type and can raise its
     * XMLStreamException as well as XmlException.
     */
    public static OutputParameterType parse(XMLInputStream xis)
      throws XmlException, XMLStreamException
    {
      return (OutputParameterType) XmlBeans.getContextTypeLoader().parse(xis, OutputParameterType.type, null);
    }
    
    public static OutputParameterType parse(XMLInputStream xis, XmlOptions options)
      throws XmlException, XMLStreamException
    {
      return (OutputParameterType) XmlBeans.getContextTypeLoader().parse(xis, OutputParameterType.type, options);
    }
    
    /**
     * Wraps the stream so its events are checked against OutputParameterType.type as the caller
     * reads them.
     */
    public static XMLInputStream newValidatingXMLInputStream(XMLInputStream xis)
      throws XmlException, XMLStreamException
    {
      return XmlBeans.getContextTypeLoader().newValidatingXMLInputStream(xis, OutputParameterType.type, null);
    }
    
    public static XMLInputStream newValidatingXMLInputStream(XMLInputStream xis, XmlOptions options)
      throws XmlException, XMLStreamException
    {
      return XmlBeans.getContextTypeLoader().newValidatingXMLInputStream(xis, OutputParameterType.type, options);
    }
    
    /**
     * Private constructor: the Factory exists only for its static methods.
     */
    private Factory()
    {
    }
  }
}
