// Stand-in for Tapjoy's privacy policy (com.tapjoy), which no registry serves.
package com.tapjoy;

public class TJPrivacyPolicy {

    /** The last user consent given ("1" or "0"), null before any. */
    public String userConsent;

    public void setUserConsent(String consent) {
        userConsent = consent;
    }
}
