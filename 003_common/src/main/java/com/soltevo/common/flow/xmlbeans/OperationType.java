/*
 * Represents one operation of a flow. An operation holds an ordered, repeatable list of register
 * declarations, a task list that is always present, a second optional task list named abortTasks,
 * and two strings for the name and thread pool. The register list can be read as a List, as an
 * array or one element at a time, and it can be edited by position. Callers working by position
 * must keep indexes between zero and sizeOfRegisterArray() minus one. Factory methods build or
 * load instances through the XmlBeans context type loader using the type handle below.
 */
package com.soltevo.common.flow.xmlbeans;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.net.URL;
import java.util.List;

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

public interface OperationType extends XmlObject
{
  /**
   * The schema type handle comes from the type system visible to this interface's class loader. It
   * is the value every Factory call passes to the loader.
   */
  public static final SchemaType type = (SchemaType) XmlBeans.typeSystemForClassLoader(OperationType.class.getClassLoader(), "schemaorg_apache_xmlbeans.system.s218023B137418FFB3CFFA1FE4E46B0D8").resolveHandle("operationtyped4b7type");
  
  /**
   * These are three views of the same repeated register field. getRegisterList returns a
   * java.util.List, getRegisterArray() returns the whole sequence at once, and
   * getRegisterArray(int) picks one entry by its zero-based position.
   */
  List<RegisterDeclarationType> getRegisterList();
  
  RegisterDeclarationType[] getRegisterArray();
  
  /**
   * The index must lie between 0 and sizeOfRegisterArray() minus one; with three registers, the
   * valid indexes are 0, 1 and 2.
   */
  RegisterDeclarationType getRegisterArray(int i);
  
  int sizeOfRegisterArray();
  
  /**
   * The array form replaces the whole register sequence in one call, so passing an empty array
   * leaves the operation with no registers.
   */
  void setRegisterArray(RegisterDeclarationType[] registerArray);
  
  void setRegisterArray(int i, RegisterDeclarationType register);
  
  /**
   * insertNewRegister places a fresh register before position i and shifts later ones up, while
   * addNewRegister appends at the end. For example, with two registers, insertNewRegister(0) makes
   * the new register index 0 and moves the old first register to index 1.
   */
  RegisterDeclarationType insertNewRegister(int i);
  
  RegisterDeclarationType addNewRegister();
  
  /**
   * removeRegister(i) shifts each later register down by one. When removing several registers by
   * index, work from the highest index downwards so the remaining indexes stay valid.
   */
  void removeRegister(int i);
  
  /**
   * tasks has no isSet or unset pair, unlike abortTasks, so through this interface it cannot be
   * removed. It can only be replaced with setTasks or created with addNewTasks.
   */
  TaskListType getTasks();
  
  void setTasks(TaskListType tasks);
  
  TaskListType addNewTasks();
  
  /**
   * abortTasks is optional: check isSetAbortTasks before reading, since getAbortTasks yields null
   * when the list is absent.
   */
  TaskListType getAbortTasks();
  
  boolean isSetAbortTasks();
  
  void setAbortTasks(TaskListType abortTasks);
  
  TaskListType addNewAbortTasks();
  
  void unsetAbortTasks();
  
  String getName();
  
  XmlString xgetName();
  
  void setName(String name);
  
  void xsetName(XmlString name);
  
  /**
   * name and threadpool are plain strings with no unset method. The x-prefixed forms give the
   * XmlString node for typed access.
   */
  String getThreadpool();
  
  XmlString xgetThreadpool();
  
  void setThreadpool(String threadpool);
  
  void xsetThreadpool(XmlString threadpool);
  
  /**
   * Static creation and parsing helpers. Each one forwards to the context type loader with
   * OperationType.type and the caller's options, or null for defaults.
   */
  public static final class Factory
  {
    public static OperationType newInstance()
    {
      return (OperationType) XmlBeans.getContextTypeLoader().newInstance(OperationType.type, null);
    }
    
    public static OperationType newInstance(XmlOptions options)
    {
      return (OperationType) XmlBeans.getContextTypeLoader().newInstance(OperationType.type, options);
    }
    
