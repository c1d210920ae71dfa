package com.soltevo.common.util;

import com.soltevo.common.MsgKey;
import com.soltevo.common.logging.NALogger;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collection;
import java.util.Properties;

/**
 * Configuration &quot;bundle&quot;. Load configuration data from one or multiple Java property files and allow easy
 * indexed access. Often used in conjunction with {@link ConfigProperty} to load and convert configuration properties.
 * 
 * @see ConfigProperty
 * 
 */
public class ConfigBundle {

	private static final NALogger logger = NALogger.getLogger(ConfigBundle.class);

	// Wrapped Properties to use for lookup of values
	private Properties properties;

	// Install directory
	private ConfigProperty<File> installDirProperty = new ConfigProperty<File>(File.class, "install.dir");
	private File installDir;

	/**
	 * Construct an empty bundle.
	 */
	public ConfigBundle() {
		this.properties = new Properties();
	}

	/**
	 * Construct a bundle by loading values from multiple files in the current context's class path loader.
	 * 
	 * @param configFiles The file names to load configuration data from.
	 * @see #load
	 */
	public ConfigBundle(String... configFiles) {
		// Resolves files through the calling thread's context class loader.
		this(Thread.currentThread().getContextClassLoader(), configFiles);
	}

	/**
	 * Construct a bundle by loading values from multiple files by name in the provided class path loader directory.
	 * 
	 * @see #load
	 */
	public ConfigBundle(ClassLoader classLoader, String... configFiles) {
		this(load(classLoader, configFiles));
	}

	/**
	 * Construct a bundle by loading configuration values from multiple collection file names.
	 * 
	 * @param configFiles The names of the configuration files to individually load.
	 * @see #load
	 */
	public ConfigBundle(Collection<String> configFiles) {
		this(Thread.currentThread().getContextClassLoader(), configFiles);
	}

	/**
	 * Construct a bundle by loading values from multiple collection file names in the provided class path loader
	 * directory.
	 * 
	 * @see #load
	 */
	public ConfigBundle(ClassLoader classLoader, Collection<String> configFiles) {
		this(load(classLoader, configFiles.toArray(new String[0])));
	}

	/**
	 * Wrap a pre-loaded Properties object.
	 * 
	 * @param properties The properties set to wrap.
	 */
	public ConfigBundle(Properties properties) {
		this.properties = properties;
	}

	/**
	 * Merge into new properties collection a list of provided Bundle objects.
	 * 
	 * @param configBundles Variable arguments of ConfigBundle to merge properties in to bundle.
	 */
	public ConfigBundle(ConfigBundle... configBundles) {

		this.properties = new Properties();

		// Grab properties from all passed in bundles and add them in the order given,
		// so later bundles override earlier ones
		for (ConfigBundle bundle : configBundles) {

			if (bundle != null) {
				// stringPropertyNames includes the Properties defaults, where load keeps the earlier files.
				for (String key : bundle.properties.stringPropertyNames()) {
					this.properties.setProperty(key, bundle.properties.getProperty(key));
				}
			}
		}
	}

	/**
	 * Return the <tt>install.dir</tt> property, falling back to the <tt>INSTALL_DIR</tt> environment variable.
	 * Defaults to ".".
	 */
	public File getInstallDir() {
		// The result is cached after the first call and never looked up again. The order is the
		// install.dir property, then the INSTALL_DIR environment variable, then ".".
		if (this.installDir == null) {
			this.installDir = installDirProperty.lookup(this);
		}

		if (this.installDir == null) {
			String env = System.getenv("INSTALL_DIR");
			if (env != null) {
				this.installDir = new File(env);
			}
		}

		if (this.installDir == null) {
			// Last ditch effort... might as well be good for something
			this.installDir = new File(".");
		}

		return this.installDir;
	}

	/**
	 * Look up a string property.
	 * 
	 * @param key The name of the property to retrieve
	 * @return The value of the requested property
	 */
	public String getProperty(String key) {
		// getProperty also searches the defaults chain, so keys from earlier loaded files are
		// found.
		return this.properties.getProperty(key);
	}

	/**
	 * Return the raw properties for this bundle.
	 */
	protected Properties getProperties() {
		return this.properties;
	}

	/**
	 * Load configuration data from one or multiple configFiles, in the order passed to the method. Each loaded file
	 * uses the properties loaded so far as its defaults, so later files override earlier ones. Files not found on the
	 * class path are skipped.
	 */
	public static Properties load(ClassLoader loader, String[] configFiles) {

		// Holds the current file name so the error message can name the file that failed.
		String file = null;
		Properties returnProps = new Properties();

		try {

			for (String ifile : configFiles) {

				file = ifile;
				InputStream stream = loader.getResourceAsStream(file);

				// A resource not found on the class path is skipped without notice.
				if (stream != null) {
					try {
						// Create a Properties object backed by the ones loaded so far and load the
						// additional file into it.
						Properties props = new Properties(returnProps);
						props.load(stream);

						returnProps = props;
					} finally {
						stream.close();
					}
				}
			}

			return returnProps;

		} catch (IOException e) {
			// The IOException is rethrown unchecked with a logged message naming the file.
			throw new RuntimeException(logger.error(MsgKey.UTIL_CONFIG_EXCEPTION_LOADING_FILE, e, new Object[] {file,
				e.getLocalizedMessage()}));
		}
	}
}
