// Stand-in for Mintegral's ad ids (com.mbridge.msdk.out), which no registry serves.
package com.mbridge.msdk.out;

/** Handed to every callback; the project reads nothing from it. */
public class MBridgeIds {
}