    /**
     * Malformed or unparsable input is reported as XmlException.
     */
    public static OperationType parse(String xmlAsString)
      throws XmlException
    {
      return (OperationType) XmlBeans.getContextTypeLoader().parse(xmlAsString, OperationType.type, null);
    }
    
    public static OperationType parse(String xmlAsString, XmlOptions options)
      throws XmlException
    {
      return (OperationType) XmlBeans.getContextTypeLoader().parse(xmlAsString, OperationType.type, options);
    }
    
    public static OperationType parse(File file)
      throws XmlException, IOException
    {
      return (OperationType) XmlBeans.getContextTypeLoader().parse(file, OperationType.type, null);
    }
    
    public static OperationType parse(File file, XmlOptions options)
      throws XmlException, IOException
    {
      return (OperationType) XmlBeans.getContextTypeLoader().parse(file, OperationType.type, options);
    }
    
    public static OperationType parse(URL u)
      throws XmlException, IOException
    {
      return (OperationType) XmlBeans.getContextTypeLoader().parse(u, OperationType.type, null);
    }
    
    public static OperationType parse(URL u, XmlOptions options)
      throws XmlException, IOException
    {
      return (OperationType) XmlBeans.getContextTypeLoader().parse(u, OperationType.type, options);
    }
    
    public static OperationType parse(InputStream is)
      throws XmlException, IOException
    {
      return (OperationType) XmlBeans.getContextTypeLoader().parse(is, OperationType.type, null);
    }
    
    public static OperationType parse(InputStream is, XmlOptions options)
      throws XmlException, IOException
    {
      return (OperationType) XmlBeans.getContextTypeLoader().parse(is, OperationType.type, options);
    }
    
    public static OperationType parse(Reader r)
      throws XmlException, IOException
    {
      return (OperationType) XmlBeans.getContextTypeLoader().parse(r, OperationType.type, null);
    }
    
    public static OperationType parse(Reader r, XmlOptions options)
      throws XmlException, IOException
    {
      return (OperationType) XmlBeans.getContextTypeLoader().parse(r, OperationType.type, options);
    }
    
    public static OperationType parse(XMLStreamReader sr)
      throws XmlException
    {
      return (OperationType) XmlBeans.getContextTypeLoader().parse(sr, OperationType.type, null);
    }
    
    public static OperationType parse(XMLStreamReader sr, XmlOptions options)
      throws XmlException
    {
      return (OperationType) XmlBeans.getContextTypeLoader().parse(sr, OperationType.type, options);
    }
    
    public static OperationType parse(Node node)
      throws XmlException
    {
      return (OperationType) XmlBeans.getContextTypeLoader().parse(node, OperationType.type, null);
    }
    
    public static OperationType parse(Node node, XmlOptions options)
      throws XmlException
    {
      return (OperationType) XmlBeans.getContextTypeLoader().parse(node, OperationType.type, options);
    }
    
    public static OperationType parse(XMLInputStream xis)
      throws XmlException, XMLStreamException
    {
      return (OperationType) XmlBeans.getContextTypeLoader().parse(xis, OperationType.type, null);
    }
    
    public static OperationType parse(XMLInputStream xis, XmlOptions options)
      throws XmlException, XMLStreamException
    {
      return (OperationType) XmlBeans.getContextTypeLoader().parse(xis, OperationType.type, options);
    }
    
    /**
     * Validates stream events against OperationType.type as they are read, instead of parsing the
     * stream into a document.
     */
    public static XMLInputStream newValidatingXMLInputStream(XMLInputStream xis)
      throws XmlException, XMLStreamException
    {
      return XmlBeans.getContextTypeLoader().newValidatingXMLInputStream(xis, OperationType.type, null);
    }
    
    public static XMLInputStream newValidatingXMLInputStream(XMLInputStream xis, XmlOptions options)
      throws XmlException, XMLStreamException
    {
      return XmlBeans.getContextTypeLoader().newValidatingXMLInputStream(xis, OperationType.type, options);
    }
    
    /**
     * Private, so the Factory cannot be instantiated.
     */
    private Factory()
    {
    }
  }
}
