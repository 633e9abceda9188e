/*
 * Stand-in for Google Play's licensing client, which is not served here (see README).
 * Nothing is stored, so nothing is obfuscated.
 */
package com.google.android.vending.licensing;

public class AESObfuscator {
    /**
     * Keeps nothing; the library's constructor derives an AES key here.
     */
    public AESObfuscator(byte[] salt, String applicationId, String deviceId) {
    }
}
