// Stand-in for the IMA SDK (com.google.ads.interactivemedia.v3), which no registry serves.
package com.google.ads.interactivemedia.v3.api;

public class ImaSdkSettings {
    String language = "en";

    public void setLanguage(String language) {
        this.language = language;
    }
}
