/*
 * Holds SDK-wide settings in static fields and fills them from a JSON config string. parseConfig
 * first reads the plain values into locals. It then decrypts partners_hash, using the given iv and
 * a key made of the first 32 characters of the app signature. Each top-level key of the decrypted
 * object becomes a PartnerConfig, with its string fields as credentials. The finally block copies
 * the locals to the statics on every exit, so values read before a failure are kept and unread
 * ones reset to their defaults.
 */
package com.chartboost.heliumsdk.impl;

import com.chartboost.heliumsdk.HeliumSdk;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class HeliumConfig {
  public static ArrayList<PartnerConfig> partners;
  public static int cacheTimeout = 20; // seconds
  public static int startTimeout = 20; // seconds
  public static int nonProgBatchTimeout = 20; // seconds
  public static String country = "UNKNOWN";
  public static String internalTestId;
  public static Error configError;
  public static String companyId;
  public static Boolean shouldSortBids = true;
  public static int loggingLevel;

  public static void parseConfig(String config) {
    // The list is replaced before parsing, so a failure leaves it empty or holding only the
    // partners added before the error.
    partners = new ArrayList<>();

    // Values not parsed before a failure fall back to the defaults
    int parsedCacheTimeout = 20;
    int parsedStartTimeout = 20;
    int parsedNonProgBatchTimeout = 20;
    int parsedLoggingLevel = 0;
    Boolean parsedShouldSortBids = Boolean.TRUE;
    String parsedCountry = "UNKNOWN";
    String parsedInternalTestId = null;

    JSONObject json;
    try {
      json = new JSONObject(config);
      parsedCacheTimeout = json.optInt("cache_timeout", 20);
      parsedStartTimeout = json.optInt("start_timeout", 20);
      parsedNonProgBatchTimeout = json.optInt("non_prog_batch_timeout", 20);
      parsedLoggingLevel = json.optInt("logging_level", 0);
      // read but not used
      json.optBoolean("cache_mediated_placements", false);
      parsedShouldSortBids = json.optBoolean("should_sort_bids", true);
      // optString gives an empty string when the key is missing, so country becomes "" rather than
      // "UNKNOWN" in that case.
      parsedCountry = json.optString("country");
      parsedInternalTestId = json.optString("internal_test_id");

      // With no signature there is no key: configError is set, and the finally block still
      // publishes the plain values already read.
      if (HeliumSdk.getAppSignature() == null) {
        configError = new Error("App Signature missing");
        return;
      }

      String data = json.getString("partners_hash");
      String iv = json.getString("iv");
      // A signature shorter than 32 characters makes substring throw, which the catch reports as
      // an invalid config.
      String key = HeliumSdk.getAppSignature().substring(0, 32);
      String decryptedData = ConfigDecryptor.decrypt(key, data, iv);
      JSONObject decryptedJson = new JSONObject(decryptedData);
      JSONArray jsonPartners = decryptedJson.names();
      if (jsonPartners != null) {
        for (int i = 0; i < jsonPartners.length(); i++) {
          String partnerName = jsonPartners.getString(i);
          JSONObject jsonPartner = decryptedJson.getJSONObject(partnerName);
          JSONArray jsonNames = jsonPartner.names();
          HashMap<String, String> fields = new HashMap<>();
          if (jsonNames != null) {
            for (int j = 0; j < jsonNames.length(); j++) {
              String name = jsonNames.getString(j);
              fields.put(name, jsonPartner.getString(name));
            }
          }

          PartnerConfig partnerConfig = new PartnerConfig(partnerName, fields);
          partners.add(partnerConfig);
        }
      }
    } catch (Exception e) {
      configError = new Error("Invalid Config Response");
    } finally {
      cacheTimeout = parsedCacheTimeout;
      startTimeout = parsedStartTimeout;
      nonProgBatchTimeout = parsedNonProgBatchTimeout;
      loggingLevel = parsedLoggingLevel;
      shouldSortBids = parsedShouldSortBids;
      country = parsedCountry;
      internalTestId = parsedInternalTestId;
    }
  }
}
