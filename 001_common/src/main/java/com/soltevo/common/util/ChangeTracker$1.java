/*
 * Declares an empty package-private class with no members or behavior.
 */
package com.soltevo.common.util;

class ChangeTracker$1 {
}
