/*
 * Maps each given file to the mountpoint of the filesystem that holds it, using the df results
 * that OperatingSystemImpl returns. The public map picks how many paths go into one df run from
 * the platform configuration, then the protected map resolves every file to its canonical
 * directory, removes duplicate directories, runs df over them in buckets and joins file to
 * directory to mountpoint. If canonical resolution throws IOException, the original files go to df
 * unchanged. Result maps keep the iteration order of the input set.
 */
package com.soltevo.common.platform.unix;

import com.soltevo.common.platform.MountpointMapper;
import com.soltevo.common.util.CollectionUtils;
import com.soltevo.common.util.ConfigProperty;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * <code>UnixMountpointMapper</code>
 * 
 */
public class UnixMountpointMapper implements MountpointMapper {

    private OperatingSystemImpl operatingSystem;
    
    public UnixMountpointMapper(OperatingSystemImpl operatingSystem){
        this.operatingSystem = operatingSystem;
    }
    
    public Map<File, File> map(Set<File> fileSet) {
        // Batch size of 3 is kept when no operating system is available.
        Long numFiles = 3L;
        if (operatingSystem != null && operatingSystem instanceof OperatingSystemImpl){
            ConfigProperty<Long> filesPerDfCommand;
            
            // AIX reads its own key with a default of 3; every other platform reads the shared key
            // with a default of 100.
            if (operatingSystem.getPlatform().equalsIgnoreCase("aix")){           
                filesPerDfCommand = ConfigProperty.longProperty("aix.files.per.df.command", 3L);
            } else {
                filesPerDfCommand = ConfigProperty.longProperty("files.per.df.command", 100L);
            }
            numFiles = filesPerDfCommand.lookup(operatingSystem.getPlatformConfigBundle());
        } else {
            numFiles = 3L;
        }
        return map(fileSet, operatingSystem, numFiles.intValue());
    }

    protected Map<File, File> map(Set<File> fileSet, OperatingSystemImpl unixOperatingSystem, int filesPerCommand) {
        try {
	        Map<File, File> fileToDirectoryMap = mapFilesToCanonicalDirectories(fileSet);
	        // The LinkedHashSet collapses files that share a directory, e.g. ten files in one
	        // directory and two in another give two df entries, one run at a batch size of 100.
	        Map<File, File> directoryToMountpointMap = mapFilesToMountpoints(new LinkedHashSet<File>(fileToDirectoryMap.values()), unixOperatingSystem, filesPerCommand);
	        return joinMaps(fileToDirectoryMap, directoryToMountpointMap);
        } catch (IOException e){
            
            // On IOException the raw files are queried directly, so no directory step or join
            // takes place.
            return mapFilesToMountpoints(fileSet, unixOperatingSystem, filesPerCommand);
        }
    }

    private Map<File, File> mapFilesToCanonicalDirectories(Set<File> fileSet) throws IOException {
        Map<File, File> fileToCanonicalDirectoryMap = new LinkedHashMap<File, File>();
        for (File file : fileSet) {
            final File canonicalFile = file.getCanonicalFile();
            final File canonicalDirectory;
            // isDirectory is false for a path that does not exist, so such a path is looked up
            // through its parent.
            if (canonicalFile.isDirectory()) {
                canonicalDirectory = canonicalFile;
            } else {
                canonicalDirectory = canonicalFile.getParentFile();
            }
            fileToCanonicalDirectoryMap.put(file, canonicalDirectory);
        }
        return fileToCanonicalDirectoryMap;
    }
    
    private Map<File, File> mapFilesToMountpoints(Set<File> fileSet, OperatingSystemImpl unixOperatingSystem, int filesPerCommand) {
        Map<File, File> fileToMountpointMap = new LinkedHashMap<File, File>();
        // Each bucket becomes one runDFCommand call, and its result answers only for the files in
        // that same bucket.
        List<? extends List<File>> fileListBuckets = CollectionUtils.partition(new ArrayList<File>(fileSet), filesPerCommand);
        for (List<File> fileList : fileListBuckets) {
            DFResult dfResult = unixOperatingSystem.runDFCommand(fileList);
            for (File file : fileList) {
                File mountpoint = dfResult.getFileInfo(file).getMountPoint();
                fileToMountpointMap.put(file, mountpoint);
            }
        }
        return fileToMountpointMap;
    }
    
    private Map<File, File> joinMaps(Map<File, File> fileToDirectoryMap, 
            Map<File, File> directoryToMountpointMap) {
        Map<File, File> fileToMountpointMap = new LinkedHashMap<File, File>();
        for (Map.Entry<File,File> fileToDirectoryMapEntry : fileToDirectoryMap.entrySet()) {
            // Each file takes the mountpoint found for its canonical directory.
            fileToMountpointMap.put(fileToDirectoryMapEntry.getKey(), directoryToMountpointMap.get(fileToDirectoryMapEntry.getValue()));
        }
        return fileToMountpointMap;
    }
}
