/*
 * Stand-in for Google Play's licensing client, which is not served here (see README).
 * The answers that a licence check gives.
 */
package com.google.android.vending.licensing;

/**
 * The library's Policy also declares methods and uses other code values.
 */
public interface Policy {
    int LICENSED = 0;
    int NOT_LICENSED = 1;
    int RETRY = 2;
}
