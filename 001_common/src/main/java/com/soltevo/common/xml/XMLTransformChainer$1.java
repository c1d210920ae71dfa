/*
 * Declares an empty package-private class with no members or behavior.
 */
package com.soltevo.common.xml;

class XMLTransformChainer$1 {
}
