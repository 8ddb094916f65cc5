/*
 * Single-method callback that receives one string result.
 */
package ad.core;

public interface StringCallback {
    void onResult(String result);
}
