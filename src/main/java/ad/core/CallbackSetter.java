/*
 * Contract for objects that take a StringCallback to report a string result.
 */
package ad.core;

public interface CallbackSetter {
    void setCallback(StringCallback callback);
}
