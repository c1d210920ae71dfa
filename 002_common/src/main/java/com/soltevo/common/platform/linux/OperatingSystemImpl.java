/*
 * Describes the Linux host the JVM runs on. The constructor reads the distribution's release file
 * once and records the distribution and a major and minor version. Those values then drive
 * branding, version text, the choice of raw devices file and the device analyzer setup.
 * createDeviceAnalyzer compares the version text with configured patterns and lists to choose a
 * direct or raw analyzer plus at most one multipath handler. Mounts come from parsing the mount
 * table line by line, and stream copies swap raw devices for their mapped disks before delegating
 * to the Unix implementation.
 */
package com.soltevo.common.platform.linux;

import com.soltevo.common.MsgKey;
import com.soltevo.common.execution.ShellCommand;
import com.soltevo.common.execution.ShellRunnable;
import com.soltevo.common.logging.MessageBundle;
import com.soltevo.common.logging.NALogger;
import com.soltevo.common.platform.DeviceAnalyzer;
import com.soltevo.common.platform.DeviceType;
import com.soltevo.common.platform.FileSystemMount;
import com.soltevo.common.platform.PartitionTable;
import com.soltevo.common.platform.PlatformException;
import com.soltevo.common.platform.RawDeviceMapping;
import com.soltevo.common.platform.linux.smbios.SmBiosParser;
import com.soltevo.common.util.ConfigProperty;
import com.soltevo.common.util.FileUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 
 * Linux implementation of OperatingSystem
 *
 */
public class OperatingSystemImpl extends com.soltevo.common.platform.unix.OperatingSystemImpl {

	protected static NALogger logger = NALogger.getLogger(OperatingSystemImpl.class);
	
	/**
	 * Keys looked up in the platform bundle: DIRECTIO is a regular expression matched against the
	 * version text, the MPIO entries are lists searched for a version followed by a comma, and the
	 * two ARCH entries are regular expressions matched against os.arch.
	 */
	protected static final ConfigProperty<String> VERSIONS_LINUX_DIRECTIO = ConfigProperty.stringProperty("versions.linux.directio");
	protected static final ConfigProperty<String> VERSIONS_LINUX_RH4MPIO = ConfigProperty.stringProperty("versions.linux.rh4mpio");
	protected static final ConfigProperty<String> VERSIONS_LINUX_RH5MPIO = ConfigProperty.stringProperty("versions.linux.rh5mpio");
	protected static final ConfigProperty<String> VERSIONS_LINUX_SLES10MPIO = ConfigProperty.stringProperty("versions.linux.sles10mpio");
	protected static final ConfigProperty<String> VERSIONS_LINUX_SLES11MPIO = ConfigProperty.stringProperty("versions.linux.sles11mpio");
	protected static final ConfigProperty<String> VERSIONS_LINUX_ARCH_X86 = ConfigProperty.stringProperty("versions.linux.arch.x86");
	protected static final ConfigProperty<String> VERSIONS_LINUX_ARCH_X64 = ConfigProperty.stringProperty("versions.linux.arch.x64");
	/** canonical name for linux operating system */
	public static final String LINUX_PLATFORM_NAME = "linux";
	
	protected enum Distribution {UNKNOWN, REDHAT, ORACLE, SUSE}
	
	/**
	 * The server prefix before a colon is optional: "host:/export /mnt nfs rw 0 0" gives server
	 * "host" and device "/export", while "/dev/sda1 / ext3 rw 0 0" leaves the server group null.
	 */
	private static final Pattern MNTTAB_PATTERN = Pattern.compile("(?:(\\S+):)?(\\S+) (\\S+) (\\S+) (\\S+) \\d+ \\d+.*");
	private static final int MNTTAB_SERVER_GROUP = 1;
	private static final int MNTTAB_DEVICE_GROUP = 2;
	private static final int MNTTAB_MOUNT_POINT_GROUP = 3;
	private static final int MNTTAB_TYPE_GROUP = 4;
	private static final int MNTTAB_OPTIONS_GROUP = 5;

	
	/**
	 * Stay UNKNOWN and 0.0 until a parse method sets them; each parse method resets both numbers
	 * to 0 before reading.
	 */
	private Distribution distribution = Distribution.UNKNOWN;
	private int majorVersion;
	private int minorVersion;
	
