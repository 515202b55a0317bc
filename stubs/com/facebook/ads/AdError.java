// Stand-in for the Facebook Audience Network SDK (com.facebook.ads, not served by any registry): an error.
package com.facebook.ads;

/** Load errors carry code 1001, show errors 7001. */
public class AdError {

    private final int code;
    private final String message;

    AdError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getErrorCode() {
        return code;
    }

    public String getErrorMessage() {
        return message;
    }
}
