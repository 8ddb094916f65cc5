/*
 * Formats bytes as hex text. %02x reads a negative byte as unsigned, so -1 gives ff, and an empty
 * array gives an empty string.
 */
package ad.core;

public class HexUtil {
    /**
     * Two lower-case hex digits per byte, e.g. {0x0f, 0xa0} gives "0fa0".
     */
    public static String toHex(byte[] bytes) {
        StringBuilder builder = new StringBuilder();
        for (byte b : bytes) {
            builder.append(String.format("%02x", b));
        }
        return builder.toString();
    }
}