	/**
	 * Construct an object that will represent the Linux system on which the current
	 * JVM is executing. Will determine several facts about the system, most notably
	 * the operating system's version.
	 */
	public OperatingSystemImpl() {
		// The first release file that exists decides the distribution, so Oracle's file is tested
		// before Red Hat's. If no file exists, the defaults stay.
		File versionFile = null;
		BufferedReader in;
		try {
			if ((versionFile = new File("/etc/enterprise-release")).exists()) {
				in = new BufferedReader(new FileReader(versionFile));
				parseOracleLinuxVersion(in);
			} else if ((versionFile = new File("/etc/redhat-release")).exists()) {
				in = new BufferedReader(new FileReader(versionFile));
				parseRedhatVersion(in);
			} else if ((versionFile = new File("/etc/SuSE-release")).exists()) {
				in = new BufferedReader(new FileReader(versionFile));
				parseSuseVersion(in);
			}
		} catch (FileNotFoundException e) {
			// fine, we'll leave it as unknown and hope for the best
		}
	}
	
	/**
	 * Parses the given release text instead of files under /etc; UNKNOWN matches no case and
	 * leaves the defaults.
	 */
	OperatingSystemImpl(Distribution distribution, String releaseString) {
		BufferedReader in = new BufferedReader(new StringReader(releaseString));
		switch(distribution) {
		case REDHAT:
			parseRedhatVersion(in);
			break;
		case ORACLE:
			parseOracleLinuxVersion(in);
			break;
		case SUSE:
			parseSuseVersion(in);
			break;
		}
	}
	
	/** {@inheritDoc} */
	@Override
	public String getPlatformBrand() {
		MsgKey key;
		switch(distribution) {
		case REDHAT:
			key = MsgKey.PLATFORM_LINUX_REDHAT_BRAND;
			break;
		case ORACLE:
			key = MsgKey.PLATFORM_LINUX_ORACLE_BRAND;
			break;
		case SUSE:
			key = MsgKey.PLATFORM_LINUX_SUSE_BRAND;
			break;
		default:
			key = MsgKey.PLATFORM_LINUX_DEFAULT_BRAND;
		}
		return MessageBundle.localizeMessage(key);
	}
	
	/** {@inheritDoc} */
	@Override
	public String getArch() {
		// os.arch must match a configured pattern as a whole string to become x86 or x64, tried in
		// that order; otherwise it is returned unchanged.
		String jvmArch = System.getProperty("os.arch");
		String x86 = VERSIONS_LINUX_ARCH_X86.lookup(getPlatformConfigBundle());
		String x64 = VERSIONS_LINUX_ARCH_X64.lookup(getPlatformConfigBundle());
		if(jvmArch.matches(x86)) {
			return "x86";
		} else if(jvmArch.matches(x64)) {
			return "x64";
		}
	
		return jvmArch;
	}


	/** {@inheritDoc} */
	@Override
	public String getVersion() {
		MsgKey key;
		switch(distribution) {
		case REDHAT:
			key = MsgKey.PLATFORM_LINUX_REDHAT_VERSION;
			break;
		case ORACLE:
			key = MsgKey.PLATFORM_LINUX_ORACLE_VERSION;
			break;
		case SUSE:
			key = MsgKey.PLATFORM_LINUX_SUSE_VERSION;
			break;
		default:
			key = MsgKey.PLATFORM_LINUX_DEFAULT_VERSION;
		}
		
		return MessageBundle.localizeMessage(key, majorVersion, minorVersion);
	}
	
	/** {@inheritDoc} */
	@Override
	public String getLibraryEnvironmentName() {
		return "LD_LIBRARY_PATH";
	}
	
