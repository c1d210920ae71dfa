/*
 * Builds SmBiosParser objects without running their constructor and gives each one a
 * RandomAccessFile over a byte image. This lets seekToTableOffset, findSystemInformationTable and
 * the header readers run on test data, and MemoryImage.create makes an image holding a given UUID.
 * Every opened file is kept in images and closed after each test.
 */
package com.soltevo.common.platform.linux.smbios;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assume.assumeFalse;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import stubs.smbios.MemoryImage;

/**
 * SmBiosParser on memory images (standing in for /dev/mem): the steps of readUuid on a parser
 * whose memory file is the image, since its constructor opens /dev/mem.
 */
public class SmBiosParserTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final List<RandomAccessFile> images = new ArrayList<RandomAccessFile>();

    @After
    public void close() throws IOException {
        for (RandomAccessFile image : images) {
            image.close();
        }
    }

    @Test
    public void findsTheSystemUuidInAMemoryImage() throws Exception {
        SmBiosParser parser = parserOf(MemoryImage.create("00112233-4455-6677-8899-aabbccddeeff"));
        // The two calls run in readUuid's order, and the header is then read from the parser's own
        // memory file.
        parser.seekToTableOffset();
        parser.findSystemInformationTable();
        assertEquals("00112233-4455-6677-8899-aabbccddeeff",
                SystemInformationHeader.read(parser.getMemoryFile()).getUuid());
    }

    @Test
    public void readsLittleEndianAddressesAndHandles() throws Exception {
        // the table address bytes 00 00 0e c0 are 0xc00e0000, above 2 GiB
        assertEquals(0xC00E0000L, ByteOrderConverter.readInNativeOrder(0x00000EC0));
        // Type 1, length 0x1B = 27, and handle bytes 34 12 read little-endian as 0x1234.
        BasicStructuredHeader header = BasicStructuredHeader.read(parserOf(new byte[] { 1, 0x1B, 0x34, 0x12 })
                .getMemoryFile());
        assertEquals(1, header.getType());
        assertEquals(27, header.getLength());
        assertEquals(0x1234, header.getHandle());
    }

    @Test
    public void failsWithoutDeviceOrEntryPoint() throws Exception {
        // A megabyte of zeros has no entry point, so seekToTableOffset throws IOException.
        assertThrows(IOException.class, () -> parserOf(new byte[0x100000]).seekToTableOffset());
        // The rest is skipped on hosts that have /dev/mem; without it, readUuid must throw
        // SecurityException.
        assumeFalse(new File("/dev/mem").exists());
        assertThrows(SecurityException.class, () -> SmBiosParser.readUuid());
    }

    /** A parser made without its constructor, reading the image. */
    private SmBiosParser parserOf(byte[] image) throws Exception {
        File file = tmp.newFile();
        Files.write(file.toPath(), image);
        // theUnsafe is fetched by reflection, and allocateInstance then makes the parser with no
        // constructor run and its fields at their defaults.
        Field unsafeField = Class.forName("sun.misc.Unsafe").getDeclaredField("theUnsafe");
        unsafeField.setAccessible(true);
        sun.misc.Unsafe unsafe = (sun.misc.Unsafe) unsafeField.get(null);
        SmBiosParser parser = (SmBiosParser) unsafe.allocateInstance(SmBiosParser.class);
        // Keeping the file in images lets close() release it after the test.
        images.add(new RandomAccessFile(file, "r"));
        parser.setMemoryFile(images.get(images.size() - 1));
        return parser;
    }
}
