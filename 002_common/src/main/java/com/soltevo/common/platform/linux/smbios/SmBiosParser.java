package com.soltevo.common.platform.linux.smbios;

import com.soltevo.common.logging.NALogger;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Finds the SMBIOS entry point by scanning physical memory through /dev/mem, walks the structure
 * table to the type 1 structure, and reads its UUID.
 */
public class SmBiosParser {

    private static final NALogger LOGGER = NALogger.getLogger(SmBiosParser.class);
    private static final String LINUX_MEMORY_DEVICE = "/dev/mem";
    private static final String FILE_READ_ACCESS = "r";
    private static final String SM_BIOS_IDENTIFIER_STRING = "_SM_";

    /**
     * The entry point anchor is searched for in the 64 KiB area 0xF0000-0xFFFFF, on 16-byte
     * paragraph boundaries.
     */
    private static final long BIOS_START_ADDRESS = 0xF0000L;
    private static final long BIOS_END_ADDRESS = 0xFFFFFL;
    private static final int BIOS_PARAGRAPH_SIZE = 16;


    private RandomAccessFile memoryFile;

    /**
     * Opens /dev/mem read-only. A missing device becomes an unchecked SecurityException, so
     * callers see IOException only for read failures.
     */
    protected SmBiosParser() {
        try {
            RandomAccessFile file = new RandomAccessFile(
                    LINUX_MEMORY_DEVICE, FILE_READ_ACCESS
            );

            setMemoryFile(file);
        } catch (FileNotFoundException e) {
            //All linux platforms should have the /dev/mem device.  If it isn't there something is
            //very odd.
            throw new SecurityException(e);
        }
    }

    /**
     * Reads the system UUID from the SMBios System Information table, found by scanning
     * physical memory the way http://linux.die.net/man/8/dmidecode does.
     *
     * @return The UUID found in hex.
     * @throws IOException Any underlying, uncaught, io exception.
     */
    public static String readUuid() throws IOException {
        // Each call opens its own /dev/mem handle.
        SmBiosParser parser = new SmBiosParser();

        try {
            parser.seekToTableOffset();

            parser.findSystemInformationTable();

            SystemInformationHeader header = SystemInformationHeader.read(parser.getMemoryFile());

            return header.getUuid();
        } finally {
            parser.getMemoryFile().close();
        }
    }


    /**
     * Called with the file at the start of a structure. On return, the file sits just past the
     * 4-byte header of the first type 1 structure. Each structure skipped adds one level of
     * recursion.
     */
    protected void findSystemInformationTable() throws IOException {
        BasicStructuredHeader header = BasicStructuredHeader.read(getMemoryFile());

        LOGGER.internal(
            "Found table type %d, handle %d, length %d",
            header.getType(),
            header.getHandle(),
            header.getLength()
        );

        // Table type 1 is the System Information table
        if (1 != header.getType()) {
            // The length covers the whole formatted area, including the 4 header bytes already
            // read. For example, length 24 leaves 20 bytes to skip before the strings section.
            byte[] toSkip = new byte[header.getLength() - 4];
            getMemoryFile().read(toSkip);
            seekTableEnd();
            findSystemInformationTable();
        }
    }

    /**
     * From the spec (http://www.dmtf.org/sites/default/files/standards/documents/DSP0134_2.7.0.pdf)
     * A structure is terminated by a double null (0000h) of the strings section.
     *
     * @throws IOException
     */
    protected void seekTableEnd() throws IOException {
        // Stops just after two consecutive zero bytes, leaving the file at the next structure. A
        // structure with no strings ends in two nulls immediately.
        boolean isNull = false;

        while(true) {
            int current = getMemoryFile().read();

            if (0 == current) {
                if(isNull) {
                    return;
                }
                isNull = true;
            } else {
                isNull = false;
            }
        }
    }

    /**
     * Steps 16 bytes at a time until "_SM_" is found. The 32-bit structure table address sits 24
     * bytes into the entry point. If no anchor is found, offset stays -1 and the final seek throws
     * an IOException.
     */
    protected void seekToTableOffset() throws IOException {
        long offset = -1;
        long position = BIOS_START_ADDRESS;

        int pageCount = 0;

        do {
            getMemoryFile().seek(position);

            byte[] pageStart = new byte[4];
            getMemoryFile().read(pageStart);

            String anchor = new String(pageStart);

            if (anchor.equals(SM_BIOS_IDENTIFIER_STRING)) {
                //Move forward by 24 bytes then to a 4 byte prt to the smbios structure table
                getMemoryFile().seek(position + 24);

                // readInt decodes big-endian, so the stored address goes through
                // readInNativeOrder.
                offset = ByteOrderConverter.readInNativeOrder(getMemoryFile().readInt());

                LOGGER.internal("Found the SM BIOS structure table address: %s", offset);
                break;
            }

            position += BIOS_PARAGRAPH_SIZE;
            // Counts paragraphs passed before the anchor. An anchor at 0xF0800 gives 128.
            pageCount++;

        } while (position < BIOS_END_ADDRESS);

        LOGGER.internal("Processed %d pages", pageCount);
        LOGGER.internal("Seeking to offset %s for the first structured table", offset);
        getMemoryFile().seek(offset);
    }

    protected RandomAccessFile getMemoryFile() {
        return memoryFile;
    }

    protected void setMemoryFile(RandomAccessFile memoryFile) {
        this.memoryFile = memoryFile;
    }

    public static void main(String[] args) {
        try {
            System.out.println("Found UUID = " + readUuid());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