	/** {@inheritDoc} */
	@Override
	public DeviceAnalyzer createDeviceAnalyzer() {
		// Builds a fresh analyzer on each call. A SCSI handler is always added, then at most one
		// multipath handler, from the first check in the chain below that succeeds.
		LinuxDeviceAnalyzer analyzer = null;
		String currentVersion = getVersion();
		// Full form is the version text followed by U and the minor number, so list entries for a
		// specific update can be matched before the plain version.
		String currentFullVersion  = currentVersion + "U" + minorVersion;
		
		String directVersion = VERSIONS_LINUX_DIRECTIO.lookup(getPlatformConfigBundle());
		if (directVersion != null && currentVersion.matches(directVersion)) {
			analyzer = new DirectDeviceAnalyzer(this);
		} else {
			analyzer = new RawDeviceAnalyzer(this);
		}
		analyzer.addBlockDeviceHandler(new ScsiDeviceHandler(this));
		
		String rh4mpio = VERSIONS_LINUX_RH4MPIO.lookup(getPlatformConfigBundle());
		String rh5mpio = VERSIONS_LINUX_RH5MPIO.lookup(getPlatformConfigBundle());
		String sles10mpio = VERSIONS_LINUX_SLES10MPIO.lookup(getPlatformConfigBundle());
		String sles11mpio = VERSIONS_LINUX_SLES11MPIO.lookup(getPlatformConfigBundle());
		// Full version entries are checked before short form version entries.
		if (rh4mpio != null &&
			rh4mpio.indexOf(currentFullVersion + ",") >= 0) {
			analyzer.addBlockDeviceHandler(new RH4MultipathHandler(this));
		} else if (rh5mpio != null &&
			rh5mpio.indexOf(currentFullVersion + ",") >= 0) {
			analyzer.addBlockDeviceHandler(new RH5MultipathHandler(this));
		} else if (rh4mpio != null &&
			rh4mpio.indexOf(currentVersion + ",") >= 0) {
			analyzer.addBlockDeviceHandler(new RH4MultipathHandler(this));
		} else if (rh5mpio != null &&
			rh5mpio.indexOf(currentVersion + ",") >= 0) {
			analyzer.addBlockDeviceHandler(new RH5MultipathHandler(this));
		} else if (sles10mpio != null &&
			sles10mpio.indexOf(currentVersion + ",") >= 0) {
			analyzer.addBlockDeviceHandler(new SLES10MultipathHandler(this));
		} else if (sles11mpio != null &&
			sles11mpio.indexOf(currentVersion + ",") >= 0) {
			analyzer.addBlockDeviceHandler(new SLES11MultipathHandler(this));
		}
		
		return analyzer;
	}
	
	protected void parseRedhatVersion(BufferedReader in) {
		parseRedhatDerivedVersion(Distribution.REDHAT, in);
	}

	protected void parseOracleLinuxVersion(BufferedReader in) {
		parseRedhatDerivedVersion(Distribution.ORACLE, in);
	}

	/**
	 * The distribution is set before parsing, so it stays even when the text yields no version;
	 * only the first line is read, and a missing line counts as empty text.
	 */
	protected void parseRedhatDerivedVersion(Distribution distribution, BufferedReader in) {
		this.distribution = distribution;
		minorVersion = 0;
		majorVersion = 0;
		// Leaving off the first letter of "elease" and "pdate" accepts either case. "Server
		// release 5.3" gives 5.3 through group 2, and "release 4 (Update 7)" gives 4.7 through
		// group 3; with neither, the minor stays 0.
		Pattern p = Pattern.compile("elease (\\d+)(?:\\.(\\d+)|.*pdate (\\d+))?");
		try {
			String line = in.readLine();  // Should be 1st line from file
			Matcher m = p.matcher(line != null ? line : "");
			if (m.find()) {
				majorVersion = Integer.parseInt(m.group(1));
				if (m.group(2) != null) {
					minorVersion= Integer.parseInt(m.group(2));
				} else if(m.group(3) != null) {
					minorVersion = Integer.parseInt(m.group(3));
				}
			}
			in.close();
		} catch (IOException e) {
			// if we get an IOException, just leave version as 0.0
			// and hope for the best.
		}
	}

	/**
	 * The version must be the whole second line and the patch level the whole third line: "VERSION
	 * = 11" then "PATCHLEVEL = 2" gives 11.2. The patch level is read only after the major version
	 * parsed.
	 */
	protected void parseSuseVersion(BufferedReader in) {
		distribution = Distribution.SUSE;
		minorVersion = 0;
		majorVersion = 0;
		try {
			in.readLine();  // skip the first line
			String majorLine = in.readLine();
			String minorLine = in.readLine();
			Pattern majorPattern = Pattern.compile("VERSION = (\\d+)");
			Pattern minorPattern = Pattern.compile("PATCHLEVEL = (\\d+)");
			Matcher m = majorPattern.matcher(majorLine != null ? majorLine : "");
			if (m.matches()) {
				majorVersion = Integer.parseInt(m.group(1));
				if (minorLine != null) {
					m = minorPattern.matcher(minorLine);
					if (m.matches()) {
						minorVersion = Integer.parseInt(m.group(1));
					}
				}
			}
			in.close();
		} catch (IOException e) {
			// if we get an IOException, just leave version as 0.0
			// and hope for the best.
		}
	}
	
	/**
	 * Returns a RawDevicesFile object for this particular flavor of Linux.
	 * @return a RawDevicesFile object for this particular flavor of Linux
	 */
	public RawDevicesFile getRawDevicesFile() {
		// Red Hat and Oracle share one file format. UNKNOWN reaches the assertion below, and null
		// is returned when assertions are disabled.
		switch(distribution) {
		case REDHAT:
		case ORACLE:
			return new RedhatRawDevicesFile();
		case SUSE:
			return new SuseRawDevicesFile();
		}
		// Should never get here
		assert false : "Unknown vendor " + distribution;
		return null;
	}
	

