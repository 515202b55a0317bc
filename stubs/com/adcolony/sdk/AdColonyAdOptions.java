// Stand-in for the AdColony SDK (com.adcolony.sdk, not served by any registry): per-request options.
package com.adcolony.sdk;

/** Passed with a request, marks it as the rewarded kind. */
public class AdColonyAdOptions {
}
