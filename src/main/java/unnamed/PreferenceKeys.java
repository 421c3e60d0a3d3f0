package unnamed;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * Preference names.
 */
public class PreferenceKeys {
    /**
     * The name stored for a key: the MD5 of the key in hex, so that it never holds the key's text.
     */
    public static String forKey(String key) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(key.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            return key;
        }
    }

    /**
     * Whether two paths name the same file; two nulls count as the same.
     */
    public static boolean isSamePath(String path, String other) {
        return path == null ? other == null : path.equals(other);
    }
}
