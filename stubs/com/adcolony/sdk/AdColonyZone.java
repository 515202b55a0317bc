// Stand-in for the AdColony SDK (com.adcolony.sdk, not served by any registry): a zone.
package com.adcolony.sdk;

public class AdColonyZone {
}
