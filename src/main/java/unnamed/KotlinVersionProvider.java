/*
 * Returns the Kotlin runtime's current version string, or null when its classes cannot be loaded.
 */
package unnamed;

import kotlin.KotlinVersion;

public final class KotlinVersionProvider {
    public static String getVersion() {
        try {
            return KotlinVersion.CURRENT.toString();
        } catch (NoClassDefFoundError ignored) {
            return null;
        }
    }
}
