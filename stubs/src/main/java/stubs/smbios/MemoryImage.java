/*
 * STAND-IN for the physical memory that /dev/mem shows, which this machine lacks: writes a 1 MiB
 * file holding what SmBiosParser looks for, a legacy SMBIOS 2.4 entry point ("_SM_", with its
 * checksums) on a paragraph of the BIOS area 0xF0000-0xFFFFF, and at 0xE8000 the structure table
 * it points to: BIOS information (type 0), system information (type 1) with the given UUID, and
 * end of table (type 127). The UUID's 16 bytes are stored in the order they are written.
 *
 * Make:  java -cp 'target/classes:target/lib/*' stubs.smbios.MemoryImage <file> [<uuid>]
 * (without a UUID a random one is used; the UUID written is printed). stubs/bin/with-dev-mem
 * runs a program with such a file at /dev/mem.
 */
package stubs.smbios;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.UUID;

public final class MemoryImage {

    /** Physical addresses 0 to 1 MiB. */
    private static final int SIZE = 0x100000;
    private static final int ENTRY_POINT = 0xFA3C0;
    private static final int TABLE = 0xE8000;

    private MemoryImage() {
    }

    /**
     * @param uuid 32 hex digits, dashes anywhere
     * @return the memory image
     */
    public static byte[] create(String uuid) {
        ByteBuffer memory = ByteBuffer.allocate(SIZE).order(ByteOrder.LITTLE_ENDIAN);

        memory.position(TABLE);
        // type 0, BIOS information: vendor, version, segment, release date, ROM size, characteristics
        memory.put((byte) 0).put((byte) 0x18).putShort((short) 0);
        memory.put((byte) 1).put((byte) 2).putShort((short) 0xE800).put((byte) 3).put((byte) 0);
        memory.putLong(0x08L).put((byte) 0).put((byte) 0).put((byte) 1).put((byte) 0).put((byte) 0xFF).put((byte) 0xFF);
        strings(memory, "Stand-in BIOS", "1.0", "01/01/2026");
        // type 1, system information: manufacturer, product, version, serial number, UUID,
        // wake-up type (power switch), SKU and family (no strings)
        memory.put((byte) 1).put((byte) 0x1B).putShort((short) 1);
        memory.put((byte) 1).put((byte) 2).put((byte) 3).put((byte) 4);
        String hex = uuid.replace("-", "");
        for (int i = 0; i < 16; i++) {
            memory.put((byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16));
        }
        memory.put((byte) 6).put((byte) 0).put((byte) 0);
        strings(memory, "Stand-in", "SMBIOS image", "1", "SN0001");
        // type 127, end of table
        memory.put((byte) 127).put((byte) 4).putShort((short) 2);
        strings(memory);
        int tableLength = memory.position() - TABLE;

        memory.position(ENTRY_POINT);
        memory.put("_SM_".getBytes()).put((byte) 0).put((byte) 0x1F).put((byte) 2).put((byte) 4);
        memory.putShort((short) 0x1B).put((byte) 0).put(new byte[5]);
        memory.put("_DMI_".getBytes()).put((byte) 0).putShort((short) tableLength).putInt(TABLE);
        memory.putShort((short) 3).put((byte) 0x24);
        byte[] bytes = memory.array();
        bytes[ENTRY_POINT + 0x15] = checksum(bytes, ENTRY_POINT + 0x10, 0x0F);
        bytes[ENTRY_POINT + 0x04] = checksum(bytes, ENTRY_POINT, 0x1F);
        return bytes;
    }

    /** A structure's string set: each string ends with a NUL, the set with another one. */
    private static void strings(ByteBuffer memory, String... strings) {
        for (String string : strings) {
            memory.put(string.getBytes()).put((byte) 0);
        }
        if (strings.length == 0) {
            memory.put((byte) 0);
        }
        memory.put((byte) 0);
    }

    /** The byte that makes the bytes of the area add up to 0. */
    private static byte checksum(byte[] bytes, int offset, int length) {
        int sum = 0;
        for (int i = offset; i < offset + length; i++) {
            sum += bytes[i];
        }
        return (byte) -sum;
    }

    public static void main(String[] args) throws IOException {
        if (args.length < 1) {
            System.err.println("usage: MemoryImage <file> [<uuid>]");
            System.exit(2);
        }
        String uuid = args.length > 1 ? args[1] : UUID.randomUUID().toString();
        OutputStream out = new FileOutputStream(args[0]);
        try {
            out.write(create(uuid));
        } finally {
            out.close();
        }
        System.out.println("UUID " + uuid + " written to " + args[0]);
    }
}
