/*
 * Static helpers for building hash codes with the 37-multiplier scheme and for comparing possibly
 * null objects; the class cannot be instantiated.
 */
package unnamed;

public final class HashUtil {

    private HashUtil() {
    }

    public static int combine(int i, int j) {
        // Returns i * 37 + j, e.g. combine(17, 5) = 634; int overflow simply wraps.
        i *= 37;
        i += j;
        return i;
    }

    public static int combine(int i, Object obj) {
        // A null object contributes 0.
        int j = 0;
        int k;
        if (obj != null)
            j = obj.hashCode();
        k = combine(i, j);
        return k;
    }

    public static int combine(int i, boolean flag) {
        int j = 0;
        if (flag)
            j++;
        return combine(i, j);
    }

    public static boolean equalsNullSafe(Object obj, Object obj1) {
        if (obj == null) {
            if (obj1 == null)
                return true;
            else
                return false;
        } else {
            return obj.equals(obj1);
        }
    }
}
