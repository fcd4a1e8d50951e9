// Stand-in for the script runtime's array helpers.
package gw.api.util;

import java.util.Arrays;

public class ArrayUtil {
    /** The elements from start (inclusive) to end (exclusive), in an array of the same type. */
    public static <T> T[] subArray(T[] array, int start, int end) {
        return Arrays.copyOfRange(array, start, end);
    }
}
