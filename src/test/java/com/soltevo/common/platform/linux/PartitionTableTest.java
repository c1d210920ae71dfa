package com.soltevo.common.platform.linux;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.soltevo.common.platform.OperatingSystem;
import com.soltevo.common.platform.PartitionTable;
import com.soltevo.common.platform.PlatformException;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * A DOS partition table read from a disk image made here.
 */
public class PartitionTableTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void dosPartitionTableOfADiskImage() throws Exception {
        // A 4 MiB image: a Linux partition at sector 2048 of 4096 sectors, an extended one after it,
        // and two unused entries.
        ByteBuffer mbr = ByteBuffer.allocate(512).order(ByteOrder.LITTLE_ENDIAN);
        mbr.put(446 + 4, (byte) 0x83).putInt(446 + 8, 2048).putInt(446 + 12, 4096);
        mbr.put(462 + 4, (byte) 0x05).putInt(462 + 8, 6144).putInt(462 + 12, 2048);
        mbr.put(510, (byte) 0x55).put(511, (byte) 0xaa);
        File image = tmp.newFile("disk.img");
        RandomAccessFile out = new RandomAccessFile(image, "rw");
        out.write(mbr.array());
        out.setLength(4 << 20);
        out.close();

        PartitionTable table = OperatingSystem.createInstance().readPartitionTable(image);
        assertEquals(image, table.getDevice());
        assertEquals(2, table.getPartitions().size());
        PartitionTable.Partition first = table.getPartitions().get(0);
        assertEquals(1, first.getNumber());
        assertEquals(0x83, first.getType());
        assertEquals(2048, first.getStartSector());
        assertEquals(4096, first.getSectorCount());
        assertEquals("2: type 0x05, start 6144, 2048 sectors", table.getPartitions().get(1).toString());

        // Without the boot signature there is no DOS partition table; an empty file cannot be read.
        out = new RandomAccessFile(image, "rw");
        out.seek(511);
        out.write(0);
        out.close();
        for (File bad : new File[] {image, tmp.newFile("empty.img")}) {
            try {
                OperatingSystem.createInstance().readPartitionTable(bad);
                fail(bad.getName());
            } catch (PlatformException expected) {
            }
        }
    }
}
