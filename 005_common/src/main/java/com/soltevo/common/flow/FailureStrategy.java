package com.soltevo.common.flow;

/**
 * Declaration order is the restriction order used by max, so reordering the constants changes
 * which strategy wins.
 */
public enum FailureStrategy {
    IMMEDIATE,
    CHECKPOINT,
    END,
    IGNORE;

    /**
     * Returns the most restrictive strategy (i.e. the one that occurs first in an enumeration).
     * @param strategies The strategies to compare.
     * @return The most restrictive strategy.
     */
    public static FailureStrategy max(FailureStrategy... strategies) {
        // The lowest ordinal wins: max(END, CHECKPOINT) is CHECKPOINT. With no arguments the
        // result is null.
        FailureStrategy result = null;
        for (FailureStrategy s : strategies) {
            if (result == null || s.ordinal() < result.ordinal()) {
                result = s;
            }
        }
        return result;
    }
}
