/*
 * Builds a read-only map from KeyValuePair arguments, keeping insertion order.
 */
package unnamed;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public final class MapFactory {
    private MapFactory() {
    }

    /** An immutable map that iterates in the given order; a later pair replaces an earlier key. */
    @SafeVarargs
    public static <K, V> Map<K, V> of(KeyValuePair<? extends K, ? extends V>... pairs) {
        Map<K, V> map = new LinkedHashMap<>();
        // LinkedHashMap keeps a repeated key at its first position while replacing its value, and
        // it accepts null keys and values.
        for (KeyValuePair<? extends K, ? extends V> pair : pairs) map.put(pair.first, pair.second);
        return Collections.unmodifiableMap(map);
    }
}
