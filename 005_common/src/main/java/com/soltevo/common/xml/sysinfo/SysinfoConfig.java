package com.soltevo.common.xml.sysinfo;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Defines the structure of the sysinfo configuration file.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "sysInfoConfig", propOrder = {
    "osFiles",
    "versions",
    "osCommands"
})
@XmlRootElement(name = "sysinfo-config")
public class SysinfoConfig {

    // Each element named "os-files" maps to one OsFile, even though the name is plural. When
    // marshalled, all os-files come first, then version, then os-command.
    @XmlElement(name = "os-files")
    protected List<OsFile> osFiles;
    // Each element named "version" maps to one Version entry.
    @XmlElement(name = "version")
    protected List<Version> versions;
    // Each element named "os-command" maps to one OsCommand, in document order.
    @XmlElement(name = "os-command")
    protected List<OsCommand> osCommands;

    /**
     * Gets the value of the osFiles property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the osFiles property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getOsFiles().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link OsFile }
     * 
     * 
     */
    public List<OsFile> getOsFiles() {
        // Created lazily, so a missing section gives an empty list instead of null. The same holds
        // for versions and osCommands below.
        if (osFiles == null) {
            osFiles = new ArrayList<OsFile>();
        }
        return this.osFiles;
    }

    /**
     * Gets the value of the versions property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the versions property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getVersions().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link Version }
     * 
     * 
     */
    public List<Version> getVersions() {
        if (versions == null) {
            versions = new ArrayList<Version>();
        }
        return this.versions;
    }

    /**
     * Gets the value of the osCommands property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the osCommands property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getOsCommands().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link OsCommand }
     * 
     * 
     */
    public List<OsCommand> getOsCommands() {
        if (osCommands == null) {
            osCommands = new ArrayList<OsCommand>();
        }
        return this.osCommands;
    }

}
