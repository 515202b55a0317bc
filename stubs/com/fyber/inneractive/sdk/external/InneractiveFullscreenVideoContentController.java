// Stand-in for the Fyber Marketplace SDK (com.fyber.inneractive.sdk.external, not served by any registry): video content controller.
package com.fyber.inneractive.sdk.external;

public class InneractiveFullscreenVideoContentController {
}
