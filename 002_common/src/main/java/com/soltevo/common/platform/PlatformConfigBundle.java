package com.soltevo.common.platform;

import com.soltevo.common.util.ConfigBundle;

/**
 * The platform's configuration: platform.properties from the class path, overridden by
 * platform.override where one exists.
 */
public class PlatformConfigBundle extends ConfigBundle {

    public PlatformConfigBundle() {
        super("platform.properties", "platform.override");
    }
}
