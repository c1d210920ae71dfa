package com.soltevo.common.server;

import com.soltevo.common.MsgKey;
import com.soltevo.common.logging.MessageBundle;
import com.soltevo.common.logging.NALogger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * This class represents a Server Descriptor, which is simply a file that descripts
 * the currently running instance of the webapp server.  It is meant to be used in place
 * of a pid file.  The file contains the webapp contexts pid, as well as a port
 * currently listening on.
 *
 * The creation of an instance of this class represents the filename information, not
 * necesarily the current file itself.
 */
public class ServerDescriptor {

    private static final NALogger LOGGER = NALogger.getLogger(ServerDescriptor.class);

    public static final File DEFAULT_PID_DIR = new File("/var/run");
    /**
     * The prefix is prepended unescaped, so regex metacharacters in the prefix act as regex. With
     * prefix "jetty", "jetty1234.pid" matches.
     */
    private static final String PID_FILE_REGEX = "[0-9]+\\.pid";

    private static final String PORT_PROPERTY = "port";
    private static final String PID_PROPERTY = "pid";

    //this is the root directory in which the application was installed into.
    private static final String INSTALL_DIR = "install.dir";

    // pid value
    private int pid;
    private int port;
    // install directory read from the descriptor file
    private String dir;
    // name of the file combined with pid to locate a pid file.
    private String prefix;
    private String installDirectory;
    private String pidDirectory;

    /**
     * Constructs a new descriptor using the pid and port that was passed in. The
     * pid directory is set to the default pid directory.
     *
     * @param prefix string of the name to prefix the pid file name
     * @param pid process id.
     * @param port a port.
     */
    public ServerDescriptor(final String prefix, final int pid, final int port) {
        this.pid = pid;
        this.port = port;
        setPrefix(prefix);
        // Setting the directory also tries to create it, so even an in-memory descriptor touches
        // the file system.
        setPidDirectory(DEFAULT_PID_DIR.getPath());
    }

    /**
     * Constructor.  Creates an instance of ServerDescriptor from the
     * file that was passed in.
     *
     * @param descriptorFile the file to load into an instance of ServerDescriptor.
     */
    protected ServerDescriptor(final File descriptorFile) throws FileNotFoundException {
        // The pid and port properties are required. A missing one makes parseInt throw
        // NumberFormatException, which is not caught here. Prefix and pid directory stay unset
        // until the caller sets them.
        Properties properties = new Properties();
        try {
            FileInputStream in = new FileInputStream(descriptorFile);
            try {
                properties.load(in);
            } finally {
                in.close();
            }
            this.pid = Integer.parseInt(properties.getProperty(PID_PROPERTY));
            this.port = Integer.parseInt(properties.getProperty(PORT_PROPERTY));
            this.dir = properties.getProperty(INSTALL_DIR);
        } catch (final FileNotFoundException e) {
            // FileNotFoundException is rethrown separately so that getAllDescriptors can skip
            // files that vanished. Other read errors become ServerException.
            throw e;
        } catch (final IOException e) {
            throw new ServerException(MessageBundle.localizeMessage(
                    MsgKey.SERVER_BASE_CANNOT_READ_DESCRIPTOR_FILE,
                    descriptorFile, e.getLocalizedMessage()), e);
        }
    }

    /**
     * Writes the descriptor file using the values that are held within the descriptor.
     */
    public void toFile() {
        // The file name comes from the pid, so rewriting after a pid change targets a different
        // file.
        File descriptorFile = getFile(pid);
        try {
            Properties properties = new Properties();
            properties.setProperty(PID_PROPERTY, Integer.toString(pid));
            properties.setProperty(PORT_PROPERTY, Integer.toString(port));

            // The install directory is stored canonicalized, and is left out entirely when null or
            // empty.
            if (null != getInstallDirectory() && 0 < getInstallDirectory().length()) {
                final File installDir =
                    new File(getInstallDirectory());

                properties.setProperty(INSTALL_DIR,
                                       installDir.getCanonicalPath());
            }

            // These two values are written for reference only. The file constructor never reads
            // them back.
            properties.setProperty("user.dir", System.getProperty("user.dir"));
            properties.setProperty("java.home", System.getProperty("java.home"));

            FileOutputStream out = new FileOutputStream(descriptorFile);
            try {
                properties.store(out, "SMO Server Descriptor File");
            } finally {
                out.close();
            }
        } catch (final IOException e) {
            throw new ServerException(MessageBundle.localizeMessage(
                    MsgKey.SERVER_BASE_CANNOT_WRITE_DESCRIPTOR_FILE, descriptorFile,
                    e.getLocalizedMessage()), e);
        }
    }

