/*
 * States an ad space moves through, from NONE, in loading and display.
 */
package com.calrono.www.ads;

public enum AdState {
    NONE, LOADED, FAILED_TOLOAD, DISPLAYED, FAILED_TODISPLAY, CLOSED
}
