/*
 * Configuration contract with getters for retry limit, timeout, region, session, version and ids,
 * per-slot cache file lookup, and applySettings to load values from JSON.
 */
package ad.core;

import java.io.File;

import org.json.JSONObject;

public interface AdConfig {
   AdStore getStore();

   void applySettings(JSONObject settings);

   int getMaxRetry();

   int getTimeout();

   String getRegion();

   String getSessionId();

   File getCacheFile(String slotId);

   int getVersion();

   String getAppId();

   String getUserId();
}
