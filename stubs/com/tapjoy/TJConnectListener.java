// Stand-in for Tapjoy's connect listener (com.tapjoy), which no registry serves.
package com.tapjoy;

public interface TJConnectListener {
    void onConnectSuccess();

    void onConnectFailure();
}
