/*
 * Contract for sending a message to a callback identified by id.
 */
package ad.core;

public interface JsCallback {
    void evaluate(String callbackId, String message);
}
