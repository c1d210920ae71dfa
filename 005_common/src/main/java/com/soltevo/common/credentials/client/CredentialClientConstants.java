/*
 * Property names for the two key files the client wrapper loads: the server public key and the
 * client private key.
 */
package com.soltevo.common.credentials.client;

import com.soltevo.common.util.ConfigProperty;

public interface CredentialClientConstants {
    ConfigProperty<String> SERVER_PUBLIC_KEY_PATH = ConfigProperty.stringProperty("credential.asymmetric.server.public.path");
    ConfigProperty<String> CLIENT_PRIVATE_KEY_PATH = ConfigProperty.stringProperty("credential.asymmetric.client.private.path");
}
