package util;

/**
 * Linear search. An empty array gives false, and a null array throws.
 */
public final class IntArrays {
    public static boolean contains(int[] array, int value) {
        for (int item : array) {
            if (item == value) {
                return true;
            }
        }
        return false;
    }
}
