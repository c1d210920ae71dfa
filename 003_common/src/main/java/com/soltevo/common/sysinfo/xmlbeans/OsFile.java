/*
 * Represents one file entry as an XML object with two string elements, a path and a file value,
 * each readable and writable either as plain Java text or as a schema-typed XmlString bound to the
 * same XML. Instances come only from the nested Factory, which creates empty objects or parses XML
 * from strings, files, URLs, streams, readers, DOM nodes and stream readers. Each of these results
 * is typed with the schema type held in the type field.
 */
package com.soltevo.common.sysinfo.xmlbeans;

import java.net.URL;

import javax.xml.stream.XMLStreamReader;

import org.apache.xmlbeans.SchemaType;
import org.apache.xmlbeans.XmlObject;
import org.apache.xmlbeans.XmlOptions;
import org.apache.xmlbeans.XmlString;
import org.apache.xmlbeans.xml.stream.XMLInputStream;
import org.w3c.dom.Node;

public interface OsFile
	extends XmlObject
{

	/**
	 * Looked up once, when the interface is initialized, through this interface's class loader,
	 * from the same named type system the neighbouring OsCommand and SysInfoConfig use. The
	 * Factory passes it on every call, so results carry this schema type.
	 */
	public static final SchemaType type = (org.apache.xmlbeans.SchemaType)org.apache.xmlbeans.XmlBeans.typeSystemForClassLoader(com.soltevo.common.sysinfo.xmlbeans.OsFile.class.getClassLoader(), "schemaorg_apache_xmlbeans.system.s573FC1A7EDDFC29721CF88BBCCA1C55A").resolveHandle("osfileb5e6type");

	/**
	 * getPath returns the text directly, while xgetPath returns the XmlString for the same
	 * element, for schema-aware handling; setPath and xsetPath are the matching writers.
	 */
	public abstract String getPath();

	public abstract XmlString xgetPath();

	public abstract void setPath(String path);

	public abstract void xsetPath(XmlString path);

	/**
	 * The file value is a separate element from the path, and nothing here combines the two, so
	 * callers that need a full location must join them themselves.
	 */
	public abstract String getFile();

	public abstract XmlString xgetFile();

	public abstract void setFile(String file);

	public abstract void xsetFile(XmlString file);

	/**
	 * Every method delegates to the XmlBeans context type loader with the type field and casts the
	 * result to OsFile; the overloads without XmlOptions pass null, which leaves the loader's
	 * defaults in effect.
	 */
	public static final class Factory
	{

		public static OsFile newInstance()
		{
			return (OsFile)org.apache.xmlbeans.XmlBeans.getContextTypeLoader().newInstance(com.soltevo.common.sysinfo.xmlbeans.OsFile.type, null);
		}

		public static OsFile newInstance(XmlOptions xmloptions)
		{
			return (OsFile)org.apache.xmlbeans.XmlBeans.getContextTypeLoader().newInstance(com.soltevo.common.sysinfo.xmlbeans.OsFile.type, xmloptions);
		}

		/**
		 * Parses XML text; problems found while parsing surface as XmlException.
		 */
		public static OsFile parse(String s)
			throws org.apache.xmlbeans.XmlException
		{
			return (OsFile)org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse(s, com.soltevo.common.sysinfo.xmlbeans.OsFile.type, null);
		}

		public static OsFile parse(String s, XmlOptions xmloptions)
			throws org.apache.xmlbeans.XmlException
		{
			return (OsFile)org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse(s, com.soltevo.common.sysinfo.xmlbeans.OsFile.type, xmloptions);
		}

		/**
		 * The File, URL, InputStream and Reader forms also declare IOException, because they read
		 * from an outside source before parsing.
		 */
		public static OsFile parse(java.io.File file)
			throws org.apache.xmlbeans.XmlException, java.io.IOException
		{
			return (OsFile)org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse(file, com.soltevo.common.sysinfo.xmlbeans.OsFile.type, null);
		}

		public static OsFile parse(java.io.File file, XmlOptions xmloptions)
			throws org.apache.xmlbeans.XmlException, java.io.IOException
		{
			return (OsFile)org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse(file, com.soltevo.common.sysinfo.xmlbeans.OsFile.type, xmloptions);
		}

		public static OsFile parse(URL url)
			throws org.apache.xmlbeans.XmlException, java.io.IOException
		{
			return (OsFile)org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse(url, com.soltevo.common.sysinfo.xmlbeans.OsFile.type, null);
		}

		public static OsFile parse(URL url, XmlOptions xmloptions)
			throws org.apache.xmlbeans.XmlException, java.io.IOException
		{
			return (OsFile)org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse(url, com.soltevo.common.sysinfo.xmlbeans.OsFile.type, xmloptions);
		}

		public static OsFile parse(java.io.InputStream inputstream)
			throws org.apache.xmlbeans.XmlException, java.io.IOException
		{
			return (OsFile)org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse(inputstream, com.soltevo.common.sysinfo.xmlbeans.OsFile.type, null);
		}

		public static OsFile parse(java.io.InputStream inputstream, XmlOptions xmloptions)
			throws org.apache.xmlbeans.XmlException, java.io.IOException
		{
			return (OsFile)org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse(inputstream, com.soltevo.common.sysinfo.xmlbeans.OsFile.type, xmloptions);
		}

		public static OsFile parse(java.io.Reader reader)
			throws org.apache.xmlbeans.XmlException, java.io.IOException
		{
			return (OsFile)org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse(reader, com.soltevo.common.sysinfo.xmlbeans.OsFile.type, null);
		}

		public static OsFile parse(java.io.Reader reader, XmlOptions xmloptions)
			throws org.apache.xmlbeans.XmlException, java.io.IOException
		{
			return (OsFile)org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse(reader, com.soltevo.common.sysinfo.xmlbeans.OsFile.type, xmloptions);
		}

		/**
		 * The XMLStreamReader and DOM Node forms work on XML that is already tokenized or already
		 * in memory, so only XmlException is declared.
		 */
		public static OsFile parse(XMLStreamReader xmlstreamreader)
			throws org.apache.xmlbeans.XmlException
		{
			return (OsFile)org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse(xmlstreamreader, com.soltevo.common.sysinfo.xmlbeans.OsFile.type, null);
		}

		public static OsFile parse(XMLStreamReader xmlstreamreader, XmlOptions xmloptions)
			throws org.apache.xmlbeans.XmlException
		{
			return (OsFile)org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse(xmlstreamreader, com.soltevo.common.sysinfo.xmlbeans.OsFile.type, xmloptions);
		}

		public static OsFile parse(Node node)
			throws org.apache.xmlbeans.XmlException
		{
			return (OsFile)org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse(node, com.soltevo.common.sysinfo.xmlbeans.OsFile.type, null);
		}

		public static OsFile parse(Node node, XmlOptions xmloptions)
			throws org.apache.xmlbeans.XmlException
		{
			return (OsFile)org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse(node, com.soltevo.common.sysinfo.xmlbeans.OsFile.type, xmloptions);
		}

		public static OsFile parse(XMLInputStream xmlinputstream)
			throws org.apache.xmlbeans.XmlException, org.apache.xmlbeans.xml.stream.XMLStreamException
		{
			return (OsFile)org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse(xmlinputstream, com.soltevo.common.sysinfo.xmlbeans.OsFile.type, null);
		}

		public static OsFile parse(XMLInputStream xmlinputstream, XmlOptions xmloptions)
			throws org.apache.xmlbeans.XmlException, org.apache.xmlbeans.xml.stream.XMLStreamException
		{
			return (OsFile)org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse(xmlinputstream, com.soltevo.common.sysinfo.xmlbeans.OsFile.type, xmloptions);
		}

		/**
		 * Wraps an XMLInputStream so that its events are checked against this schema type as they
		 * are read.
		 */
		public static XMLInputStream newValidatingXMLInputStream(XMLInputStream xmlinputstream)
			throws org.apache.xmlbeans.XmlException, org.apache.xmlbeans.xml.stream.XMLStreamException
		{
			return org.apache.xmlbeans.XmlBeans.getContextTypeLoader().newValidatingXMLInputStream(xmlinputstream, com.soltevo.common.sysinfo.xmlbeans.OsFile.type, null);
		}

		public static XMLInputStream newValidatingXMLInputStream(XMLInputStream xmlinputstream, XmlOptions xmloptions)
			throws org.apache.xmlbeans.XmlException, org.apache.xmlbeans.xml.stream.XMLStreamException
		{
			return org.apache.xmlbeans.XmlBeans.getContextTypeLoader().newValidatingXMLInputStream(xmlinputstream, com.soltevo.common.sysinfo.xmlbeans.OsFile.type, xmloptions);
		}

		/**
		 * Private, so Factory serves only as a holder of static methods.
		 */
		private Factory()
		{
		}
	}

}
