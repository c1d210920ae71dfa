package com.soltevo.common.xml.sysinfo;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * This object contains factory methods for each 
 * Java content interface and Java element interface 
 * in the com.soltevo.common.xml.sysinfo package. 
 * <p>An ObjectFactory allows you to programatically 
 * construct new instances of the Java representation 
 * for XML content. The Java representation of XML 
 * content can consist of schema derived interfaces 
 * and classes representing the binding of schema 
 * type definitions, element declarations and model 
 * groups.  Factory methods for each of these are 
 * provided in this class.
 * 
 */
@XmlRegistry
public class ObjectFactory {


    /**
     * Create a new ObjectFactory that can be used to create new instances of schema derived classes.
     * 
     */
    public ObjectFactory() {
    }

    /**
     * Create an instance of {@link Task }
     * 
     */
    public Task createTask() {
        // Each factory method returns an empty instance. List properties stay null until their
        // getter first runs, and String and Integer fields start out null.
        return new Task();
    }

    /**
     * Create an instance of {@link Version }
     * 
     */
    public Version createVersion() {
        return new Version();
    }

    /**
     * Create an instance of {@link SysinfoConfig }
     * 
     */
    public SysinfoConfig createSysinfoConfig() {
        // Carries @XmlRootElement "sysinfo-config", so it is the type a whole configuration file
        // unmarshals to.
        return new SysinfoConfig();
    }

    /**
     * Create an instance of {@link OsCommand }
     * 
     */
    public OsCommand createOsCommand() {
        return new OsCommand();
    }

    /**
     * Create an instance of {@link File }
     * 
     */
    public File createFile() {
        // ioBuffer starts at 0 because the field is a primitive int.
        return new File();
    }

    /**
     * Create an instance of {@link OsFile }
     * 
     */
    public OsFile createOsFile() {
        return new OsFile();
    }

    /**
     * Create an instance of {@link Field }
     * 
     */
    public Field createField() {
        return new Field();
    }

}
