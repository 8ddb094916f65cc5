// Stand-in for Google Play services' GooglePlayServicesRepairableException: Play services need a repair.
package com.google.android.gms.common;

/**
 * Carries no status code or repair intent, unlike the Play services class.
 */
public class GooglePlayServicesRepairableException extends Exception {
}
