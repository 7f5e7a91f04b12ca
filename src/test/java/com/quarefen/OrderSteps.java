package com.quarefen;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.stone.lib2.StoneConstants;

/**
 * Puts the logged-in user's cart and orders into a state before a job test, straight through the
 * shop server stand-in's routes with the app's own credentials block.
 */
final class OrderSteps {

    private OrderSteps() {
    }

    /** Posts jsonReq (fields as key, value pairs) to a route and answers the reply's JSON. */
    static JSONObject post(String route, Object... fields) {
        try {
            JSONObject req = new JSONObject();
            for (int i = 0; i < fields.length; i += 2) {
                req.put((String) fields[i], fields[i + 1]);
            }
            req.put("common", new JSONObject().put("loginId", StoneConstants.User_LoginID)
                    .put("password", StoneConstants.User_Password).put("registerType", "1"));
            HttpURLConnection c = (HttpURLConnection) new URL(StoneConstants.SERVER_BASE_URL_API3 + route).openConnection();
            c.setDoOutput(true);
            try (OutputStream out = c.getOutputStream()) {
                out.write(("jsonReq=" + URLEncoder.encode(req.toString(), "UTF-8")).getBytes(StandardCharsets.UTF_8));
            }
            try (InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream()) {
                return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            }
        } catch (IOException | JSONException e) {
            throw new AssertionError(e);
        }
    }

    /** Puts one product size from a shop into the cart and answers the new order's id (the highest in the cart). */
    static String addToCart(String activityId, String skuId, String shopId) {
        post("cart/add", "operateType", "0", "activityId", new JSONArray().put(activityId), "skuId", skuId,
                "shopId", shopId, "platform", "0");
        try {
            JSONArray groups = post("cart/list").getJSONObject("body").getJSONArray("cartgroupList");
            String last = null;
            for (int g = 0; g < groups.length(); g++) {
                JSONArray lines = groups.getJSONObject(g).getJSONArray("cartList");
                for (int i = 0; i < lines.length(); i++) {
                    String id = lines.getJSONObject(i).getString("orderId");
                    if (last == null || Integer.parseInt(id) > Integer.parseInt(last)) {
                        last = id;
                    }
                }
            }
            return last;
        } catch (JSONException e) {
            throw new AssertionError(e);
        }
    }
}
