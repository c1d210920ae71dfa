package com.soltevo.common.platform;

import java.io.File;
import java.util.List;

/**
 * The partitions that a disk's label lists. Read by {@link OperatingSystem#readPartitionTable(File)}.
 */
public interface PartitionTable {

    /**
     * @return the device or image file the table was read from
     */
    File getDevice();

    /**
     * @return the partitions in use, in the order of their numbers
     */
    List<Partition> getPartitions();

    /**
     * One entry of a partition table. Sectors are the label's 512-byte units.
     */
    final class Partition {
        private final int number;
        private final int type;
        private final long startSector;
        private final long sectorCount;

        /**
         * @param number the partition's number as its device name shows it
         * @param type the label's type (system id or tag) of the partition
         */
        public Partition(int number, int type, long startSector, long sectorCount) {
            this.number = number;
            this.type = type;
            this.startSector = startSector;
            this.sectorCount = sectorCount;
        }

        public int getNumber() {
            return number;
        }

        public int getType() {
            return type;
        }

        public long getStartSector() {
            return startSector;
        }

        public long getSectorCount() {
            return sectorCount;
        }

        @Override
        public String toString() {
            return String.format("%d: type 0x%02x, start %d, %d sectors", number, type, startSector, sectorCount);
        }
    }
}