    /**
     * Deletes a descriptor file.
     * @return boolean whether the file was deleted
     */
    public boolean deleteFile() {
        File f = getFile(pid);
        // This returns false when the file does not exist.
        return f.delete();
    }


    public int getPid() {
        return this.pid;
    }

    public int getPort() {
        return this.port;
    }

    /**
     * @return Returns the install directory read from the descriptor file.
     */
    public String getDir() {
        return this.dir;
    }

    /**
     * Gets the prefix for the pid file name.
     *
     * @return string of the prefix
     */
    public String getPrefix() {
        return this.prefix;
    }

    /**
     * Sets the prefix for the pid file name.
     *
     * @param prefix string of the prefix
     */
    public void setPrefix(final String prefix) {
        this.prefix = prefix;
    }

    /**
     * Gets the install directory.
     *
     * @return string of the directory path
     */
    public String getInstallDirectory() {
        return this.installDirectory;
    }

    /**
     * Sets the install directory.
     *
     * @param installDirectory string of the directory path
     */
    public void setInstallDirectory(final String installDirectory) {
        this.installDirectory = installDirectory;
    }


    /**
     * Gets the pid directory.
     *
     * @return string of the directory path
     */
    public String getPidDirectory() {
        return this.pidDirectory;
    }

    /**
     * Sets the pid directory and creates it if it does not exist.
     *
     * @param pidDirectory string of the directory path
     */
    public void setPidDirectory(final String pidDirectory) {
        this.pidDirectory = pidDirectory;
        // make sure the directory exists
        setupDirectoryForPidFile(new File(this.pidDirectory));
    }


    /**
     * Gets the filename of the Server Descriptor file for the pid of this descriptor instance.
     *
     * @return the filename to be used by the descriptor created by this instance
     */
    public String getFileName() {
        return getFileName(pid);
    }

    /**
     * Gets the file name for the Server Descriptor file for
     * the Pid that was passed in.
     *
     * @return string of the file name to be used by the descriptor created by this instance
     */
    public String getFileName(final int pid) {
        // The prefix and pid are joined with no separator: "jetty" and 1234 give "jetty1234.pid".
        return getPrefix() + pid + ".pid";
    }

    /**
     * Gets the file for the the Server Descriptor for
     * the Pid that was passed in.
     *
     * @return file to be used by the descriptor created by this instance
     */
    public File getFile(final int pid) {
        String descriptorFileName = getFileName(pid);
        return new File(getPidDirectory(), descriptorFileName);
    }


    private File[] getAllFiles() {
        File varDir = new File(getPidDirectory());

        // listFiles returns null when the directory cannot be listed.
        File[] files = varDir.listFiles(new FilenameFilter () {
            public boolean accept(final File dir, final String name) {
                return name.matches(getRegex());
            }
        });

        return files;
    }

    /**
     * Gets all of the existing Server Descriptor files in the pid directory.
     *
     * @return a list of ServerDescriptor objects
     */
    public List<ServerDescriptor> getAllDescriptors() {
        File[] allFiles = getAllFiles();
        List<ServerDescriptor> result = new ArrayList<ServerDescriptor>();
        if (null == allFiles) {
            return result;
        }
        for (File file : allFiles) {
            try {
                // The file constructor leaves prefix and directories unset, so they are copied
                // from this template. setPidDirectory may also create the directory.
                ServerDescriptor descriptor = new ServerDescriptor(file);
                descriptor.setInstallDirectory(getInstallDirectory());
                descriptor.setPidDirectory(getPidDirectory());
                descriptor.setPrefix(getPrefix());
                result.add(descriptor);
            } catch (final FileNotFoundException fnfe) {
                // skip files that disappeared in the meantime
            }

        }

        return result;
    }

    protected String getRegex() {
        return getPrefix() + PID_FILE_REGEX;
    }

    /**
     * Creates the given directory if it does not exist.
     *
     * @param pidDirectory
     *            the directory to be created
     */
    private File setupDirectoryForPidFile(final File pidDirectory) {
        if (!pidDirectory.exists()) {
            // The mkdirs result is ignored. A failure only shows later, when the file is written.
            pidDirectory.mkdirs();
        }
        return pidDirectory;
    }

    /**
     * (non-Javadoc)
     *
     * @see java.lang.Object#toString()
     * @return string of the string presentation
     */
    @Override
    public String toString() {
        return " pid " + this.pid + " port " + this.port + " dir " + this.dir;

    }
}
