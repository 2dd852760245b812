/*
 * Builds a one-element immutable list; the element may be null, and any add or set throws.
 */
package unnamed;

import java.util.Collections;
import java.util.List;

public final class ListFactory {
    private ListFactory() {
    }

    /** An immutable list of one element. */
    public static <T> List<T> of(T element) {
        return Collections.singletonList(element);
    }
}
