/*
 * Turns a String array into a read-only list.
 */
package unnamed;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public final class StringListFactory {
    private StringListFactory() {
    }

    /** An immutable list of the given strings, in order. */
    public static List<String> of(String[] elements) {
        // The clone detaches the list from the caller's array, so later writes to that array do
        // not show through.
        return Collections.unmodifiableList(Arrays.asList(elements.clone()));
    }
}
