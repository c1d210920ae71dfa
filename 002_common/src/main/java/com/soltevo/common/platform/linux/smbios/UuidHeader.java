/*
 * Holds the 16 bytes of an SMBIOS system UUID split into six arrays of 4, 2, 2, 1, 1 and 6 bytes,
 * which read fills in that order from the current file position. toString prints each array as
 * lowercase hex in the order the bytes were read, with no reordering, and joins them into the
 * 8-4-4-4-12 grouped form of 36 characters.
 */
package com.soltevo.common.platform.linux.smbios;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Formatter;

final class UuidHeader {

    private static final char UUID_SEPERATOR = '-';

    private byte[] timeLow = new byte[4];
    private byte[] timeMid = new byte[2];
    private byte[] timeHigh = new byte[2];

    // Single-byte fields are kept as byte[] so they can be read and formatted like the others
    private byte[] clockHigh = new byte[1];
    private byte[] clockLow = new byte[1];

    private byte[] node = new byte[6];

    protected UuidHeader() {
    }

    /**
     * Each read fills one array and advances the file, so the calls must stay in field order for
     * the bytes to land in the right groups.
     */
    public static UuidHeader read(RandomAccessFile file) throws IOException {
        UuidHeader header = new UuidHeader();

        file.read(header.getTimeLow());
        file.read(header.getTimeMid());
        file.read(header.getTimeHigh());
        file.read(header.getClockHigh());
        file.read(header.getClockLow());
        file.read(header.getNode());

        return header;
    }

    public byte[] getTimeLow() {
        return timeLow;
    }

    protected void setTimeLow(byte[] timeLow) {
        this.timeLow = timeLow;
    }

    public byte[] getTimeMid() {
        return timeMid;
    }

    protected void setTimeMid(byte[] timeMid) {
        this.timeMid = timeMid;
    }

    public byte[] getTimeHigh() {
        return timeHigh;
    }

    protected void setTimeHigh(byte[] timeHigh) {
        this.timeHigh = timeHigh;
    }

    public byte[] getClockHigh() {
        return clockHigh;
    }

    protected void setClockHigh(byte[] clockHigh) {
        this.clockHigh = clockHigh;
    }

    public byte[] getClockLow() {
        return clockLow;
    }

    protected void setClockLow(byte[] clockLow) {
        this.clockLow = clockLow;
    }

    public byte[] getNode() {
        return node;
    }

    protected void setNode(byte[] node) {
        this.node = node;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();

        builder.append(toHex(getTimeLow()));
        builder.append(UUID_SEPERATOR);
        builder.append(toHex(getTimeMid()));
        builder.append(UUID_SEPERATOR);
        builder.append(toHex(getTimeHigh()));
        builder.append(UUID_SEPERATOR);
        // The two clock bytes form one group, so no separator goes between them.
        builder.append(toHex(getClockHigh()));
        builder.append(toHex(getClockLow()));
        builder.append(UUID_SEPERATOR);
        builder.append(toHex(getNode()));

        return builder.toString();
    }

    /**
     * Formats each byte as two hex digits; a negative byte prints as its unsigned value, so (byte)
     * 0xAB gives "ab" with no sign. An empty array gives an empty string.
     */
    protected String toHex(byte[] buffer) {
        Formatter formatter = new Formatter();

        for (byte b : buffer) {
            formatter.format("%02x", b);
        }

        return formatter.toString();
    }
}
