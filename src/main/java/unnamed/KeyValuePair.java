/*
 * An immutable key and value that MapFactory.of reads through the public fields.
 */
package unnamed;

/** A key and its value, as handed to MapFactory.of. */
public final class KeyValuePair<K, V> {
    public final K first;
    public final V second;

    public KeyValuePair(K first, V second) {
        this.first = first;
        this.second = second;
    }
}
