// Stand-in for the IMA SDK (com.google.ads.interactivemedia.v3), which no registry serves.
package com.google.ads.interactivemedia.v3.api.player;

/** Reports how far the content has played. */
public interface ContentProgressProvider {
    VideoProgressUpdate getContentProgress();
}
