/*
 * Describes a media item by name, value, width and height.
 */
package ad.core;

public interface MediaInfo {
    int getWidth();
    int getHeight();
    String getValue();
    String getName();
}
