/*
 * Checks SolarisDeviceAnalyzer on c1t0d0 slice paths, and SolarisPartitionTable on label images
 * built in a ByteBuffer, written to a temporary file and read back by read(). slice() fills a
 * slice's tag, start cylinder and sector count, and sign() sets the checksum. So every image must
 * be signed after its last change, as the bad-checksum test shows by changing a byte afterwards.
 */
package com.soltevo.common.platform.sunos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertThrows;

import com.soltevo.common.platform.DeviceType;
import com.soltevo.common.platform.PartitionTable.Partition;
import com.soltevo.common.platform.PlatformException;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Solaris disks: the /dev/dsk and /dev/rdsk device analysis and the VTOC label of an image file.
 */
public class SolarisDiskTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final SolarisDeviceAnalyzer analyzer = new SolarisDeviceAnalyzer();

    @Test
    public void analyzesBlockAndRawDevicesOfAllSixteenSlices() {
        File disk = new File("/dev/dsk/c1t0d0s2");
        // Slice 2 names the whole disk and is BASE_DEVICE, while the rdsk path is RAW_DEVICE.
        assertEquals(DeviceType.BASE_DEVICE, analyzer.determineDeviceType(disk));
        assertEquals(DeviceType.RAW_DEVICE, analyzer.determineDeviceType(new File("/dev/rdsk/c1t0d0s2")));
        assertEquals(DeviceType.NON_DEVICE, analyzer.determineDeviceType(new File("/export/home")));
        // For each of the 16 slices, dsk and rdsk paths map to each other by swapping the
        // directory. The number and the "s" element come from the name's tail.
        for (int slice = 0; slice < 16; slice++) {
            File partition = analyzer.deviceForPartition(disk, slice);
            assertEquals(new File("/dev/dsk/c1t0d0s" + slice), partition);
            assertEquals(slice == 2 ? DeviceType.BASE_DEVICE : DeviceType.PARTITION, analyzer.determineDeviceType(partition));
            assertEquals(slice, analyzer.extractPartitionNumber(partition));
            assertEquals("s" + slice, analyzer.extractPartitionPathElement(partition));
            assertEquals(disk.getPath(), analyzer.extractFullDiskPathElement(partition));
            File raw = analyzer.lookupMappingByDisk(partition).getRawDevice();
            assertEquals(new File("/dev/rdsk/c1t0d0s" + slice), raw);
            assertEquals(partition, analyzer.lookupMappingByRawDevice(raw).getDisk());
        }
        // Looking up a block path as raw, or a raw path as a disk, throws.
        assertThrows(PlatformException.class, () -> analyzer.lookupMappingByRawDevice(disk));
        assertThrows(PlatformException.class, () -> analyzer.lookupMappingByDisk(new File("/dev/rdsk/c1t0d0s2")));
    }

    @Test
    public void readsSparcLabel() throws Exception {
        // 16 heads, 128 sectors: a cylinder is 2048 sectors
        ByteBuffer label = ByteBuffer.allocate(1024).order(ByteOrder.BIG_ENDIAN);
        label.putShort(436, (short) 16).putShort(438, (short) 128);
        // Tags 2, 5 and 8 come back as types 0x02, 0x05 and 0x08.
        slice(label, 0, 2, 0, 4096);
        slice(label, 2, 5, 0, 40960);
        // Slice 7 at cylinder 3 starts at 3 × 2048 = 6144 sectors.
        slice(label, 7, 8, 3, 34816);
        label.putShort(508, (short) 0xDABE);
        List<Partition> partitions = read(sign(label, 0));
        // Slices with nothing set are left out of the list.
        assertEquals("[0: type 0x02, start 0, 4096 sectors, 2: type 0x05, start 0, 40960 sectors, "
                + "7: type 0x08, start 6144, 34816 sectors]", partitions.toString());
    }

    @Test
    public void readsX86LabelOfSixteenSlicesInSectorOne() throws Exception {
        // This label is little-endian and sits in sector 1, at byte 512.
        ByteBuffer label = ByteBuffer.allocate(1024).order(ByteOrder.LITTLE_ENDIAN);
        label.putShort(0x1FE, (short) 0xAA55); // sector 0: the fdisk table's signature, no label
        int vtoc = 512;
        for (int slice : new int[] { 2, 8, 15 }) {
            // Each entry here is 12 bytes: a short tag, then start and sector count as ints at +4
            // and +8.
            int entry = vtoc + 72 + 12 * slice;
            label.putShort(entry, (short) (slice == 2 ? 5 : slice == 8 ? 1 : 4));
            // 0x80000000 and 0xF0000000 are negative as ints, so the expected 2147483648 and
            // 4026531840 show that start and count are read unsigned.
            label.putInt(entry + 4, slice == 2 ? 0 : slice == 8 ? 0 : 0x80000000);
            label.putInt(entry + 8, slice == 2 ? 0xF0000000 : 16065);
        }
        label.putShort(vtoc + 508, (short) 0xDABE);
        List<Partition> partitions = read(sign(label, vtoc));
        assertEquals("[2: type 0x05, start 0, 4026531840 sectors, 8: type 0x01, start 0, 16065 sectors, "
                + "15: type 0x04, start 2147483648, 16065 sectors]", partitions.toString());
    }

    @Test
    public void rejectsBadChecksumAndMissingLabel() throws Exception {
        ByteBuffer label = ByteBuffer.allocate(1024).order(ByteOrder.BIG_ENDIAN);
        label.putShort(436, (short) 1).putShort(438, (short) 1).putShort(508, (short) 0xDABE);
        slice(label, 2, 5, 0, 100);
        // The byte changed after signing breaks the XOR total.
        sign(label, 0).put(200, (byte) 1);
        PlatformException badSum = assertThrows(PlatformException.class, () -> read(label));
        assertEquals("Invalid disk label checksum.", badSum.getMessage());
        // A zeroed image has a label in neither sector.
        PlatformException noLabel = assertThrows(PlatformException.class, () -> read(ByteBuffer.allocate(1024)));
        assertTrue(noLabel.getMessage(), noLabel.getMessage().startsWith("Unsupported partition table format on "));
    }

    private static void slice(ByteBuffer label, int slice, int tag, int cylinder, int sectors) {
        // Tags are 4 bytes apart starting at 142, and cylinder and count pairs are 8 bytes apart
        // starting at 444.
        label.putShort(142 + 4 * slice, (short) tag);
        label.putInt(444 + 8 * slice, cylinder).putInt(448 + 8 * slice, sectors);
    }

    /** Sets the label's checksum word so that the XOR of its 256 words is 0. */
    private static ByteBuffer sign(ByteBuffer buffer, int sector) {
        short sum = 0;
        // This folds the 255 words before the checksum word. Since x XOR x is 0, storing the fold
        // at sector + 510 zeroes the total.
        for (int offset = sector; offset < sector + 510; offset += 2) {
            sum ^= buffer.getShort(offset);
        }
        return buffer.putShort(sector + 510, sum);
    }

    private List<Partition> read(ByteBuffer image) throws Exception {
        File file = tmp.newFile();
        Files.write(file.toPath(), image.array());
        // getDevice must return the file the table was built from.
        SolarisPartitionTable table = new SolarisPartitionTable(file);
        assertEquals(file, table.getDevice());
        return table.getPartitions();
    }
}
