/*
 * Stand-in for Google Play's licensing client, which is not served here (see README).
 * What a licence check answers to.
 */
package com.google.android.vending.licensing;

public interface LicenseCheckerCallback {
    void allow(int reason);

    void dontAllow(int reason);

    void applicationError(int errorCode);
}
