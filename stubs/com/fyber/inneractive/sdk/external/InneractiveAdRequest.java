// Stand-in for the Fyber Marketplace SDK (com.fyber.inneractive.sdk.external, not served by any registry): an ad request.
package com.fyber.inneractive.sdk.external;

/** A request for the ad of one spot id. */
public class InneractiveAdRequest {

    final String spotId;

    public InneractiveAdRequest(String spotId) {
        this.spotId = spotId;
    }
}
