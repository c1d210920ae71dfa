package com.soltevo.common.platform;

/**
 * Checks a user name and password against the operating system's accounts. Made by
 * {@link OperatingSystem#createAuthenticator(com.soltevo.common.util.ConfigBundle)}.
 */
public interface Authenticator {

    /**
     * @return true if the password is right and the account may be used
     */
    boolean authenticate(String username, String password);
}
