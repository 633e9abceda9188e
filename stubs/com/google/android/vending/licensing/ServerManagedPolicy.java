/*
 * Stand-in for Google Play's licensing client, which is not served here (see README).
 * Holds no licence: the stand-in's LicenseChecker always refuses.
 */
package com.google.android.vending.licensing;

import android.content.Context;

public class ServerManagedPolicy implements Policy {
    public ServerManagedPolicy(Context context, AESObfuscator obfuscator) {
    }
}
