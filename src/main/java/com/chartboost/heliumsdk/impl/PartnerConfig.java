/*
 * Describes one partner network: its name, its credential strings, an initially empty settings
 * map, a display label derived from the name, and an sdkVersion the constructor leaves unset.
 */
package com.chartboost.heliumsdk.impl;

import java.util.HashMap;

/**
 * Configuration of one partner network: its name, credentials, settings, display name and SDK version.
 */
public class PartnerConfig {
  public final String partnerName;
  public final HashMap<String, String> credentials;
  public final HashMap<String, String> settings;
  public final String displayName;
  public String sdkVersion;

  public PartnerConfig(String partnerName, HashMap<String, String> credentials) {
    this.partnerName = partnerName;
    this.credentials = credentials;
    this.settings = new HashMap<>();
    this.displayName = displayNameFor(partnerName);
  }

  /**
   * Only the seven listed lowercase names get a label; any other name, including other casing,
   * yields an empty string. A null name throws, since a String switch dereferences it.
   */
  public final String displayNameFor(String partnerName) {
    switch (partnerName) {
      case "admob": return "AdMob";
      case "applovin": return "AppLovin";
      case "adcolony": return "AdColony";
      case "vungle": return "Vungle";
      case "chartboost": return "Chartboost";
      case "facebook": return "Facebook";
      case "tapjoy": return "Tapjoy";
    }
    return "";
  }
}
