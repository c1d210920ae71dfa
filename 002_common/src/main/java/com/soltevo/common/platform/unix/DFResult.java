package com.soltevo.common.platform.unix;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * What df reported for each file it was given: the file system that holds it and its mount point.
 */
public class DFResult {

    private final Map<File, FileInfo> fileInfos = new LinkedHashMap<File, FileInfo>();

    public void addFileInfo(File file, FileInfo fileInfo) {
        fileInfos.put(file, fileInfo);
    }

    /**
     * @return what df reported for the file, or null if it was not among df's arguments
     */
    public FileInfo getFileInfo(File file) {
        return fileInfos.get(file);
    }

    @Override
    public String toString() {
        return fileInfos.toString();
    }

    /**
     * The file system that holds a file. For a network file system, the server (filer) and the
     * exported path are given as well; otherwise they are null.
     */
    public static class FileInfo {
        private final String fileSystem;
        private final File mountPoint;
        private final String filer;
        private final String export;

        public FileInfo(String fileSystem, File mountPoint, String filer, String export) {
            this.fileSystem = fileSystem;
            this.mountPoint = mountPoint;
            this.filer = filer;
            this.export = export;
        }

        public String getFileSystem() {
            return fileSystem;
        }

        public File getMountPoint() {
            return mountPoint;
        }

        public String getFiler() {
            return filer;
        }

        public String getExport() {
            return export;
        }

        @Override
        public String toString() {
            return fileSystem + " on " + mountPoint;
        }
    }
}
