package com.quarefen;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Puts the logged-in user's cart and orders into a state before a screen test, straight through the
 * shop server stand-in's routes with the app's own credentials block.
 */
final class OrderSteps {

    private OrderSteps() {
    }

    /** Puts one product size from a shop into the cart and answers the new order's id (the highest in the cart). */
    static String addToCart(String activityId, String skuId, String shopId) {
        ShopTest.post("cart/add", "operateType", "0", "activityId", new JSONArray().put(activityId), "skuId", skuId,
                "shopId", shopId, "platform", "0");
        try {
            JSONArray groups = ShopTest.post("cart/list").getJSONObject("body").getJSONArray("cartgroupList");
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
