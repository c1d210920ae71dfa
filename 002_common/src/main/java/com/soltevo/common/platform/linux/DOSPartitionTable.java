package com.soltevo.common.platform.linux;

import com.soltevo.common.MsgKey;
import com.soltevo.common.logging.NALogger;
import com.soltevo.common.platform.DeviceAnalyzer;
import com.soltevo.common.platform.DeviceType;
import com.soltevo.common.platform.PartitionTable;
import com.soltevo.common.platform.PlatformException;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The DOS partition table (master boot record) of a disk: the four primary partition entries of its
 * first sector. Logical partitions inside an extended partition are not read; the extended partition
 * itself is listed.
 */
public class DOSPartitionTable implements PartitionTable {

    private static final NALogger logger = NALogger.getLogger(DOSPartitionTable.class);

    private static final int SECTOR_SIZE = 512;
    private static final int ENTRIES_OFFSET = 446;
    private static final int ENTRY_SIZE = 16;
    private static final int ENTRY_COUNT = 4;
    /** Offsets within an entry of the system id, the first sector (LBA) and the sector count. */
    private static final int TYPE_OFFSET = 4;
    private static final int START_OFFSET = 8;
    private static final int COUNT_OFFSET = 12;

    private final File device;
    private final List<Partition> partitions = new ArrayList<Partition>();

    /**
     * Reads the table. A raw device is read through the disk it is bound to.
     * 
     * @throws IOException when the first sector cannot be read
     * @throws PlatformException when the sector holds no DOS partition table
     */
    public DOSPartitionTable(File device, OperatingSystemImpl operatingSystem) throws IOException {
        this.device = device;
        File disk = device;
        DeviceAnalyzer deviceAnalyzer = operatingSystem.createDeviceAnalyzer();
        if (deviceAnalyzer.determineDeviceType(device) == DeviceType.RAW_DEVICE) {
            disk = deviceAnalyzer.lookupMappingByRawDevice(device).getDisk();
        }
        byte[] sector = new byte[SECTOR_SIZE];
        RandomAccessFile in = new RandomAccessFile(disk, "r");
        try {
            in.readFully(sector);
        } finally {
            in.close();
        }
        if ((sector[510] & 0xff) != 0x55 || (sector[511] & 0xff) != 0xaa) {
            throw new PlatformException(logger.error(MsgKey.PLATFORM_UNSUPPORTED_PARTITION_TABLE_FORMAT, device));
        }
        for (int i = 0; i < ENTRY_COUNT; i++) {
            int entry = ENTRIES_OFFSET + i * ENTRY_SIZE;
            int type = sector[entry + TYPE_OFFSET] & 0xff;
            // An entry with system id 0 is unused.
            if (type != 0) {
                partitions.add(new Partition(i + 1, type, readUnsignedInt(sector, entry + START_OFFSET),
                        readUnsignedInt(sector, entry + COUNT_OFFSET)));
            }
        }
    }

    /**
     * @return the little-endian 32-bit number at the offset
     */
    private static long readUnsignedInt(byte[] bytes, int offset) {
        return (bytes[offset] & 0xffL) | (bytes[offset + 1] & 0xffL) << 8 | (bytes[offset + 2] & 0xffL) << 16
                | (bytes[offset + 3] & 0xffL) << 24;
    }

    public File getDevice() {
        return device;
    }

    public List<Partition> getPartitions() {
        return Collections.unmodifiableList(partitions);
    }

    @Override
    public String toString() {
        return device + " " + partitions;
    }
}
