/*
 * Checks that AdColony spaces loaded before the SDK is configured wait in the manager's queue,
 * then load once a config from a local HTTP server starts AdColony, and that each plays through
 * display, click and close. The server URL reaches the SDK through the application's meta-data.
 * The server answers /config with AdColony's init key and any other path with the zone list.
 * Consent stored earlier, and consent set later, is checked against what TestHook records, and
 * rewards are counted per space.
 */
package com.calrono.www.platforms.adcolony;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;

import com.adcolony.sdk.TestHook;
import com.calrono.www.http.ForHttpAgency;
import com.calrono.www.logical.FORADSSDKLogical;
import com.calrono.www.platforms.AdapterFlowTest;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;

import java.net.InetSocketAddress;

public class AdColonyAdapterTest extends AdapterFlowTest {

    @Test
    public void loadsQueuedBeforeZoneConfigRunAfterConfigureThenPlayThrough() throws Exception {
        // The SDK's server gives AdColony's init key in the config and lists its zones z2, z3 and z4.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // The handler branches on the path alone: /config gets the platform list with the init
        // key, and every other request gets the zone list, so the order of requests does not
        // matter.
        server.createContext("/", exchange -> {
            byte[] body = (exchange.getRequestURI().getPath().equals("/config")
                    ? "{result:'0',ad_spaces:[],platforms:[{id:adcolony,init_key:ac-app}]}"
                    : "{result:'0',platforms:[{id:adcolony,pos:[z2,z3,z4]}]}").getBytes();
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        Bundle metaData = new Bundle();
        // The server was created on port 0 so the OS picks a free port; the port is read back here
        // to build the URL.
        metaData.putString(ForHttpAgency.SERVER_URL_META_DATA, "http://127.0.0.1:" + server.getAddress().getPort());
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName()).applicationInfo.metaData = metaData;

        AdColonyManager manager = AdColonyManager.getInstance();
        manager.setInitKey("ac-app");
        // Stored in an earlier run, it reaches the SDK when the config starts AdColony.
        FORADSSDKLogical.getSharedPreferencesHelper().put("gad_rdp", 1);
        load("{id:ac2,ad_type:'2',platforms:[{platform:adcolony,pos_id:zX},{platform:adcolony,pos_id:z2}]}");
        load("{id:ac3,ad_type:'3',platforms:[{platform:adcolony,pos_id:z3}]}");
        load("{id:ac4,ad_type:'3',platforms:[{platform:adcolony,pos_id:z4}]}");
        // Before init, the three spaces only sit in needLoadAds, and heard stays empty, so nothing
        // has loaded or failed yet.
        await(() -> manager.needLoadAds.size() == 3, "queued");
        assertTrue(heard.isEmpty());

        FORADSSDKLogical.getInstance().init(activity, "app-key", true);
        // zX, not configured, fails and the waterfall goes on to z2.
        await("loaded ac2");
        await("loaded ac3");
        await("loaded ac4");
        server.stop(0);
        // The gad_rdp value 1 stored before init is expected as CCPA "1"; GDPR state 2, set after
        // start, is expected as "0".
        assertEquals("1", TestHook.consent.get("CCPA"));
        FORADSSDKLogical.getInstance().setGdprState(2);
        assertEquals("0", TestHook.consent.get("GDPR"));

        // Each rewarded space hears its own reward, whichever was built last.
        for (String id : new String[]{"ac2", "ac3", "ac4"}) {
            display(id);
            await("displayed " + id);
            // The click goes to the zone, not the space id: ac2 becomes z2, ac3 becomes z3, and so
            // on, matching the zones the server listed.
            TestHook.click(id.replace("ac", "z"));
            watch();
            await("clicked " + id);
            await("closed " + id);
        }
        // ac2 has ad_type 2 and gets no reward, so three plays give two rewards, each tagged with
        // its own zone.
        assertEquals(2, heard.stream().filter(e -> e.startsWith("reward")).count());
        assertTrue(heard.contains("reward ac3 z3"));
        assertTrue(heard.contains("reward ac4 z4"));
    }
}
