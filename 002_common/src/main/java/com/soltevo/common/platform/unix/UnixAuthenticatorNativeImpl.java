package com.soltevo.common.platform.unix;

import com.soltevo.common.logging.NALogger;
import com.soltevo.common.platform.Authenticator;
import com.soltevo.common.util.ConfigBundle;
import com.soltevo.common.util.ConfigProperty;

/**
 * Authenticator backed by a native call. The outcome is carried by errorMessage, not by a return
 * value from the native method.
 */
public class UnixAuthenticatorNativeImpl implements Authenticator {
    private static NALogger logger = NALogger.getLogger();
    private static final Object AUTH_LOCK = new Object();
    static {
        // Runs once at class initialization. If the library cannot be loaded, the class fails to
        // initialize and no instance can be created.
        System.loadLibrary("com_soltevo_common_platform_unix_UnixAuthenticatorNativeImpl");
    }
    /**
     * Used when the bundle has no "pam.service.name" entry.
     */
    private static final ConfigProperty<String> PAM_SERVICE_NAME = ConfigProperty.stringProperty("pam.service.name", "snapmanager");
    protected String errorMessage;
    protected ConfigBundle configBundle;
    protected String serviceName;

    /**
     * pams authentication
     * 
     * @param serviceName
     * @param username
     * @param password
     */
    native void nativeAuthenticate(String serviceName, String username, String password);

    public UnixAuthenticatorNativeImpl(ConfigBundle configBundle) {
        this.configBundle = configBundle;
        // The service name is read once here, so later changes to the bundle do not affect this
        // instance.
        this.serviceName = PAM_SERVICE_NAME.lookup(this.configBundle);
    }

    public void logInternal(String msg) {
        logger.internal(msg);
    }

    /**
     * Returns an error message that may have been set by the authentication
     * process.
     * 
     * @return String
     */
    public String getErrorMessage() {
        return errorMessage;
    }

    /**
     * Sets an error message
     * 
     * @param msg
     */
    public void setErrorMessage(String msg) {
        if (msg == null) {
            errorMessage = null;
        } else {
            StringBuffer sb = new StringBuffer(msg);
            errorMessage = sb.toString();
        }
    }

    /**
     * Authenticates the given username and password by calling into pam native.
     * 
     * @param username
     * @param password
     * @return boolean whether they can authenticate
     */
    public boolean authenticate(String username, String password) {
        boolean authenticated;
        // don't allow multiple concurrent auth requests
        synchronized (AUTH_LOCK) {
            // after authentication errorMessage=null means success
            setErrorMessage(null);
            // The lock is static, so native calls are serialized across all instances, not just
            // this one.
            nativeAuthenticate(serviceName, username, password);
            // Success is judged only by the message staying null. Any non-null message, even an
            // empty one, counts as a denial.
            authenticated = (errorMessage == null);
        }
        if (authenticated) {
            logger.internal("authenticate: User '%s' granted access.", username);
        } else {
            logger.internal("authenticate: User '%s' NOT granted access", username);
        }
        return authenticated;
    }

    /**
     * Syntax: UnixAuthenticatorNativeImpl <username> <password>
     */
    public static void main(String[] args) {
        // Extra arguments beyond the first two are ignored. Fewer than two exits with status 1.
        if (args.length < 2) {
            System.out.println("UnixAuthenticatorNativeImpl syntax:\n\n\t<username> <password>");
            System.exit(1);
        }
        String username = args[0];
        String password = args[1];
        UnixAuthenticatorNativeImpl authenticator = new UnixAuthenticatorNativeImpl(new ConfigBundle());
        System.out.println("Authenticated ['" + authenticator.authenticate(username, password) + "']\terrorString['"
                + authenticator.getErrorMessage() + "']");
    }
}
