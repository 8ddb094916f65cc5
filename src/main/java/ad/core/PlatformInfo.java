/*
 * Describes a platform entry by its enabled and ready flags, code, label and priority.
 */
package ad.core;

public interface PlatformInfo {
    boolean isEnabled();
    boolean isReady();
    int getCode();
    String getLabel();
    int getPriority();
}
