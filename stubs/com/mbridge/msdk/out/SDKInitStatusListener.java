// Stand-in for Mintegral's init listener (com.mbridge.msdk.out), which no registry serves.
package com.mbridge.msdk.out;

public interface SDKInitStatusListener {
    void onInitSuccess();

    void onInitFail(String message);
}
