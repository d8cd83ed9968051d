/*
 * Holds the empty arrays an empty map starts from, plus the two helpers it relies on: growth
 * sizing by rounding up to a power of two, and key lookup by binary search.
 */
package android.support.v4.c;

import java.util.Arrays;

/**
 * Array helpers shared by the sparse map k: the empty arrays of an empty map, its growth size and
 * its key search.
 */
class c {
    static final int[] a = new int[0];
    static final Object[] c = new Object[0];

    /**
     * Rounds up to a power of two, so that a map growing one entry at a time copies its arrays only
     * log n times.
     */
    static int a(int need) {
        int capacity = Integer.highestOneBit(Math.max(need, 1));
        // Need 5 gives a highest bit of 4, and 4 is below 5, so the result is 8. Need 8 stays 8.
        // Need 0 or less is clamped to 1 and returns 1.
        return capacity < need ? capacity << 1 : capacity;
    }

    /**
     * Binary search over keys[0..size): the index of key, else the bitwise complement of the slot
     * where it would go.
     */
    static int a(int[] keys, int size, int key) {
        return Arrays.binarySearch(keys, 0, size, key);
    }
}
