/*
 * Models a parameter passed into a flow step. It extends XmlString, so the parameter's own text
 * content is its value, and it adds two optional string fields, name and register. Each field can
 * be tested, set as a Java string or as a typed XmlString, or removed. The nested Factory creates
 * and parses instances by forwarding every call to the XmlBeans context type loader with the type
 * handle declared here.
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
import org.apache.xmlbeans.XmlOptions;
import org.apache.xmlbeans.XmlString;
import org.apache.xmlbeans.xml.stream.XMLInputStream;
import org.apache.xmlbeans.xml.stream.XMLStreamException;
import org.w3c.dom.Node;

public interface InputParameterType extends XmlString
{
  /**
   * The two lookups differ: this field is resolved through the interface's own defining class
   * loader, while the Factory methods go through XmlBeans.getContextTypeLoader(). Either way, the
   * Factory passes this same handle in.
   */
  public static final SchemaType type = (SchemaType) XmlBeans.typeSystemForClassLoader(InputParameterType.class.getClassLoader(), "schemaorg_apache_xmlbeans.system.s218023B137418FFB3CFFA1FE4E46B0D8").resolveHandle("inputparametertype01edtype");
  
  /**
   * Name and register each come with isSet and unset, so either may be missing. Read isSetName
   * first to tell an absent name apart from one whose value is empty.
   */
  String getName();
  
  /**
   * xgetName exposes the XmlString node itself, which is useful when a caller needs schema-level
   * checks instead of the plain string.
   */
  XmlString xgetName();
  
  boolean isSetName();
  
  void setName(String name);
  
  void xsetName(XmlString name);
  
  /**
   * unsetName removes the field entirely, which differs from calling setName with an empty string;
   * after an unset, isSetName reports false.
   */
  void unsetName();
  
  /**
   * register follows the same six-method pattern as name. The parameter's own text is read with
   * the inherited getStringValue, not with these accessors.
   */
  String getRegister();
  
  XmlString xgetRegister();
  
  boolean isSetRegister();
  
  void setRegister(String register);
  
  void xsetRegister(XmlString register);
  
  void unsetRegister();
  
  /**
   * Creation and parsing helpers. Every overload forwards to the context type loader, passing
   * InputParameterType.type and either the caller's options or null for defaults.
   */
  public static final class Factory
  {
    public static InputParameterType newInstance()
    {
      return (InputParameterType) XmlBeans.getContextTypeLoader().newInstance(InputParameterType.type, null);
    }
    
    public static InputParameterType newInstance(XmlOptions options)
    {
      return (InputParameterType) XmlBeans.getContextTypeLoader().newInstance(InputParameterType.type, options);
    }
    
    /**
     * Parse failures raise XmlException. The file, URL, stream and reader overloads can also raise
     * IOException while reading the source.
     */
    public static InputParameterType parse(String xmlAsString)
      throws XmlException
    {
      return (InputParameterType) XmlBeans.getContextTypeLoader().parse(xmlAsString, InputParameterType.type, null);
    }
    
    public static InputParameterType parse(String xmlAsString, XmlOptions options)
      throws XmlException
    {
      return (InputParameterType) XmlBeans.getContextTypeLoader().parse(xmlAsString, InputParameterType.type, options);
    }
    
    public static InputParameterType parse(File file)
      throws XmlException, IOException
    {
      return (InputParameterType) XmlBeans.getContextTypeLoader().parse(file, InputParameterType.type, null);
    }
    
    public static InputParameterType parse(File file, XmlOptions options)
      throws XmlException, IOException
    {
      return (InputParameterType) XmlBeans.getContextTypeLoader().parse(file, InputParameterType.type, options);
    }
    
    public static InputParameterType parse(URL u)
      throws XmlException, IOException
    {
      return (InputParameterType) XmlBeans.getContextTypeLoader().parse(u, InputParameterType.type, null);
    }
    
    public static InputParameterType parse(URL u, XmlOptions options)
      throws XmlException, IOException
    {
      return (InputParameterType) XmlBeans.getContextTypeLoader().parse(u, InputParameterType.type, options);
    }
    
    public static InputParameterType parse(InputStream is)
      throws XmlException, IOException
    {
      return (InputParameterType) XmlBeans.getContextTypeLoader().parse(is, InputParameterType.type, null);
    }
    
    public static InputParameterType parse(InputStream is, XmlOptions options)
      throws XmlException, IOException
    {
      return (InputParameterType) XmlBeans.getContextTypeLoader().parse(is, InputParameterType.type, options);
    }
    
    public static InputParameterType parse(Reader r)
      throws XmlException, IOException
    {
      return (InputParameterType) XmlBeans.getContextTypeLoader().parse(r, InputParameterType.type, null);
    }
    
    public static InputParameterType parse(Reader r, XmlOptions options)
      throws XmlException, IOException
    {
      return (InputParameterType) XmlBeans.getContextTypeLoader().parse(r, InputParameterType.type, options);
    }
    
    public static InputParameterType parse(XMLStreamReader sr)
      throws XmlException
    {
      return (InputParameterType) XmlBeans.getContextTypeLoader().parse(sr, InputParameterType.type, null);
    }
    
    public static InputParameterType parse(XMLStreamReader sr, XmlOptions options)
      throws XmlException
    {
      return (InputParameterType) XmlBeans.getContextTypeLoader().parse(sr, InputParameterType.type, options);
    }
    
    public static InputParameterType parse(Node node)
      throws XmlException
    {
      return (InputParameterType) XmlBeans.getContextTypeLoader().parse(node, InputParameterType.type, null);
    }
    
    public static InputParameterType parse(Node node, XmlOptions options)
      throws XmlException
    {
      return (InputParameterType) XmlBeans.getContextTypeLoader().parse(node, InputParameterType.type, options);
    }
    
    /**
     * The overloads taking XMLInputStream also declare XMLStreamException, from the XMLBeans
     * stream API they read.
     */
    public static InputParameterType parse(XMLInputStream xis)
      throws XmlException, XMLStreamException
    {
      return (InputParameterType) XmlBeans.getContextTypeLoader().parse(xis, InputParameterType.type, null);
    }
    
    public static InputParameterType parse(XMLInputStream xis, XmlOptions options)
      throws XmlException, XMLStreamException
    {
      return (InputParameterType) XmlBeans.getContextTypeLoader().parse(xis, InputParameterType.type, options);
    }
    
    /**
     * Returns a stream that validates events against InputParameterType.type while they are being
     * read.
     */
    public static XMLInputStream newValidatingXMLInputStream(XMLInputStream xis)
      throws XmlException, XMLStreamException
    {
      return XmlBeans.getContextTypeLoader().newValidatingXMLInputStream(xis, InputParameterType.type, null);
    }
    
    public static XMLInputStream newValidatingXMLInputStream(XMLInputStream xis, XmlOptions options)
      throws XmlException, XMLStreamException
    {
      return XmlBeans.getContextTypeLoader().newValidatingXMLInputStream(xis, InputParameterType.type, options);
    }
    
    /**
     * Private constructor keeps the Factory purely static.
     */
    private Factory()
    {
    }
  }
}
