package com.soltevo.common.platform.windows;

import com.soltevo.common.logging.NALogger;
import com.soltevo.common.platform.Authenticator;
import com.soltevo.common.util.ConfigBundle;
import com.sun.jna.platform.win32.Advapi32;
import com.sun.jna.platform.win32.Kernel32;
import com.sun.jna.platform.win32.Kernel32Util;
import com.sun.jna.platform.win32.WinBase;
import com.sun.jna.platform.win32.WinNT;

/**
 * Checks Windows accounts with Advapi32's LogonUser (through JNA), as a network logon. The library
 * is loaded when the class is initialized, so on a host without it no instance can be made, as with
 * a class with native methods. The outcome is carried by errorMessage: null after a successful
 * logon.
 */
public class WindowsAuthenticatorNativeImpl implements Authenticator {

    private static final NALogger logger = NALogger.getLogger(WindowsAuthenticatorNativeImpl.class);

    private static final Advapi32 ADVAPI32 = Advapi32.INSTANCE;

    protected String errorMessage;
    protected ConfigBundle configBundle;

    public WindowsAuthenticatorNativeImpl(ConfigBundle configBundle) {
        this.configBundle = configBundle;
    }

    /**
     * @return the reason the last authentication failed, or null after a success
     */
    public String getErrorMessage() {
        return errorMessage;
    }

    /**
     * @param username "DOMAIN\\user", "user@domain", or a local account's name
     */
    public boolean authenticate(String username, String password) {
        String domain = ".";
        String user = username;
        int separator = username.indexOf('\\');
        if (separator >= 0) {
            domain = username.substring(0, separator);
            user = username.substring(separator + 1);
        } else if (username.indexOf('@') >= 0) {
            domain = null;
        }
        WinNT.HANDLEByReference token = new WinNT.HANDLEByReference();
        errorMessage = null;
        if (ADVAPI32.LogonUser(user, domain, password, WinBase.LOGON32_LOGON_NETWORK,
                WinBase.LOGON32_PROVIDER_DEFAULT, token)) {
            Kernel32.INSTANCE.CloseHandle(token.getValue());
        } else {
            errorMessage = Kernel32Util.getLastErrorMessage();
        }
        boolean authenticated = (errorMessage == null);
        if (authenticated) {
            logger.internal("authenticate: User '%s' granted access.", username);
        } else {
            logger.internal("authenticate: User '%s' NOT granted access: %s", username, errorMessage);
        }
        return authenticated;
    }
}
