/*
 * Callback pair for a view opening and for it closing.
 */
package ad.core;

public interface ViewStateListener {
    void onOpen();
    void onClose();
}
