/*
 * Reads the SMBIOS System Information structure from a file positioned just past its four-byte
 * structure header, skipping four more bytes and parsing the UUID through UuidHeader; getUuid
 * returns that UUID's formatted text.
 */
package com.soltevo.common.platform.linux.smbios;

import java.io.IOException;
import java.io.RandomAccessFile;

final class SystemInformationHeader {

    private static final int HEADER_BEFORE_UUID_IN_BYTES = 4;
    private UuidHeader uuidHeader;

    protected SystemInformationHeader() {
    }

    public static SystemInformationHeader read(RandomAccessFile file) throws IOException {
        // These four bytes follow the structure header, so skipping them leaves the file at the
        // UUID field.
        byte[] skip = new byte[HEADER_BEFORE_UUID_IN_BYTES];

        file.read(skip);

        SystemInformationHeader header = new SystemInformationHeader();

        header.setUuidHeader(UuidHeader.read(file));

        return header;
    }

    public String getUuid() {
        return getUuidHeader().toString();
    }

    protected UuidHeader getUuidHeader() {
        return uuidHeader;
    }

    protected void setUuidHeader(UuidHeader uuidHeader) {
        this.uuidHeader = uuidHeader;
    }
}
