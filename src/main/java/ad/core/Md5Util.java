/*
 * Hashes a string with MD5 and returns the digest as hex via HexUtil. Null input, or an MD5
 * algorithm that is not available, gives null.
 */
package ad.core;

import androidx.annotation.Nullable;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Util {
    public static String md5(@Nullable String string) {
        if (string == null) {
            return null;
        }

        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            // getBytes uses the default charset, so the hash of non-ASCII text depends on it.
            byte[] messageDigest = digest.digest(string.getBytes());
            return HexUtil.toHex(messageDigest);
        } catch (NoSuchAlgorithmException e) {
            AdLog.logDetailed("MD5 string error", "", "", e);
            return null;
        }
    }
}
