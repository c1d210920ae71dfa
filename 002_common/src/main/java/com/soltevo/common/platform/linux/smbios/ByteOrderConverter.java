package com.soltevo.common.platform.linux.smbios;

/**
 * SMBIOS tables are little-endian; RandomAccessFile reads big-endian.
 */
final class ByteOrderConverter {

    private ByteOrderConverter() {
    }

    /**
     * @param value a 32-bit number as RandomAccessFile.readInt decoded it
     * @return the unsigned number that the four bytes hold in little-endian order
     */
    static long readInNativeOrder(int value) {
        return Integer.reverseBytes(value) & 0xFFFFFFFFL;
    }
}
