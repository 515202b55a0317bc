// Stand-in for the Facebook Audience Network SDK (com.facebook.ads, not served by any registry): an ad.
package com.facebook.ads;

public interface Ad {
}
