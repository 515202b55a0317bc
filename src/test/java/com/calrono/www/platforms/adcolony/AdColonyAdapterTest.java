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
        // The SDK's server lists AdColony's zones z2 and z3.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/platforms", exchange -> {
            byte[] body = "{result:'0',platforms:[{id:adcolony,pos:[z2,z3]}]}".getBytes();
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        Bundle metaData = new Bundle();
        metaData.putString(ForHttpAgency.SERVER_URL_META_DATA, "http://127.0.0.1:" + server.getAddress().getPort());
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName()).applicationInfo.metaData = metaData;

        AdColonyManager manager = AdColonyManager.getInstance();
        manager.setInitKey("ac-app");
        FORADSSDKLogical.getInstance().setCcpaState(1);
        load("{id:ac2,ad_type:'2',platforms:[{platform:adcolony,pos_id:zX},{platform:adcolony,pos_id:z2}]}");
        load("{id:ac3,ad_type:'3',platforms:[{platform:adcolony,pos_id:z3}]}");
        await(() -> manager.needLoadAds.size() == 2, "queued");
        assertTrue(heard.isEmpty());

        manager.init();
        // zX, not configured, fails and the waterfall goes on to z2.
        await("loaded ac2");
        await("loaded ac3");
        server.stop(0);
        assertEquals("1", TestHook.consent.get("CCPA"));
        FORADSSDKLogical.getInstance().setGdprState(2);
        assertEquals("0", TestHook.consent.get("GDPR"));

        for (String id : new String[]{"ac2", "ac3"}) {
            display(id);
            await("displayed " + id);
            TestHook.click(id.replace("ac", "z"));
            watch();
            await("clicked " + id);
            await("closed " + id);
        }
        assertEquals(1, heard.stream().filter(e -> e.startsWith("reward")).count());
        assertTrue(heard.contains("reward ac3 z3"));
    }
}
