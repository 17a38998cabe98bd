/*
 * Runs a point-of-interest cloud search against a local HTTP server that answers every request
 * with the same two-entry JSON, and prints what the listener receives. The listener sets a
 * one-element flag array, and the test thread polls that flag while idling the Robolectric main
 * looper. The finally block stops the server and clears the auth token whether or not an answer
 * came.
 */
package com.callavel.hzyjkd;

import com.baidu.mapapi.cloud.CloudListener;
import com.baidu.mapapi.cloud.CloudPoiInfo;
import com.baidu.mapapi.cloud.CloudRgcResult;
import com.baidu.mapapi.cloud.CloudSearchResult;
import com.baidu.mapapi.cloud.DetailSearchResult;
import com.baidu.mapapi.http.HttpClient;
import com.baidu.platform.comjni.map.cloud.a;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import static org.robolectric.Shadows.shadowOf;

/**
 * Not a test: an example of the map cloud search (`com.baidu.platform.comjni.map.cloud.a`), run with
 * `mvn -q test -Dtest=CloudSearchExample`. A local answer plays the cloud-search service; the example sets
 * the SDK token, runs a POI search against it and prints the result the listener receives.
 */
@RunWith(RobolectricTestRunner.class)
public class CloudSearchExample {

    @Test
    public void search() throws Exception {
        // The fixed body has status 0 and two entries, each with a title, an address and a
        // location pair. It is encoded once as UTF-8, so the length sent in the headers matches
        // the bytes written.
        final byte[] answer = ("{\"status\":0,\"message\":\"ok\",\"total\":2,\"size\":2,\"contents\":["
                + "{\"title\":\"滨江商业广场\",\"address\":\"江南大道1号\",\"location\":[120.21,30.21]},"
                + "{\"title\":\"城东化工仓储中心\",\"address\":\"东湖路88号\",\"location\":[120.32,30.30]}]}")
                .getBytes(StandardCharsets.UTF_8);
        // Port 0 lets the system pick a free port, and the real port is read back when the query
        // URL is built below.
        HttpServer service = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        service.createContext("/", exchange -> {
            System.out.println("GET " + exchange.getRequestURI());
            exchange.sendResponseHeaders(200, answer.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(answer);
            }
        });
        service.start();
        // This is a one-element array because the anonymous listener can capture only effectively
        // final locals. The listener writes it and the polling loop reads it.
        final boolean[] done = new boolean[1];
        try {
            // The token is set before the search starts, and the finally block sets it back to
            // null.
            HttpClient.setAuthToken("example-token");
            a search = new a();
            search.a(new CloudListener() {
                @Override
                public void onGetSearchResult(CloudSearchResult result, int error) {
                    System.out.println("error " + error + ", status " + result.status + ", " + result.total + " POI:");
                    for (CloudPoiInfo poi : result.poiList) {
                        System.out.println("  " + poi.title + " · " + poi.address + " (" + poi.latitude + ", " + poi.longitude + ")");
                    }
                    done[0] = true;
                }

                @Override
                public void onGetDetailSearchResult(DetailSearchResult result, int error) {
                }

                @Override
                public void onGetCloudRgcResult(CloudRgcResult result, int error) {
                }
            });
            search.a("http://127.0.0.1:" + service.getAddress().getPort() + "/geosearch/v3/local?geotable_id=1001&q=fire");
            // The loop polls for at most 15 seconds. Each round idles the main looper so that any
            // callback posted there can run, and the 20 ms sleep keeps the loop from spinning.
            long end = System.currentTimeMillis() + 15000;
            while (!done[0] && System.currentTimeMillis() < end) {
                shadowOf(android.os.Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
            // A timeout only prints a line, so this example never fails.
            if (!done[0]) System.out.println("no answer");
        } finally {
            service.stop(0);
            HttpClient.setAuthToken(null);
        }
    }
}
