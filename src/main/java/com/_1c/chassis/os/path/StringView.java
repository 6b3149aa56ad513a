/*
 * Records a half-open range plus the length of the string it came from, so callers can copy the
 * text before and after it.
 */
package com._1c.chassis.os.path;

import net.jcip.annotations.Immutable;

/**
 * Interval [start, end) of a base string.
 */
@Immutable
final class StringView {

    private final int startIndexInclusive;
    private final int endIndexExclusive;
    private final int baseStringLength;

    StringView(int startIndexInclusive, int endIndexExclusive, int baseStringLength) {
        this.startIndexInclusive = startIndexInclusive;
        this.endIndexExclusive = endIndexExclusive;
        this.baseStringLength = baseStringLength;
    }

    int getStartIndexInclusive() {
        return startIndexInclusive;
    }

    int getEndIndexExclusive() {
        return endIndexExclusive;
    }

    /**
     * Allows one character of slack: a start of 1 still counts as at the start.
     */
    boolean isAtStartOfBaseString() {
        return startIndexInclusive < 2;
    }

    /**
     * Same slack at the end: length 10 and end 9 leave 1, which counts.
     */
    boolean isAtEndOfBaseString() {
        return baseStringLength - endIndexExclusive < 2;
    }

    int getBaseStringLength() {
        return baseStringLength;
    }
}
