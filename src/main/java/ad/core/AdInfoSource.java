/*
 * Contract for an ad item that supplies its id, media details and JSON form.
 */
package ad.core;

import org.json.JSONObject;

public interface AdInfoSource {
    JSONObject toJson();
    MediaInfo getInfo();
    String getId();
}
