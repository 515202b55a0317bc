// Stand-in for the Fyber Marketplace SDK (com.fyber.inneractive.sdk.external, not served by any registry): request errors.
package com.fyber.inneractive.sdk.external;

public enum InneractiveErrorCode { SDK_NOT_INITIALIZED, INVALID_INPUT }
