/*
 * Describes one configured operating-system command as an XML object: a description string, a
 * nested Task holding the command itself, and an optional timeout made of an integer value plus a
 * unit limited to "ms" or "s". Instances come from the nested Factory, which either creates empty
 * objects or parses XML from strings, files, URLs, streams, readers, DOM nodes or stream readers.
 * Every Factory method types its result with the schema type in the type field. Each simple field
 * is reachable twice: as a plain Java value through get/set, and as a schema-typed XmlString or
 * XmlInt through xget/xset, both backed by the same XML. The two timeout parts are optional, so
 * isSet and unset track whether each one is present at all.
 */
package com.soltevo.common.sysinfo.xmlbeans;

import java.net.URL;

import javax.xml.stream.XMLStreamReader;

import org.apache.xmlbeans.SchemaType;
import org.apache.xmlbeans.XmlInt;
import org.apache.xmlbeans.XmlObject;
import org.apache.xmlbeans.XmlOptions;
import org.apache.xmlbeans.XmlString;
import org.apache.xmlbeans.xml.stream.XMLInputStream;
import org.w3c.dom.Node;

public interface OsCommand
	extends XmlObject
{

	/**
	 * Resolved once, when the interface is first initialized: a named type system is looked up
	 * through this interface's own class loader, and a handle is resolved inside it. Every Factory
	 * call passes this value, so created or parsed objects are bound to this schema type rather
	 * than to a generic one.
	 */
	public static final SchemaType type = (org.apache.xmlbeans.SchemaType)org.apache.xmlbeans.XmlBeans.typeSystemForClassLoader(com.soltevo.common.sysinfo.xmlbeans.OsCommand.class.getClassLoader(), "schemaorg_apache_xmlbeans.system.s573FC1A7EDDFC29721CF88BBCCA1C55A").resolveHandle("oscommanda6f1type");

	public abstract String getDescription();

	/**
	 * Returns the description as an XmlString bound to the XML, for callers that need schema-aware
	 * handling instead of the plain text from getDescription.
	 */
	public abstract XmlString xgetDescription();

	public abstract void setDescription(String description);

	public abstract void xsetDescription(XmlString description);

	/**
	 * The command is a nested Task element; addNewCommand creates an empty Task inside this object
	 * and returns it so the caller can fill it in place.
	 */
	public abstract Task getCommand();

	public abstract void setCommand(Task task);

	public abstract Task addNewCommand();

	/**
	 * The timeout value is optional, and a primitive int cannot signal absence, so check
	 * isSetTimeoutValue before treating the returned number as configured.
	 */
	public abstract int getTimeoutValue();

	public abstract XmlInt xgetTimeoutValue();

	public abstract boolean isSetTimeoutValue();

	public abstract void setTimeoutValue(int timeoutValue);

	public abstract void xsetTimeoutValue(XmlInt timeoutValue);

	/**
	 * Removes the timeout value from the XML, so isSetTimeoutValue then reports false.
	 */
	public abstract void unsetTimeoutValue();

	/**
	 * Returns the unit as one of the Enum constants MS or S; like the value, it is optional and
	 * should be checked with isSetTimeoutUnit.
	 */
	public abstract TimeoutUnit.Enum getTimeoutUnit();

	public abstract TimeoutUnit xgetTimeoutUnit();

	public abstract boolean isSetTimeoutUnit();

	public abstract void setTimeoutUnit(TimeoutUnit.Enum timeoutUnit);

	public abstract void xsetTimeoutUnit(TimeoutUnit timeoutUnit);

	public abstract void unsetTimeoutUnit();

	/**
	 * The one-argument methods pass null options, which leaves the loader's defaults in effect;
	 * the overloads that take XmlOptions forward them unchanged. Every method calls the XmlBeans
	 * context type loader with the type field and casts the result to OsCommand.
	 */
	public static final class Factory
	{

		public static OsCommand newInstance()
		{
			return (OsCommand)org.apache.xmlbeans.XmlBeans.getContextTypeLoader().newInstance(com.soltevo.common.sysinfo.xmlbeans.OsCommand.type, null);
		}

		public static OsCommand newInstance(XmlOptions xmloptions)
		{
			return (OsCommand)org.apache.xmlbeans.XmlBeans.getContextTypeLoader().newInstance(com.soltevo.common.sysinfo.xmlbeans.OsCommand.type, xmloptions);
		}

		/**
		 * Parses XML text; errors while parsing surface as XmlException.
		 */
		public static OsCommand parse(String s)
			throws org.apache.xmlbeans.XmlException
		{
			return (OsCommand)org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse(s, com.soltevo.common.sysinfo.xmlbeans.OsCommand.type, null);
		}

		public static OsCommand parse(String s, XmlOptions xmloptions)
			throws org.apache.xmlbeans.XmlException
		{
			return (OsCommand)org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse(s, com.soltevo.common.sysinfo.xmlbeans.OsCommand.type, xmloptions);
		}

		/**
		 * The File, URL, InputStream and Reader forms also declare IOException, because they read
		 * from an outside source before parsing.
		 */
		public static OsCommand parse(java.io.File file)
			throws org.apache.xmlbeans.XmlException, java.io.IOException
		{
			return (OsCommand)org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse(file, com.soltevo.common.sysinfo.xmlbeans.OsCommand.type, null);
		}

		public static OsCommand parse(java.io.File file, XmlOptions xmloptions)
			throws org.apache.xmlbeans.XmlException, java.io.IOException
		{
			return (OsCommand)org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse(file, com.soltevo.common.sysinfo.xmlbeans.OsCommand.type, xmloptions);
		}

		public static OsCommand parse(URL url)
			throws org.apache.xmlbeans.XmlException, java.io.IOException
		{
			return (OsCommand)org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse(url, com.soltevo.common.sysinfo.xmlbeans.OsCommand.type, null);
		}

		public static OsCommand parse(URL url, XmlOptions xmloptions)
			throws org.apache.xmlbeans.XmlException, java.io.IOException
		{
			return (OsCommand)org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse(url, com.soltevo.common.sysinfo.xmlbeans.OsCommand.type, xmloptions);
		}

		public static OsCommand parse(java.io.InputStream inputstream)
			throws org.apache.xmlbeans.XmlException, java.io.IOException
		{
			return (OsCommand)org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse(inputstream, com.soltevo.common.sysinfo.xmlbeans.OsCommand.type, null);
		}

		public static OsCommand parse(java.io.InputStream inputstream, XmlOptions xmloptions)
			throws org.apache.xmlbeans.XmlException, java.io.IOException
		{
			return (OsCommand)org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse(inputstream, com.soltevo.common.sysinfo.xmlbeans.OsCommand.type, xmloptions);
		}

		public static OsCommand parse(java.io.Reader reader)
			throws org.apache.xmlbeans.XmlException, java.io.IOException
		{
			return (OsCommand)org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse(reader, com.soltevo.common.sysinfo.xmlbeans.OsCommand.type, null);
		}

		public static OsCommand parse(java.io.Reader reader, XmlOptions xmloptions)
			throws org.apache.xmlbeans.XmlException, java.io.IOException
		{
			return (OsCommand)org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse(reader, com.soltevo.common.sysinfo.xmlbeans.OsCommand.type, xmloptions);
		}

		public static OsCommand parse(XMLStreamReader xmlstreamreader)
			throws org.apache.xmlbeans.XmlException
		{
			return (OsCommand)org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse(xmlstreamreader, com.soltevo.common.sysinfo.xmlbeans.OsCommand.type, null);
		}

		public static OsCommand parse(XMLStreamReader xmlstreamreader, XmlOptions xmloptions)
			throws org.apache.xmlbeans.XmlException
		{
			return (OsCommand)org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse(xmlstreamreader, com.soltevo.common.sysinfo.xmlbeans.OsCommand.type, xmloptions);
		}

		public static OsCommand parse(Node node)
			throws org.apache.xmlbeans.XmlException
		{
			return (OsCommand)org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse(node, com.soltevo.common.sysinfo.xmlbeans.OsCommand.type, null);
		}

		public static OsCommand parse(Node node, XmlOptions xmloptions)
			throws org.apache.xmlbeans.XmlException
		{
			return (OsCommand)org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse(node, com.soltevo.common.sysinfo.xmlbeans.OsCommand.type, xmloptions);
		}

		public static OsCommand parse(XMLInputStream xmlinputstream)
			throws org.apache.xmlbeans.XmlException, org.apache.xmlbeans.xml.stream.XMLStreamException
		{
			return (OsCommand)org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse(xmlinputstream, com.soltevo.common.sysinfo.xmlbeans.OsCommand.type, null);
		}

		public static OsCommand parse(XMLInputStream xmlinputstream, XmlOptions xmloptions)
			throws org.apache.xmlbeans.XmlException, org.apache.xmlbeans.xml.stream.XMLStreamException
		{
			return (OsCommand)org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse(xmlinputstream, com.soltevo.common.sysinfo.xmlbeans.OsCommand.type, xmloptions);
		}

		/**
		 * Wraps an XMLInputStream so that the events it yields are checked against this schema
		 * type as they are read.
		 */
		public static XMLInputStream newValidatingXMLInputStream(XMLInputStream xmlinputstream)
			throws org.apache.xmlbeans.XmlException, org.apache.xmlbeans.xml.stream.XMLStreamException
		{
			return org.apache.xmlbeans.XmlBeans.getContextTypeLoader().newValidatingXMLInputStream(xmlinputstream, com.soltevo.common.sysinfo.xmlbeans.OsCommand.type, null);
		}

		public static XMLInputStream newValidatingXMLInputStream(XMLInputStream xmlinputstream, XmlOptions xmloptions)
			throws org.apache.xmlbeans.XmlException, org.apache.xmlbeans.xml.stream.XMLStreamException
		{
			return org.apache.xmlbeans.XmlBeans.getContextTypeLoader().newValidatingXMLInputStream(xmlinputstream, com.soltevo.common.sysinfo.xmlbeans.OsCommand.type, xmloptions);
		}

		private Factory()
		{
		}
	}

	/**
	 * Models the timeout unit as a string restricted to two values. MS and S are the canonical
	 * instances, and INT_MS and INT_S are their integer codes, usable in switch statements.
	 */
	public static interface TimeoutUnit
		extends XmlString
	{

		public static final SchemaType type = (org.apache.xmlbeans.SchemaType)org.apache.xmlbeans.XmlBeans.typeSystemForClassLoader(com.soltevo.common.sysinfo.xmlbeans.OsCommand.TimeoutUnit.class.getClassLoader(), "schemaorg_apache_xmlbeans.system.s573FC1A7EDDFC29721CF88BBCCA1C55A").resolveHandle("timeoutunitc6e4attrtype");
		/**
		 * Calling forString here initializes Enum, whose static block builds the table before the
		 * lookup runs, so these constants are the very instances held in the table.
		 */
		public static final Enum MS = Enum.forString("ms");
		public static final Enum S = Enum.forString("s");
		public static final int INT_MS = 1;
		public static final int INT_S = 2;

		public abstract org.apache.xmlbeans.StringEnumAbstractBase enumValue();

		public abstract void set(org.apache.xmlbeans.StringEnumAbstractBase value);

		/**
		 * Pairs each unit string with an int code. The constructor is private, so the static block
		 * creates the only instances, and identity comparison with == is enough.
		 */
		public static final class Enum extends org.apache.xmlbeans.StringEnumAbstractBase
		{

			public static Enum forString(String s)
			{
				return (Enum)table.forString(s);
			}

			public static Enum forInt(int i)
			{
				return (Enum)table.forInt(i);
			}

			private Enum(String s, int i)
			{
				super(s, i);
			}

			public static final org.apache.xmlbeans.StringEnumAbstractBase.Table table;
			private static final long serialVersionUID = 1L;
			static final int INT_MS = 1;
			static final int INT_S = 2;

			/**
			 * Java deserialization would otherwise produce a fresh Enum object; returning the
			 * table entry for the same int code keeps one instance per unit, so == comparisons
			 * stay valid.
			 */
			private Object readResolve()
			{
				return forInt(intValue());
			}

			static 
			{
				// Registers both units in the one table that forString and forInt search:
				// forString("ms") yields the instance with code 1, and forInt(2) yields the one
				// for "s".
				table = new org.apache.xmlbeans.StringEnumAbstractBase.Table(new Enum[] {
					new Enum("ms", INT_MS), new Enum("s", INT_S)
				});
			}
		}

		public static final class Factory
		{

			/**
			 * Builds a TimeoutUnit directly from a Java object through the schema type, without
			 * the context type loader that newInstance uses.
			 */
			public static TimeoutUnit newValue(Object obj)
			{
				return (TimeoutUnit)com.soltevo.common.sysinfo.xmlbeans.OsCommand.TimeoutUnit.type.newValue(obj);
			}

			public static TimeoutUnit newInstance()
			{
				return (TimeoutUnit)org.apache.xmlbeans.XmlBeans.getContextTypeLoader().newInstance(com.soltevo.common.sysinfo.xmlbeans.OsCommand.TimeoutUnit.type, null);
			}

			public static TimeoutUnit newInstance(XmlOptions xmloptions)
			{
				return (TimeoutUnit)org.apache.xmlbeans.XmlBeans.getContextTypeLoader().newInstance(com.soltevo.common.sysinfo.xmlbeans.OsCommand.TimeoutUnit.type, xmloptions);
			}

			private Factory()
			{
			}
		}
	}

}
