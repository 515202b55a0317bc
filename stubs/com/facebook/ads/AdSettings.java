// Stand-in for the Facebook Audience Network SDK (com.facebook.ads, not served by any registry): privacy settings.
package com.facebook.ads;

public class AdSettings {

    /** Limited data use ("LDU") or none; kept in TestHook. */
    public static void setDataProcessingOptions(String[] options, int country, int state) {
        TestHook.dataProcessingOptions = options;
    }
}
