/*
 * Configuration property names for the service side and for shared settings: the paths to the
 * server private key and the client public key, the algorithm names both sides read, and the
 * version strings LocalCredentialService reports. The algorithm and version properties carry a
 * second value next to the name, either RSA or a version string.
 */
package com.soltevo.common.credentials.service;

import com.soltevo.common.util.ConfigProperty;

public interface CredentialServiceConstants {
    
    ConfigProperty<String> SERVER_PRIVATE_KEY_PATH = ConfigProperty.stringProperty("credential.asymmetric.server.private.path");
    ConfigProperty<String> SERVER_ENCRYPTION_ALGORITHM = ConfigProperty.stringProperty("credential.asymmetric.server.algorithm", "RSA");
    ConfigProperty<String> CLIENT_PUBLIC_KEY_PATH = ConfigProperty.stringProperty("credential.asymmetric.client.public.path");
    ConfigProperty<String> CLIENT_ENCRYPTION_ALGORITHM = ConfigProperty.stringProperty("credential.asymmetric.client.algorithm", "RSA");
    ConfigProperty<String> RELEASE_VERSION = ConfigProperty.stringProperty("credential.service.version.release","1.1.0");
    ConfigProperty<String> INTERFACE_VERSION = ConfigProperty.stringProperty("credential.service.version.interface","1.0.0");
    
}
