/*
 * Describes a loop node of a flow document as a typed XMLBeans view. A loop carries a variable
 * name and a values string, and may hold a nested loop of the same type and a task, each of which
 * can be tested, created, replaced or removed. The nested Factory turns strings, files, URLs,
 * streams, readers and DOM nodes into instances. Every Factory path hands the work to the XmlBeans
 * context type loader together with the schema type held in the static type field.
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

public interface ForLoopType extends XmlObject
{
  /**
   * Resolved once, when the interface is first initialised, by looking up a named type system
   * through the class loader that defined this interface. Every Factory method below passes this
   * handle, so the loader knows which schema type to build or check against.
   */
  public static final SchemaType type = (SchemaType) XmlBeans.typeSystemForClassLoader(ForLoopType.class.getClassLoader(), "schemaorg_apache_xmlbeans.system.s218023B137418FFB3CFFA1FE4E46B0D8").resolveHandle("forlooptype7d91type");
  
  /**
   * Recursion point: a loop can contain another loop, so deeper nesting is reached by calling
   * getFor repeatedly. Check isSetFor first, because an absent child comes back as null rather
   * than as an empty loop.
   */
  ForLoopType getFor();
  
  boolean isSetFor();
  
  void setFor(ForLoopType forLoop);
  
  /**
   * addNewFor creates an empty child loop in place and returns it for filling in, whereas setFor
   * takes a loop that was built elsewhere.
   */
  ForLoopType addNewFor();
  
  void unsetFor();
  
  /**
   * The task child follows the same optional pattern as the nested loop, with its own isSet, add
   * and unset calls.
   */
  TaskType getTask();
  
  boolean isSetTask();
  
  void setTask(TaskType task);
  
  TaskType addNewTask();
  
  void unsetTask();
  
  /**
   * values and var have no isSet or unset methods, so through this interface they can only be read
   * or overwritten, never removed.
   */
  String getValues();
  
  /**
   * The x-prefixed accessors work on the XmlString node instead of the plain Java string, which
   * lets a caller inspect or validate the typed value; getValues and xgetValues read the same
   * field.
   */
  XmlString xgetValues();
  
  void setValues(String values);
  
  void xsetValues(XmlString values);
  
  String getVar();
  
  XmlString xgetVar();
  
  void setVar(String var);
  
  void xsetVar(XmlString var);
  
  /**
   * Static entry points for creating or loading instances. Each overload without options forwards
   * null, which the loader treats as default options.
   */
  public static final class Factory
  {
    public static ForLoopType newInstance()
    {
      return (ForLoopType) XmlBeans.getContextTypeLoader().newInstance(ForLoopType.type, null);
    }
    
    public static ForLoopType newInstance(XmlOptions options)
    {
      return (ForLoopType) XmlBeans.getContextTypeLoader().newInstance(ForLoopType.type, options);
    }
    
    /**
     * Parse failures surface as XmlException. The cast to ForLoopType relies on the loader
     * building an object of ForLoopType.type.
     */
    public static ForLoopType parse(String xmlAsString)
      throws XmlException
    {
      return (ForLoopType) XmlBeans.getContextTypeLoader().parse(xmlAsString, ForLoopType.type, null);
    }
    
    public static ForLoopType parse(String xmlAsString, XmlOptions options)
      throws XmlException
    {
      return (ForLoopType) XmlBeans.getContextTypeLoader().parse(xmlAsString, ForLoopType.type, options);
    }
    
    public static ForLoopType parse(File file)
      throws XmlException, IOException
    {
      return (ForLoopType) XmlBeans.getContextTypeLoader().parse(file, ForLoopType.type, null);
    }
    
    public static ForLoopType parse(File file, XmlOptions options)
      throws XmlException, IOException
    {
      return (ForLoopType) XmlBeans.getContextTypeLoader().parse(file, ForLoopType.type, options);
    }
    
    public static ForLoopType parse(URL u)
      throws XmlException, IOException
    {
      return (ForLoopType) XmlBeans.getContextTypeLoader().parse(u, ForLoopType.type, null);
    }
    
    public static ForLoopType parse(URL u, XmlOptions options)
      throws XmlException, IOException
    {
      return (ForLoopType) XmlBeans.getContextTypeLoader().parse(u, ForLoopType.type, options);
    }
    
    public static ForLoopType parse(InputStream is)
      throws XmlException, IOException
    {
      return (ForLoopType) XmlBeans.getContextTypeLoader().parse(is, ForLoopType.type, null);
    }
    
    public static ForLoopType parse(InputStream is, XmlOptions options)
      throws XmlException, IOException
    {
      return (ForLoopType) XmlBeans.getContextTypeLoader().parse(is, ForLoopType.type, options);
    }
    
    public static ForLoopType parse(Reader r)
      throws XmlException, IOException
    {
      return (ForLoopType) XmlBeans.getContextTypeLoader().parse(r, ForLoopType.type, null);
    }
    
    public static ForLoopType parse(Reader r, XmlOptions options)
      throws XmlException, IOException
    {
      return (ForLoopType) XmlBeans.getContextTypeLoader().parse(r, ForLoopType.type, options);
    }
    
    public static ForLoopType parse(XMLStreamReader sr)
      throws XmlException
    {
      return (ForLoopType) XmlBeans.getContextTypeLoader().parse(sr, ForLoopType.type, null);
    }
    
    public static ForLoopType parse(XMLStreamReader sr, XmlOptions options)
      throws XmlException
    {
      return (ForLoopType) XmlBeans.getContextTypeLoader().parse(sr, ForLoopType.type, options);
    }
    
    public static ForLoopType parse(Node node)
      throws XmlException
    {
      return (ForLoopType) XmlBeans.getContextTypeLoader().parse(node, ForLoopType.type, null);
    }
    
    public static ForLoopType parse(Node node, XmlOptions options)
      throws XmlException
    {
      return (ForLoopType) XmlBeans.getContextTypeLoader().parse(node, ForLoopType.type, options);
    }
    
    public static ForLoopType parse(XMLInputStream xis)
      throws XmlException, XMLStreamException
    {
      return (ForLoopType) XmlBeans.getContextTypeLoader().parse(xis, ForLoopType.type, null);
    }
    
    public static ForLoopType parse(XMLInputStream xis, XmlOptions options)
      throws XmlException, XMLStreamException
    {
      return (ForLoopType) XmlBeans.getContextTypeLoader().parse(xis, ForLoopType.type, options);
    }
    
    /**
     * Wraps the given stream so that events read from it are checked against ForLoopType.type as
     * they pass, without building a document first.
     */
    public static XMLInputStream newValidatingXMLInputStream(XMLInputStream xis)
      throws XmlException, XMLStreamException
    {
      return XmlBeans.getContextTypeLoader().newValidatingXMLInputStream(xis, ForLoopType.type, null);
    }
    
    public static XMLInputStream newValidatingXMLInputStream(XMLInputStream xis, XmlOptions options)
      throws XmlException, XMLStreamException
    {
      return XmlBeans.getContextTypeLoader().newValidatingXMLInputStream(xis, ForLoopType.type, options);
    }
    
    /**
     * Private, so this holder of static methods is never instantiated.
     */
    private Factory()
    {
    }
  }
}