	/**
	 * -P gives one line per file system in the POSIX layout and -T adds the type column; each file
	 * is passed by absolute path.
	 */
	@Override
	protected ShellRunnable createDFCommand(List<File> fileList) {
		ShellCommand shellCommand = new ShellCommand();
		shellCommand.append("df", "-PT");
		for(File file : fileList) {
			shellCommand.append(file.getAbsolutePath());
		}
		return shellCommand;
	}

	@Override
	protected DFResultConstructor createDFResultConstructor() {
		return new DFResultConstructor();
	}

	/**
	 * A failure to read the mount table becomes a PlatformException. Each accepted line becomes
	 * one mount in file order, except autofs entries.
	 */
	@Override
	public Collection<FileSystemMount> getMountedFilesystems() {
		List<Matcher>mnttab;
		try {
			mnttab = FileUtils.matchLines(MNTTAB_PATTERN, getMountTableFile());
		} catch (IOException e) {
			throw new PlatformException(logger.debug(MsgKey.PLATFORM_MOUNT_TABLE_READ_FAILED, e.getLocalizedMessage()), e);
		}
		List<FileSystemMount> results = new ArrayList<FileSystemMount>();
		for(Matcher m : mnttab) {
			String type = m.group(MNTTAB_TYPE_GROUP);
			if("autofs".equals(type)) {
				// autofs mounts are skipped
				continue;
			}
			String server = m.group(MNTTAB_SERVER_GROUP);
			String device = m.group(MNTTAB_DEVICE_GROUP);
			String options = m.group(MNTTAB_OPTIONS_GROUP);
			String mountPoint = m.group(MNTTAB_MOUNT_POINT_GROUP);
			results.add(new FileSystemMount(server, device, mountPoint, type, options));
		}
		return results;
	}

	protected File getMountTableFile() {
		return new File("/etc/mtab");
	}
	
	/** 
	 * Linux implementation of copyFileUsingStreams.  This allows for the copying of 
	 * files residing on raw devices, which are mapped to their disks.
	 * {@inheritDoc}
	 */
	@Override
	protected void copyFileUsingStreams(File src, File dest) throws IOException {
		// Only when the source is a raw device is the destination checked too. Each raw device is
		// replaced by the disk its mapping names before the parent copy runs.
		DeviceAnalyzer deviceAnalyzer = createDeviceAnalyzer();
		if (deviceAnalyzer.determineDeviceType(src.getCanonicalFile()) == DeviceType.RAW_DEVICE) {
			RawDeviceMapping srcRawDeviceMapping = deviceAnalyzer.lookupMappingByRawDevice(src);
			src = srcRawDeviceMapping.getDisk();
			if (deviceAnalyzer.determineDeviceType(dest.getCanonicalFile()) == DeviceType.RAW_DEVICE) {
				RawDeviceMapping destRawDeviceMapping = deviceAnalyzer.lookupMappingByRawDevice(dest.getCanonicalFile());
				dest = destRawDeviceMapping.getDisk();
			}
		}
		super.copyFileUsingStreams(src, dest);
	}

	/** 
	 * Linux implementation of readPartitionTable
	 * */
	@Override
	public PartitionTable readPartitionTable(File device) {
		try {
			return new DOSPartitionTable(device, this);
		} catch (IOException e) {
			throw new PlatformException(e);
		}
	}

	/** {@inheritDoc} */
	@Override
	public String getBiosUuid() {
		// Denied access and I/O failure are both logged with the same message and turned into a
		// PlatformException.
		try {
			return SmBiosParser.readUuid();
		} catch(SecurityException e) { 
			throw new PlatformException(logger.error(MsgKey.PLATFORM_OS_UUID_NOT_FOUND, e));
		} catch(IOException e) {
			throw new PlatformException(logger.error(MsgKey.PLATFORM_OS_UUID_NOT_FOUND, e));
		}
	}
	

	/** {@inheritDoc} */
	@Override
	public String toString() {
		// Known distributions use the branded description and the rest use the unknown one. Both
		// receive the brand, the architecture and the two version numbers.
		MsgKey key;
		switch(distribution) {
		case REDHAT:
		case ORACLE:
		case SUSE:
			key = MsgKey.PLATFORM_LINUX_BRANDED_DESCRIPTION;
			break;
		default:
			key = MsgKey.PLATFORM_LINUX_UNKNOWN_DESCRIPTION;
		}
		return MessageBundle.localizeMessage(key, getPlatformBrand(), getArch(), majorVersion, minorVersion);
	}
	
}
