package com.soltevo.common.platform.linux;

import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Handler for RedHat 4 device mapper multipath devices. See 
 * {@link AbstractDeviceMapperMultipathHandler} for more details.
 */
public class RH4MultipathHandler extends AbstractDeviceMapperMultipathHandler {
	/**
	 * A trailing number counts as a partition, after "p" when the disk name ends in a digit and
	 * without it otherwise, as deviceForPartition names partitions. "/dev/mapper/disk0p2" gives disk
	 * "/dev/mapper/disk0" and "/dev/mapper/disk2" disk "/dev/mapper/disk", both partition "2". Without
	 * "p" the number must start with 1-9, so "/dev/mapper/mpath0" is a whole disk,
	 * "/dev/mapper/mpath0p1" its first partition and "/dev/mapper/backup2" a partition of "backup".
	 */
	private static final Pattern MPIO_PATTERN = Pattern.compile("(/dev/(mapper|mpath)/\\S+?)(?:(?:(?<=\\d)p|(?<=\\D)(?=[1-9]))(\\d+))?");
	private static final int MPIO_DISK_GROUP = 1;
	private static final int MPIO_PARTITION_GROUP = 3;
	
	/**
	 * The lazy prefix lets the optional group take a final digit, so group 2 is set only when the
	 * name ends in a digit. Any path under either directory matches.
	 */
	private static final Pattern MPIO_NUMERIC_DEVICE_PATTERN = Pattern.compile("/dev/(mapper|mpath)/.*?(\\d)?");
	private static final int MPIO_NUMERIC_PARTITION_GROUP = 2;
	
	public RH4MultipathHandler(OperatingSystemImpl operatingSystem) {
		super(operatingSystem);
	}


	/** {@Inheritdoc} */
	public File deviceForPartition(File disk, String partition) {
		Matcher matcher = MPIO_NUMERIC_DEVICE_PATTERN.matcher(disk.getAbsolutePath());
		if (matcher.matches()) {
			String fileName = disk.getAbsolutePath().replaceFirst("^/dev/mpath/", "/dev/mapper/");
			// "/dev/mapper/disk0" with "1" gives "/dev/mapper/disk0p1"; "/dev/mpath/data" with "2"
			// gives "/dev/mapper/data2".
			return new File(fileName + (matcher.group(MPIO_NUMERIC_PARTITION_GROUP) != null ? "p" : "") + partition);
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
