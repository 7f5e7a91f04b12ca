/*
 * Runs the framework's AsyncNetCall and SyncNetCaller against the local shop server started by the
 * ShopTest.Server rule. Each call posts or gets with a jsonReq parameter; the async path hands its
 * NetResponse to a Caller, while the sync path returns the HTTP entity or throws. Cases cover a
 * normal reply, a reply through a proxy when RsConst.isCmWap is set, a 404 route giving
 * NetworkException, and a stopped server giving AppException. For the async failures the toast
 * text shown is also checked.
 */
package org.rs.framework.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;

import java.net.URI;

import com.quarefen.ShopTest;
import com.quarefen.network.NetApiConfig;

import org.apache.http.HttpHost;
import org.apache.http.util.EntityUtils;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.rs.framework.RsConst;
import org.rs.framework.exception.AppException;
import org.rs.framework.exception.ExceptionHandler;
import org.rs.framework.exception.NetworkException;

/** The framework's HTTP calls against the shop server stand-in: a reply, an error status, no shop.server. */
@RunWith(RobolectricTestRunner.class)
public class NetCallTest {

    /**
     * The rule starts the server for each test; shop.server gives its base address and lets a test
     * stop it early.
     */
    @Rule
    public final ShopTest.Server shop = new ShopTest.Server();
    private final Context context = RuntimeEnvironment.getApplication();

    /** The caller's side: keeps what the call hands back, and throws its failure to the handler. */
    private static class Caller implements NetCallback {
        boolean parsed;
        NetResponse response;

        @Override
        public void doInBackground(AsyncNetCall call, NetResponse r) {
            // Records whether a result was present when the background step ran; a 404 leaves it
            // false.
            parsed = r.result != null;
        }

        @Override
        public void onCallback(NetResponse r) {
            // The response is stored before the exception is rethrown, so waitUntil in post ends
            // for failed calls too.
            response = r;
            if (r.getException() != null) {
                throw r.getException();
            }
        }

        @Override
        public void onProgressUpdate(int progress) {
        }
    }

    /**
     * Builds a NetApi whose path is the base address plus a route, leaving every other NetApi
     * method as it is.
     */
    private static NetApi route(final String base, final String route) {
        return new NetApi() {
            @Override
            public String getPath() {
                return base + route;
            }
        };
    }

    private NetRequest request() {
        NetRequest req = new NetRequest(context);
        req.addHttpParam("jsonReq", "{\"phoneType\":\"3\"}");
        return req;
    }

    private Caller post(NetApi api) {
        Caller caller = new Caller();
        // The ExceptionHandler is given the application context and null.
        new AsyncNetCall(new ExceptionHandler(context, null), api, NetMethod.POST, request(), caller).execute();
        // Blocks until onCallback has stored a response, whether the call succeeded or failed.
        ShopTest.waitUntil(() -> caller.response != null);
        return caller;
    }

    @Test
    public void asyncCallHandsTheReplyOrTheFailureToTheCaller() throws Exception {
        Caller ok = post(NetApiConfig.homepage);
        assertNull(ok.response.exception);
        assertTrue(ok.parsed);
        // The server's reply text carries responseStatus 200 for the home page.
        assertTrue(((String) ok.response.result).contains("\"responseStatus\":\"200\""));

        // On CM-WAP the call goes through the gateway proxy, here the stand-in itself.
        RsConst.isCmWap = true;
        try {
            Caller wap = post(new NetApi() {
                @Override
                public String getPath() {
                    return NetApiConfig.homepage.getPath();
                }

                @Override
                public HttpHost getProxy() {
                    // The proxy is pointed at the local server's own port, so a call routed
                    // through the proxy still reaches it.
                    return new HttpHost("127.0.0.1", URI.create(shop.server.baseUrl()).getPort());
                }
            });
            assertNull(wap.response.exception);
            assertTrue(((String) wap.response.result).contains("\"responseStatus\":\"200\""));
        } finally {
            // Reset in finally because the flag is static and would route later calls through the
            // proxy.
            RsConst.isCmWap = false;
        }

        Caller missing = post(route(shop.server.baseUrl(), "no/route"));
        // A missing route yields a NetworkException whose message contains the status 404.
        assertTrue(missing.response.exception instanceof NetworkException);
        assertTrue(missing.response.exception.getMessage().contains("404"));
        assertEquals(false, missing.parsed);
        // This toast text follows the 404 failure.
        assertEquals("网络访问出错，请稍后重试", ShadowToast.getTextOfLatestToast());

        // The address is kept before stopping, so the next call goes to a port where nothing
        // listens.
        String closed = shop.server.baseUrl();
        shop.server.stop();
        Caller refused = post(route(closed, "homepage/gethomepage"));
        assertTrue(refused.response.exception instanceof AppException);
        // A refused connection gives an AppException and this toast instead.
        assertEquals("无法连接到服务器，请检查网络", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void syncGetReturnsTheEntityOrThrows() throws Exception {
        // doGet returns the response entity, read here as UTF-8 text.
        String body = EntityUtils.toString(SyncNetCaller.doGet(NetApiConfig.homepage, request()), "UTF-8");
        assertTrue(body.contains("\"responseStatus\":\"200\""));
        try {
            // On a 404 the sync call throws NetworkException instead of returning an entity.
            SyncNetCaller.doGet(route(shop.server.baseUrl(), "no/route"), request());
            fail();
        } catch (NetworkException e) {
            assertTrue(e.getMessage().contains("404"));
        }
        String closed = shop.server.baseUrl();
        shop.server.stop();
        try {
            SyncNetCaller.doGet(route(closed, "homepage/gethomepage"), request());
            fail();
        } catch (AppException e) {
            // A refused connection throws AppException with this message.
            assertEquals("无法连接到服务器，请检查网络", e.getMessage());
        }
    }
}
