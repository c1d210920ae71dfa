package com.soltevo.common.platform;

import java.io.File;
import java.util.Map;
import java.util.Set;

/**
 * Finds the mount point of the file system that holds each file. Made by
 * {@link OperatingSystem#createMountpointMapper()}.
 */
public interface MountpointMapper {

    /**
     * @return each file mapped to its mount point, in the order of the given set
     */
    Map<File, File> map(Set<File> fileSet);
}
