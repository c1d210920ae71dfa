package com.soltevo.common.platform.linux.smbios;

import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * The 4-byte header that starts every SMBIOS structure: type (byte), length of the formatted area
 * including this header (byte) and handle (little-endian word).
 */
final class BasicStructuredHeader {

    private int type;
    private int length;
    private int handle;

    private BasicStructuredHeader() {
    }

    /**
     * Reads the header at the file's position and leaves the file just past it.
     */
    public static BasicStructuredHeader read(RandomAccessFile file) throws IOException {
        BasicStructuredHeader header = new BasicStructuredHeader();
        header.type = file.readUnsignedByte();
        header.length = file.readUnsignedByte();
        int handleLow = file.readUnsignedByte();
        header.handle = handleLow | file.readUnsignedByte() << 8;
        return header;
    }

    public int getType() {
        return type;
    }

    public int getLength() {
        return length;
    }

    public int getHandle() {
        return handle;
    }
}
