/*
 * Status values an API type can carry through the Status annotation.
 */
package com.soltevo.common.zapi;

public enum StatusEnum {
    DEBUG,
    INTERNAL,
    PROPOSED,
    PUBLIC,
    UNSUPPORTED
}
