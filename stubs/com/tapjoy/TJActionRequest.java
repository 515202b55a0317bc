// Stand-in for Tapjoy's action request (com.tapjoy), which no registry serves.
package com.tapjoy;

/** Handed to purchase and reward requests; the stand-in never makes one. */
public interface TJActionRequest {
}
