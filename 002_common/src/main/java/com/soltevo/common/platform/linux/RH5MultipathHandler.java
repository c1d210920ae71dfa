/*
 * Maps Red Hat 5 device mapper multipath names, where a partition number always follows a "p". It
 * builds a partition path from a disk and splits a path into its disk and partition. Disk paths
 * under /dev/mpath/ are rewritten to /dev/mapper/.
 */
package com.soltevo.common.platform.linux;

import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Handler for RedHat 5 device mapper multipath devices. See 
 * {@link AbstractDeviceMapperMultipathHandler} for more details.
 */
public class RH5MultipathHandler extends AbstractDeviceMapperMultipathHandler {
	public RH5MultipathHandler(OperatingSystemImpl operatingSystem) {
		super(operatingSystem);
	}

	/**
	 * "/dev/mapper/mpath0p1" gives disk "/dev/mapper/mpath0" and partition "1";
	 * "/dev/mapper/mpath0" gives a null partition.
	 */
	private static final Pattern MPIO_PATTERN = Pattern.compile("(/dev/(mapper|mpath)/\\S+?)(?:p(\\d+))?");
	private static final int MPIO_DISK_GROUP = 1;
	private static final int MPIO_PARTITION_GROUP = 3;
	

	/** {@Inheritdoc} */
	public File deviceForPartition(File disk, String partition) {
		Matcher matcher = MPIO_PATTERN.matcher(disk.getAbsolutePath());
		if (matcher.matches()) {
			// Disk "/dev/mpath/mpath0" with partition "2" gives "/dev/mapper/mpath0p2".
			return new File(disk.getAbsolutePath().replaceFirst("^/dev/mpath/", "/dev/mapper/") + "p" + partition);
		}
		return null;
	}

	/** {@Inheritdoc} */
	@Override
	public String extractFullDiskPathElement(File file) {
		Matcher matcher = MPIO_PATTERN.matcher(file.getAbsolutePath().replaceFirst("^/dev/mpath/", "/dev/mapper/"));
		if (matcher.matches()) {
			return matcher.group(MPIO_DISK_GROUP);
		}
		return null;
	}

	/** {@Inheritdoc} */
	@Override
	public String extractPartitionPathElement(File file) {
		Matcher matcher = MPIO_PATTERN.matcher(file.getAbsolutePath());
		if (matcher.matches()) {
			return matcher.group(MPIO_PARTITION_GROUP);
		}
		return null;
	}
	
}
