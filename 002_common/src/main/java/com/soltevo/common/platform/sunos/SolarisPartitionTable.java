package com.soltevo.common.platform.sunos;

import com.soltevo.common.MsgKey;
import com.soltevo.common.logging.NALogger;
import com.soltevo.common.platform.PartitionTable;
import com.soltevo.common.platform.PlatformException;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The VTOC (SMI) disk label of a Solaris disk and the slices it lists. Two layouts exist, told
 * apart by where the label's magic number 0xDABE stands and in which byte order:
 * <ul>
 * <li>SPARC: sector 0, big-endian, 8 slices; a slice starts at a cylinder
 * (start sector = cylinder * heads * sectors per track);</li>
 * <li>x86: sector 1 of the Solaris fdisk partition (read through slice 2), little-endian,
 * 16 slices with their start sectors.</li>
 * </ul>
 * A label is valid when the XOR of all 256 16-bit words of its sector is 0.
 */
public class SolarisPartitionTable implements PartitionTable {

    private static final NALogger logger = NALogger.getLogger(SolarisPartitionTable.class);

    private static final int SECTOR_SIZE = 512;
    private static final int DKL_MAGIC = 0xDABE;
    private static final int MAGIC_OFFSET = 508;

    /** SPARC label: the tags (struct dk_map2) and the cylinder/size pairs (struct dk_map32). */
    private static final int SPARC_SLICES = 8;
    private static final int SPARC_TAG_OFFSET = 142;
    private static final int SPARC_NHEAD_OFFSET = 436;
    private static final int SPARC_NSECT_OFFSET = 438;
    private static final int SPARC_MAP_OFFSET = 444;

    /** x86 label: struct dkl_partition {tag, flag, start, size} of 12 bytes each. */
    private static final int X86_SLICES = 16;
    private static final int X86_PART_OFFSET = 72;
    private static final int X86_PART_SIZE = 12;

    private final File device;
    private final List<Partition> partitions = new ArrayList<Partition>();

    /**
     * Reads the label from the first two sectors of the device.
     * 
     * @param device a disk, its slice 2 (the whole disk), or an image of one
     * @throws IOException when the sectors cannot be read
     * @throws PlatformException when they hold no VTOC label, or its checksum is wrong
     */
    public SolarisPartitionTable(File device) throws IOException {
        this.device = device;
        byte[] sectors = new byte[2 * SECTOR_SIZE];
        RandomAccessFile in = new RandomAccessFile(device, "r");
        try {
            in.readFully(sectors);
        } finally {
            in.close();
        }
        ByteBuffer sparc = ByteBuffer.wrap(sectors, 0, SECTOR_SIZE).slice().order(ByteOrder.BIG_ENDIAN);
        ByteBuffer x86 = ByteBuffer.wrap(sectors, SECTOR_SIZE, SECTOR_SIZE).slice().order(ByteOrder.LITTLE_ENDIAN);
        if (unsignedShort(sparc, MAGIC_OFFSET) == DKL_MAGIC) {
            checkSum(sparc);
            int sectorsPerCylinder = unsignedShort(sparc, SPARC_NHEAD_OFFSET) * unsignedShort(sparc, SPARC_NSECT_OFFSET);
            for (int slice = 0; slice < SPARC_SLICES; slice++) {
                long cylinder = unsignedInt(sparc, SPARC_MAP_OFFSET + 8 * slice);
                long size = unsignedInt(sparc, SPARC_MAP_OFFSET + 8 * slice + 4);
                addSlice(slice, unsignedShort(sparc, SPARC_TAG_OFFSET + 4 * slice), cylinder * sectorsPerCylinder, size);
            }
        } else if (unsignedShort(x86, MAGIC_OFFSET) == DKL_MAGIC) {
            checkSum(x86);
            for (int slice = 0; slice < X86_SLICES; slice++) {
                int entry = X86_PART_OFFSET + X86_PART_SIZE * slice;
                addSlice(slice, unsignedShort(x86, entry), unsignedInt(x86, entry + 4), unsignedInt(x86, entry + 8));
            }
        } else {
            throw new PlatformException(logger.error(MsgKey.PLATFORM_UNSUPPORTED_PARTITION_TABLE_FORMAT, device));
        }
    }

    /** A slice of size 0 is not in use. */
    private void addSlice(int slice, int tag, long startSector, long sectorCount) {
        if (sectorCount != 0) {
            partitions.add(new Partition(slice, tag, startSector, sectorCount));
        }
    }

    private static void checkSum(ByteBuffer label) {
        int sum = 0;
        for (int offset = 0; offset < SECTOR_SIZE; offset += 2) {
            sum ^= label.getShort(offset);
        }
        if (sum != 0) {
            throw new PlatformException(logger.error(MsgKey.PLATFORM_INVALID_DISK_LABEL_CHECKSUM));
        }
    }

    private static int unsignedShort(ByteBuffer buffer, int offset) {
        return buffer.getShort(offset) & 0xffff;
    }

    private static long unsignedInt(ByteBuffer buffer, int offset) {
        return buffer.getInt(offset) & 0xffffffffL;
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
