package com.soltevo.common.platform.windows;

import com.soltevo.common.MsgKey;
import com.soltevo.common.logging.NALogger;
import com.soltevo.common.platform.MountpointMapper;
import com.soltevo.common.platform.PlatformException;
import com.sun.jna.Native;
import com.sun.jna.platform.win32.Kernel32;
import com.sun.jna.platform.win32.Win32Exception;
import com.sun.jna.platform.win32.WinDef;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * Maps each file to the root of the volume that holds it, the drive or mounted folder
 * ("C:\", "D:\mnt\data\") or the network share ("\\server\share\"), as Kernel32's
 * GetVolumePathName (through JNA) gives it.
 */
public class WindowsMountpointMapper implements MountpointMapper {

    private static final NALogger logger = NALogger.getLogger(WindowsMountpointMapper.class);

    /**
     * @throws UnsupportedOperationException on a host without Kernel32
     * @throws PlatformException when Windows cannot resolve a path
     */
    public Map<File, File> map(Set<File> fileSet) {
        Map<File, File> fileToMountpointMap = new LinkedHashMap<File, File>();
        for (File file : fileSet) {
            char[] volumePath = new char[WinDef.MAX_PATH + 1];
            boolean found;
            try {
                found = Kernel32.INSTANCE.GetVolumePathName(file.getAbsolutePath(), volumePath, volumePath.length);
            } catch (LinkageError e) {
                throw new UnsupportedOperationException(
                        logger.error(MsgKey.PLATFORM_FILE_SYSTEM_METHOD_DEPENDS_ON_NATIVE_LIBRARY), e);
            }
            if (!found) {
                throw new PlatformException(new Win32Exception(Kernel32.INSTANCE.GetLastError()));
            }
            fileToMountpointMap.put(file, new File(Native.toString(volumePath)));
        }
        return fileToMountpointMap;
    }
}
