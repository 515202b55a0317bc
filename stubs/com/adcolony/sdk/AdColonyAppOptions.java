// Stand-in for the AdColony SDK (com.adcolony.sdk, not served by any registry): app options.
package com.adcolony.sdk;

import java.util.HashMap;
import java.util.Map;

/** Holds the privacy consent strings by framework ("CCPA", "GDPR") until they reach the SDK. */
public class AdColonyAppOptions {

    final Map<String, String> consent = new HashMap<>();

    /** Screen and test-mode settings change nothing in this stand-in. */
    public AdColonyAppOptions setKeepScreenOn(boolean keepScreenOn) {
        return this;
    }

    public AdColonyAppOptions setTestModeEnabled(boolean testMode) {
        return this;
    }

    /** A framework not required carries no consent. */
    public AdColonyAppOptions setPrivacyFrameworkRequired(String framework, boolean required) {
        if (!required) {
            consent.remove(framework);
        }
        return this;
    }

    public AdColonyAppOptions setPrivacyConsentString(String framework, String value) {
        consent.put(framework, value);
        return this;
    }
}
