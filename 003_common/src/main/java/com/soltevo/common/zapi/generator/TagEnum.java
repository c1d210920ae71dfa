/*
 * Lists the tag kinds the generator accepts; Tag maps a tag name onto them by upper-casing it and
 * calling valueOf.
 */
package com.soltevo.common.zapi.generator;

/**
 * Contains a list of tag names
 */
enum TagEnum {
    API,
    ATTRIBUTE,
    CATEGORY,
    DESC,
    DISCUSSION,
    DOMAIN,
    ELEMENT,
    ERRDEF,
    ERRNO,
    FAMILY,
    INPUT,
    JAVA,
    LICENSE,
    NAMESPACE,
    OUTPUT,
    RANGE,
    STATUS,
    STREAMING,
    SYNOPSIS,
    TEST,
    TYPE,
    TYPEDEF,
    VERSION,
    VFILER;
}
