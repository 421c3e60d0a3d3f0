/*
 * Immutable pair of two non-null strings, key and value, whose constructor, equals, hashCode and
 * toString are generated by AutoValue.
 */
package unnamed;

import com.google.auto.value.AutoValue;

import javax.annotation.Nonnull;

@AutoValue
abstract class NamedPair {

    static NamedPair create(String key, String value) {
        return new AutoValue_NamedPair(key, value);
    }

    @Nonnull
    public abstract String getKey();

    @Nonnull
    public abstract String getValue();
}
