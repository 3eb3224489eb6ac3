/*
 * Stand-in for the Google Play services "repairable" error in this project: declared by
 * AdvertisingIdClient.getAdvertisingIdInfo, never thrown by the stand-ins.
 */
package com.google.android.gms.common;

public class GooglePlayServicesRepairableException extends Exception {
}
