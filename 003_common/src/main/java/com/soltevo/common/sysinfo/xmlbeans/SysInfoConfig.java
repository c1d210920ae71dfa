/*
 * Acts as the root of a system-information configuration, holding three independent repeating
 * lists of OsFile, Version and OsCommand entries. Each list is reached through the same set of
 * accessors: as a List, as an array, by index, by count, and through replacement, positional
 * insertion, appending and removal. The nested Factory parses or creates the root, typed with the
 * schema type in the type field. Callers then walk the lists to reach each OsFile and OsCommand
 * and read their own fields.
 */
package com.soltevo.common.sysinfo.xmlbeans;

import java.net.URL;
import java.util.List;

import javax.xml.stream.XMLStreamReader;

import org.apache.xmlbeans.SchemaType;
import org.apache.xmlbeans.XmlObject;
import org.apache.xmlbeans.XmlOptions;
import org.apache.xmlbeans.xml.stream.XMLInputStream;
import org.w3c.dom.Node;

public interface SysInfoConfig
	extends XmlObject
{

	/**
	 * Resolved once, when the interface is initialized, through this interface's class loader; the
	 * Factory hands it to every call, so a parsed document is typed as this root.
	 */
	public static final SchemaType type = (org.apache.xmlbeans.SchemaType)org.apache.xmlbeans.XmlBeans.typeSystemForClassLoader(com.soltevo.common.sysinfo.xmlbeans.SysInfoConfig.class.getClassLoader(), "schemaorg_apache_xmlbeans.system.s573FC1A7EDDFC29721CF88BBCCA1C55A").resolveHandle("sysinfoconfigae3btype");

	/**
	 * The List form suits iteration, while the indexed getter and sizeOfOsFilesArray suit
	 * positional loops; valid indexes run from 0 to size minus one.
	 */
	public abstract List<OsFile> getOsFilesList();

	public abstract OsFile[] getOsFilesArray();

	public abstract OsFile getOsFilesArray(int i);

	public abstract int sizeOfOsFilesArray();

	/**
	 * The array form replaces the whole sequence of OsFiles entries with the given array; the
	 * indexed form replaces only the entry at position i.
	 */
	public abstract void setOsFilesArray(OsFile osFiles[]);

	public abstract void setOsFilesArray(int i, OsFile osfile);

	/**
	 * Creates an empty entry at position i and returns it for filling in, moving entries from i
	 * onward up by one. For example, with three entries, insertNewOsFiles(1) leaves the old entry
	 * 1 at index 2 and the size at four. addNewOsFiles instead appends at the end.
	 */
	public abstract OsFile insertNewOsFiles(int i);

	public abstract OsFile addNewOsFiles();

	/**
	 * Later entries move down by one, so indexes held across a removal go stale: with three
	 * entries, removing index 0 makes the former index 2 become index 1.
	 */
	public abstract void removeOsFiles(int i);

	/**
	 * Version entries follow the same List, array, index, insert, append and remove pattern as the
	 * OsFiles entries above, and are kept apart from them.
	 */
	public abstract List<Version> getVersionList();

	public abstract Version[] getVersionArray();

	public abstract Version getVersionArray(int i);

	public abstract int sizeOfVersionArray();

	public abstract void setVersionArray(Version versions[]);

	public abstract void setVersionArray(int i, Version version);

	public abstract Version insertNewVersion(int i);

	public abstract Version addNewVersion();

	public abstract void removeVersion(int i);

	/**
	 * OsCommand entries use the same accessor pattern; each entry carries its own description,
	 * Task and optional timeout.
	 */
	public abstract List<OsCommand> getOsCommandList();

	public abstract OsCommand[] getOsCommandArray();

	public abstract OsCommand getOsCommandArray(int i);

	public abstract int sizeOfOsCommandArray();

	public abstract void setOsCommandArray(OsCommand osCommands[]);

	public abstract void setOsCommandArray(int i, OsCommand oscommand);

	public abstract OsCommand insertNewOsCommand(int i);

	public abstract OsCommand addNewOsCommand();

	public abstract void removeOsCommand(int i);

	/**
	 * Every method calls the XmlBeans context type loader with the type field and casts the result
	 * to SysInfoConfig; overloads without XmlOptions pass null, which leaves the loader's defaults
	 * in effect.
	 */
	public static final class Factory
	{

		public static SysInfoConfig newInstance()
		{
			return (SysInfoConfig)org.apache.xmlbeans.XmlBeans.getContextTypeLoader().newInstance(com.soltevo.common.sysinfo.xmlbeans.SysInfoConfig.type, null);
		}

		public static SysInfoConfig newInstance(XmlOptions xmloptions)
		{
			return (SysInfoConfig)org.apache.xmlbeans.XmlBeans.getContextTypeLoader().newInstance(com.soltevo.common.sysinfo.xmlbeans.SysInfoConfig.type, xmloptions);
		}

		/**
		 * Parses XML text; problems found while parsing surface as XmlException.
		 */
		public static SysInfoConfig parse(String s)
			throws org.apache.xmlbeans.XmlException
		{
			return (SysInfoConfig)org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse(s, com.soltevo.common.sysinfo.xmlbeans.SysInfoConfig.type, null);
		}

		public static SysInfoConfig parse(String s, XmlOptions xmloptions)
			throws org.apache.xmlbeans.XmlException
		{
			return (SysInfoConfig)org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse(s, com.soltevo.common.sysinfo.xmlbeans.SysInfoConfig.type, xmloptions);
		}

		/**
		 * The File, URL, InputStream and Reader forms also declare IOException, because they read
		 * from an outside source before parsing.
		 */
		public static SysInfoConfig parse(java.io.File file)
			throws org.apache.xmlbeans.XmlException, java.io.IOException
		{
			return (SysInfoConfig)org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse(file, com.soltevo.common.sysinfo.xmlbeans.SysInfoConfig.type, null);
		}

		public static SysInfoConfig parse(java.io.File file, XmlOptions xmloptions)
			throws org.apache.xmlbeans.XmlException, java.io.IOException
		{
			return (SysInfoConfig)org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse(file, com.soltevo.common.sysinfo.xmlbeans.SysInfoConfig.type, xmloptions);
		}

		public static SysInfoConfig parse(URL url)
			throws org.apache.xmlbeans.XmlException, java.io.IOException
		{
			return (SysInfoConfig)org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse(url, com.soltevo.common.sysinfo.xmlbeans.SysInfoConfig.type, null);
		}

		public static SysInfoConfig parse(URL url, XmlOptions xmloptions)
			throws org.apache.xmlbeans.XmlException, java.io.IOException
		{
			return (SysInfoConfig)org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse(url, com.soltevo.common.sysinfo.xmlbeans.SysInfoConfig.type, xmloptions);
		}

		public static SysInfoConfig parse(java.io.InputStream inputstream)
			throws org.apache.xmlbeans.XmlException, java.io.IOException
		{
			return (SysInfoConfig)org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse(inputstream, com.soltevo.common.sysinfo.xmlbeans.SysInfoConfig.type, null);
		}

		public static SysInfoConfig parse(java.io.InputStream inputstream, XmlOptions xmloptions)
			throws org.apache.xmlbeans.XmlException, java.io.IOException
		{
			return (SysInfoConfig)org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse(inputstream, com.soltevo.common.sysinfo.xmlbeans.SysInfoConfig.type, xmloptions);
		}

		public static SysInfoConfig parse(java.io.Reader reader)
			throws org.apache.xmlbeans.XmlException, java.io.IOException
		{
			return (SysInfoConfig)org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse(reader, com.soltevo.common.sysinfo.xmlbeans.SysInfoConfig.type, null);
		}

		public static SysInfoConfig parse(java.io.Reader reader, XmlOptions xmloptions)
			throws org.apache.xmlbeans.XmlException, java.io.IOException
		{
			return (SysInfoConfig)org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse(reader, com.soltevo.common.sysinfo.xmlbeans.SysInfoConfig.type, xmloptions);
		}

		public static SysInfoConfig parse(XMLStreamReader xmlstreamreader)
			throws org.apache.xmlbeans.XmlException
		{
			return (SysInfoConfig)org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse(xmlstreamreader, com.soltevo.common.sysinfo.xmlbeans.SysInfoConfig.type, null);
		}

		public static SysInfoConfig parse(XMLStreamReader xmlstreamreader, XmlOptions xmloptions)
			throws org.apache.xmlbeans.XmlException
		{
			return (SysInfoConfig)org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse(xmlstreamreader, com.soltevo.common.sysinfo.xmlbeans.SysInfoConfig.type, xmloptions);
		}

		public static SysInfoConfig parse(Node node)
			throws org.apache.xmlbeans.XmlException
		{
			return (SysInfoConfig)org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse(node, com.soltevo.common.sysinfo.xmlbeans.SysInfoConfig.type, null);
		}

		public static SysInfoConfig parse(Node node, XmlOptions xmloptions)
			throws org.apache.xmlbeans.XmlException
		{
			return (SysInfoConfig)org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse(node, com.soltevo.common.sysinfo.xmlbeans.SysInfoConfig.type, xmloptions);
		}

		public static SysInfoConfig parse(XMLInputStream xmlinputstream)
			throws org.apache.xmlbeans.XmlException, org.apache.xmlbeans.xml.stream.XMLStreamException
		{
			return (SysInfoConfig)org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse(xmlinputstream, com.soltevo.common.sysinfo.xmlbeans.SysInfoConfig.type, null);
		}

		public static SysInfoConfig parse(XMLInputStream xmlinputstream, XmlOptions xmloptions)
			throws org.apache.xmlbeans.XmlException, org.apache.xmlbeans.xml.stream.XMLStreamException
		{
			return (SysInfoConfig)org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse(xmlinputstream, com.soltevo.common.sysinfo.xmlbeans.SysInfoConfig.type, xmloptions);
		}

		/**
		 * Wraps an XMLInputStream so that its events are checked against the root schema type as
		 * they are read.
		 */
		public static XMLInputStream newValidatingXMLInputStream(XMLInputStream xmlinputstream)
			throws org.apache.xmlbeans.XmlException, org.apache.xmlbeans.xml.stream.XMLStreamException
		{
			return org.apache.xmlbeans.XmlBeans.getContextTypeLoader().newValidatingXMLInputStream(xmlinputstream, com.soltevo.common.sysinfo.xmlbeans.SysInfoConfig.type, null);
		}

		public static XMLInputStream newValidatingXMLInputStream(XMLInputStream xmlinputstream, XmlOptions xmloptions)
			throws org.apache.xmlbeans.XmlException, org.apache.xmlbeans.xml.stream.XMLStreamException
		{
			return org.apache.xmlbeans.XmlBeans.getContextTypeLoader().newValidatingXMLInputStream(xmlinputstream, com.soltevo.common.sysinfo.xmlbeans.SysInfoConfig.type, xmloptions);
		}

		/**
		 * Private, so Factory serves only as a holder of static methods.
		 */
		private Factory()
		{
		}
	}

}
