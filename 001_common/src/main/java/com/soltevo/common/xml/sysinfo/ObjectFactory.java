/*
 * JAXB registry whose methods each return a new, default-constructed instance of one of this
 * package's bound types, for use when unmarshalling sysinfo XML.
 */
package com.soltevo.common.xml.sysinfo;

import javax.xml.bind.annotation.XmlRegistry;

@XmlRegistry
public class ObjectFactory {

    public OsFile createOsFile() {
        return new OsFile();
    }

    public Task createTask() {
        return new Task();
    }

    public SysinfoConfig createSysinfoConfig() {
        return new SysinfoConfig();
    }

    /**
     * File and Field resolve to this package's own classes, since neither java.io nor
     * java.lang.reflect is imported.
     */
    public File createFile() {
        return new File();
    }

    public OsCommand createOsCommand() {
        return new OsCommand();
    }

    public Version createVersion() {
        return new Version();
    }

    public Field createField() {
        return new Field();
    }

}
