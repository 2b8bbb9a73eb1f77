/*
 * Stand-in for the Facebook Android SDK's FacebookError (see Facebook).
 */
package com.facebook.android;

public class FacebookError extends RuntimeException {
}
