package server;

import static server.ShopServer.body;
import static server.ShopServer.list;
import static server.ShopServer.m;
import static server.ShopServer.map;
import static server.ShopServer.str;
import static server.ShopServer.toInt;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The shop server stand-in's product, cart, order and pay routes. Order states, as the
 * app's screens test them: 0 buy-now draft, 1 in the cart, 2 waiting for online payment, 3 paid
 * and waiting for pickup, 4 to pay and pick up in the shop, 21 to be mailed, 16 mailed, 17 taken,
 * 6 cancelled, 7 refund asked. A settlement groups its orders under one orderdetailid.
 */
final class Orders {
    private Orders() {
    }

    static void register(ShopServer s) {
        s.on("product/detail", false, r -> detail(s, r));
        s.on("cart/findShopInfor", false, r -> {
            Map<String, Object> sh = s.find("shops", "shopId", r.s("shopId"));
            if (sh == null) {
                throw new ShopServer.Fail(400, "店铺不存在");
            }
            return m("shopDto", Routes.shopInfo(s, sh));
        });
        s.on("cart/add", true, r -> {
            Map<String, Object> p = product(s, r.list("activityId").isEmpty() ? "" : r.list("activityId").get(0));
            if (s.stock(p, r.s("skuId"), r.s("shopId")) <= 0 || !"1".equals(s.sellState(p))) {
                return m("resultStatus", false, "message", "单品库存不足");
            }
            s.newOrder(r, p, r.s("skuId"), r.s("shopId"), "1");
            return m("resultStatus", true);
        });
        s.on("cart/list", true, r -> {
            Map<String, List<Map<String, Object>>> byShop = new LinkedHashMap<>();
            for (Map<String, Object> o : mine(s, r, "1")) {
                byShop.computeIfAbsent(str(o.get("shopId")), k -> new ArrayList<>()).add(o);
            }
            List<Map<String, Object>> groups = new ArrayList<>();
            for (Map.Entry<String, List<Map<String, Object>>> e : byShop.entrySet()) {
                Map<String, Object> sh = s.find("shops", "shopId", e.getKey());
                List<Map<String, Object>> lines = new ArrayList<>();
                int total = 0;
                for (Map<String, Object> o : e.getValue()) {
                    lines.add(s.line(o));
                    total += toInt(o.get("price"));
                }
                Map<String, Object> g = flags(sh);
                g.putAll(m("shopId", e.getKey(), "shopName", sh.get("shopName"), "count", "" + lines.size(), "totalPrice", "" + total, "cartList", lines));
                groups.add(g);
            }
            return body(m("cartgroupList", groups));
        });
        s.on("cart/cancel", true, r -> {
            for (String id : r.list("orderId")) {
                Map<String, Object> o = s.order(id);
                if (o != null && r.id().equals(o.get("customerid")) && "1".equals(o.get("state"))) {
                    s.orders.remove(o);
                }
            }
            return m("resultStatus", true);
        });
        s.on("cart/buy", true, r -> buy(s, r));
        s.on("cart/suresettle", true, r -> settle(s, r, true));
        s.on("cart/settle", true, r -> settle(s, r, false));
        s.on("weixin/weixintrade", true, r -> {
            Map<String, Object> d = detailOf(s, r);
            if (d == null || !"2".equals(state(s, d))) {
                throw new ShopServer.Fail(400, "订单不需要支付");
            }
            return body(wxPay(s, str(d.get("orderdetailid")), toInt(d.get("needpay"))));
        });
        s.on("cart/updateOrderList", true, r -> {
            Map<String, Object> d = s.details.get(r.s("orderdetailid"));
            if (d == null || !r.id().equals(d.get("customerid"))) {
                throw new ShopServer.Fail(400, "订单不存在");
            }
            if ("1".equals(r.s("isSuccess")) && "2".equals(state(s, d))) {
                paid(s, d, r.user);
            }
            return m("resultStatus", true);
        });
        s.on("cart/querystate", true, r -> {
            Map<String, Object> d = detailOf(s, r);
            if (d == null) {
                throw new ShopServer.Fail(400, "订单不存在");
            }
            Map<String, Object> sh = s.find("shops", "shopId", str(d.get("shopId")));
            String st = state(s, d);
            return body(m("state", st, "orderContent", ShopServer.stateText(st), "buttonContent", "", "shopName", sh.get("shopName"),
                    "phone", sh.get("phone1"), "mailTime", str(d.get("mailTime")), "invalidTime", str(d.get("invalidtime")),
                    "isOnlineMail", d.get("isOnlineMail"), "isOfflineMail", d.get("isOfflineMail"), "isOnlinePickup", d.get("isOnlinePickup"),
                    "changeStateTime", s.order(ids(d).get(0)).get("changeStateTime")));
        });
        s.on("shoppePickup/list", true, r -> {
            List<String> states = List.of(r.s("orderType").equals("2") ? new String[] {"2"}
                    : r.s("orderType").equals("4") ? new String[] {"21", "16"} : new String[] {"3", "4"});
            List<Map<String, Object>> a = new ArrayList<>();
            List<Map<String, Object>> b = new ArrayList<>();
            for (Map<String, Object> d : s.details.values()) {
                String st = state(s, d);
                if (r.id().equals(d.get("customerid")) && states.contains(st)) {
                    ("1".equals(d.get("mail")) ? b : a).add(group(s, d));
                }
            }
            return body(m("listA", a, "listB", b));
        });
        s.on("shoppePickup/topay", true, r -> {
            Map<String, Object> d = detailOf(s, r);
            if (d == null || !"2".equals(state(s, d))) {
                return body(m("orderdetailid", "0", "settleDetail", List.of()), "message", "订单已失效");
            }
            return body(payInfo(s, d));
        });
        s.on("shoppePickup/cancel", true, r -> {
            Map<String, Object> d = detailOf(s, r);
            String need = "1".equals(r.s("type")) ? "2" : "2".equals(r.s("type")) ? "4" : "21";
            if (d == null || !need.equals(state(s, d)) || ("21".equals(need) && "1".equals(d.get("online")))) {
                throw new ShopServer.Fail(400, "订单不能取消");
            }
            for (String id : ids(d)) {
                Map<String, Object> o = s.order(id);
                s.addStock(product(s, str(o.get("activityId"))), str(o.get("skuId")), str(o.get("shopId")), 1);
                s.setState(o, "6");
            }
            refundUse(s, d, r.user);
            return m("resultStatus", true);
        });
        s.on("shoppePickup/acceptRefund", true, r -> {
            Map<String, Object> d = detailOf(s, r);
            String st = d == null ? "" : state(s, d);
            if (!"1".equals(d == null ? "" : d.get("online")) || !("3".equals(st) || "21".equals(st))) {
                throw new ShopServer.Fail(400, "订单不能退款");
            }
            setAll(s, d, "7");
            return m("resultStatus", true);
        });
        s.on("shoppePickup/suretakegoods", true, r -> {
            Map<String, Object> d = detailOf(s, r);
            if (d == null || !List.of("3", "4", "16", "21").contains(state(s, d))) {
                throw new ShopServer.Fail(400, "订单状态不能确认取货");
            }
            setAll(s, d, "17");
            for (String id : ids(d)) {
                s.order(id).put("takeTime", ShopServer.now());
            }
            return m("resultStatus", true);
        });
        s.on("mywowOrder/list", true, r -> {
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> o : s.orders) {
                String st = str(o.get("state"));
                if (r.id().equals(o.get("customerid")) && ("2".equals(r.s("orderType")) ? "6".equals(st) || "7".equals(st) : "17".equals(st))) {
                    out.add(s.line(o));
                }
            }
            return body(m("orderlist", out));
        });
        s.on("mywowOrder/printCard", true, r -> {
            Map<String, Object> o = s.order(r.s("orderId"));
            if (o == null || !r.id().equals(o.get("customerid"))) {
                throw new ShopServer.Fail(400, "订单不存在");
            }
            Map<String, Object> l = s.line(o);
            Map<String, Object> sh = s.find("shops", "shopId", str(o.get("shopId")));
            Map<String, Object> after = map(s.seed.get("afterSales"));
            // an order is one piece: cart/add and cart/buy make an order for each
            return body(m("shoperName", str(r.user.get("loginName")), "picUrls", l.get("picUrl"), "productName", l.get("productName"),
                    "shopName", sh.get("shopName"), "productNumber", "1", "orderNumber", l.get("orderNumber"),
                    "takeTime", str(o.get("takeTime")), "price", product(s, str(o.get("activityId"))).get("price"),
                    "discountPrice", o.get("price"), "afterSalesTerms", after.get("terms"), "afterSalesTel", after.get("tel"),
                    "shopPic", sh.get("shopPicture"), "productId", l.get("productId"), "shopId", o.get("shopId")));
        });
    }

    static Map<String, Object> product(ShopServer s, String activityId) {
        Map<String, Object> p = s.find("products", "activityId", activityId);
        if (p == null) {
            throw new ShopServer.Fail(400, "商品不存在");
        }
        return p;
    }

    static List<Map<String, Object>> mine(ShopServer s, ShopServer.Req r, String state) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> o : s.orders) {
            if (r.id().equals(o.get("customerid")) && state.equals(o.get("state"))) {
                out.add(o);
            }
        }
        return out;
    }

    static Map<String, Object> flags(Map<String, Object> sh) {
        return m("isOnlinePickup", sh.get("isonlinepickup"), "isOnlineMail", sh.get("isonlinemail"),
                "isOfflinePickup", sh.get("isofflinepickup"), "isOfflineMail", sh.get("isofflinemail"));
    }

    static Map<String, Object> detail(ShopServer s, ShopServer.Req r) {
        Map<String, Object> p = product(s, r.s("activityId"));
        String city = s.city(r);
        if (r.user != null) {
            List<String> seen = s.browsed.computeIfAbsent(r.id(), k -> new ArrayList<>());
            seen.remove(str(p.get("activityId")));
            seen.add(0, str(p.get("activityId")));
        }
        List<Map<String, Object>> skus = new ArrayList<>();
        Map<String, Object> skuShops = m();
        List<String> shopIds = new ArrayList<>();
        for (Object o : list(p.get("skus"))) {
            Map<String, Object> sku = map(o);
            List<String> with = new ArrayList<>();
            int n = 0;
            for (String shopId : map(sku.get("stock")).keySet()) {
                if (city.isEmpty() || city.equals(s.cityOfShop(shopId))) {
                    int k = s.stock(p, str(sku.get("id")), shopId);
                    n += k;
                    if (!shopIds.contains(shopId)) {
                        shopIds.add(shopId);
                    }
                    if (k > 0) {
                        with.add(shopId);
                    }
                }
            }
            skus.add(m("id", sku.get("id"), "name", sku.get("name"), "stock", "" + n));
            skuShops.put(str(sku.get("id")), with);
        }
        List<Map<String, Object>> shops = new ArrayList<>();
        for (String id : shopIds) {
            Map<String, Object> sh = s.find("shops", "shopId", id);
            shops.add(m("id", id, "name", sh.get("shopName"), "address", sh.get("address"), "phone", sh.get("phone1"),
                    "isonlinepickup", sh.get("isonlinepickup"), "isonlinemail", sh.get("isonlinemail"),
                    "isofflinepickup", sh.get("isofflinepickup"), "isofflinemail", sh.get("isofflinemail")));
        }
        Map<String, Object> b = s.find("brands", "brandId", str(p.get("brandId")));
        Map<String, Object> st = s.find("styles", "styleTypeName", str(p.get("styleTypeName")));
        String share = str(p.get("sharePrice")).isEmpty() ? "" : "分享给好友立减" + p.get("sharePrice") + "元";
        Map<String, Object> d = s.item(p);
        d.putAll(m("picUrls", List.of(s.pic("product-" + p.get("activityId")), s.pic("product-" + p.get("activityId") + "-2")),
                "enddate", p.get("enddate"), "stock", "" + s.totalStock(p, city), "styleTypeId", st == null ? "" : st.get("styleTypeId"),
                "gender", str(p.get("gender")), "sellState", s.sellState(p), "shareContent", share, "sharePrice", str(p.get("sharePrice")),
                "brandName", b.get("brandName"), "skuList", skus, "shopList", shops, "skuShopList", skuShops));
        List<Map<String, Object>> sorts = new ArrayList<>();
        for (Map.Entry<String, Object> e : map(p.get("attrs")).entrySet()) {
            sorts.add(m("name", e.getKey(), "value", e.getValue()));
        }
        return m("productDetail", d, "shareContent", share, "shareWeiboContent", p.get("productName") + " " + share,
                "sortList", sorts, "serviceList", s.seed.get("services"));
    }

    static Map<String, Object> buy(ShopServer s, ShopServer.Req r) {
        List<Map<String, Object>> os = new ArrayList<>();
        for (String id : r.list("orderId")) {
            Map<String, Object> o = s.order(id);
            if (o != null && r.id().equals(o.get("customerid")) && "1".equals(o.get("state"))) {
                os.add(o);
            }
        }
        if (r.list("orderId").isEmpty() && !r.list("activityId").isEmpty()) {
            Map<String, Object> p = product(s, r.list("activityId").get(0));
            if (s.stock(p, r.s("skuId"), r.s("shopId")) > 0 && "1".equals(s.sellState(p))) {
                os.add(s.newOrder(r, p, r.s("skuId"), r.s("shopId"), "0"));
            }
        }
        List<Map<String, Object>> lines = new ArrayList<>();
        int total = 0;
        for (Map<String, Object> o : os) {
            lines.add(s.line(o));
            total += toInt(o.get("price"));
        }
        Map<String, Object> u = r.user;
        int perYuan = toInt(s.seed.get("creditsPerYuan"));
        int account = (int) s.account(u);
        List<Map<String, Object>> cs = new ArrayList<>();
        for (Map<String, Object> c : Account.couponsOf(s, r.id())) {
            if ("0".equals(c.get("state"))) {
                cs.add(c);
            }
        }
        Map<String, Object> sh = s.find("shops", "shopId", r.s("shopId"));
        Map<String, Object> out = m("orderList", lines, "totalPrice", "" + total, "customerCoupon", cs,
                "customerDetail", m("credits", "" + s.credits(u), "benefitsPrice", "" + s.credits(u) / perYuan, "quarefenAccount", "" + account,
                        "accountContent", "账户余额" + account + "元", "phone", str(u.get("phone"))),
                "mailInfor", s.seed.get("mail"), "isShow", sh != null && "1".equals(sh.get("isonlinemail")));
        Map<String, Object> address = Account.defaultAddress(s, r.id());
        if (address != null) {
            out.put("customerAdds", address);
        }
        return body(out);
    }

    /** Cart/suresettle (something to pay) and cart/settle (nothing to pay). */
    static Map<String, Object> settle(ShopServer s, ShopServer.Req r, boolean sure) {
        Map<String, Object> u = r.user;
        List<Map<String, Object>> os = new ArrayList<>();
        for (String id : r.list("orderId")) {
            Map<String, Object> o = s.order(id);
            if (o != null && r.id().equals(o.get("customerid")) && ("0".equals(o.get("state")) || "1".equals(o.get("state")))) {
                os.add(o);
            }
        }
        Map<String, Object> sh = s.find("shops", "shopId", r.s("shopId"));
        boolean mail = "1".equals(r.s("isOnlineMail")) || "1".equals(r.s("isOfflineMail"));
        boolean online = "1".equals(r.s("isOnlinePickup")) || "1".equals(r.s("isOnlineMail"));
        String option = "1".equals(r.s("isOnlinePickup")) ? "isonlinepickup" : "1".equals(r.s("isOnlineMail")) ? "isonlinemail"
                : "1".equals(r.s("isOfflinePickup")) ? "isofflinepickup" : "isofflinemail";
        String error = os.isEmpty() ? "订单不存在" : sh == null || !"1".equals(sh.get(option)) ? "该店铺不支持此取货方式"
                : mail && Account.address(s, r.id(), r.s("id")) == null ? "邮寄地址出错，请重新下单" : null;
        for (Map<String, Object> o : os) {
            if (error == null && (s.stock(product(s, str(o.get("activityId"))), str(o.get("skuId")), str(o.get("shopId"))) <= 0
                    || !r.s("shopId").equals(o.get("shopId")))) {
                error = "库存不足";
            }
        }
        if (error != null) {
            return body(m("orderdetailid", "0", "settleDetail", List.of()), "message", error);
        }
        int total = 0;
        int share = 0;
        for (Map<String, Object> o : os) {
            Map<String, Object> p = product(s, str(o.get("activityId")));
            total += toInt(o.get("price"));
            share += r.s("sharePrice").isEmpty() ? 0 : toInt(p.get("sharePrice"));
        }
        Map<String, Object> mailInfo = map(s.seed.get("mail"));
        int mailPrice = mail ? toInt(mailInfo.get("mailprice")) : 0;
        int urgent = mail && "1".equals(r.s("isUrgent")) ? toInt(mailInfo.get("urgentMoney")) : 0;
        int due = total + mailPrice + urgent - share;
        int coupon = 0;
        Map<String, Object> c = Account.coupon(s, r.id(), r.s("couponId"));
        if (c != null && "0".equals(c.get("state"))) {
            coupon = Math.max(0, Math.min(due, toInt(c.get("parValue"))));
            Account.couponRecord(s, r.s("couponId")).put("used", true);
        }
        due -= coupon;
        int perYuan = toInt(s.seed.get("creditsPerYuan"));
        int creditsValue = r.s("creditsvalue").isEmpty() ? 0 : Math.max(0, Math.min(due, Math.min(toInt(r.s("creditsvalue")), s.credits(u) / perYuan)));
        if (creditsValue > 0) {
            s.addCredits(u, -creditsValue * perYuan, "订单抵用");
        }
        due -= creditsValue;
        double accountUsed = "1".equals(r.s("isuseQuarefenAccount")) ? Math.max(0, Math.min(due, s.account(u))) : 0;
        u.put("quarefenAccount", String.valueOf(s.account(u) - accountUsed));
        due -= (int) Math.ceil(accountUsed);
        String id = s.id();
        Map<String, Object> d = m("orderdetailid", id, "customerid", r.id(), "shopId", r.s("shopId"), "orderIds", new ArrayList<String>(),
                "mail", mail ? "1" : "0", "online", online ? "1" : "0", "isOnlinePickup", r.s("isOnlinePickup"),
                "isOnlineMail", r.s("isOnlineMail"), "isOfflinePickup", r.s("isOfflinePickup"), "isOfflineMail", r.s("isOfflineMail"),
                "countPrice", "" + (total + mailPrice + urgent), "needpay", "" + Math.max(0, due), "mailPrice", "" + mailPrice,
                "urgentMoney", "" + urgent, "couponvalue", "" + coupon, "couponId", r.s("couponId"), "creditsvalue", "" + creditsValue,
                "quarefenAccount", "" + accountUsed, "isuseQuarefenAccount", r.s("isuseQuarefenAccount"), "sharePrice", "" + share,
                "addressId", r.s("id"), "phone", r.s("phone"), "message", r.s("message"), "payType", online ? "1" : "2",
                "invalidtime", LocalDateTime.now().plusDays(toInt(s.seed.get("pickupDays"))).format(ShopServer.TIME));
        s.details.put(id, d);
        for (Map<String, Object> o : os) {
            s.addStock(product(s, str(o.get("activityId"))), str(o.get("skuId")), str(o.get("shopId")), -1);
            Map<String, Object> p = product(s, str(o.get("activityId")));
            p.put("sold", toInt(p.get("sold")) + 1);
            o.put("detailId", id);
            ids(d).add(str(o.get("orderId")));
        }
        if (online && due > 0) {
            setAll(s, d, "2");
        } else {
            setAll(s, d, mail ? "21" : online ? "3" : "4");
            d.put("takeCode", s.code());
            d.put("returnCode", s.code());
        }
        return sure ? body(payInfo(s, d)) : body(m("orderdetailid", id));
    }

    static Map<String, Object> payInfo(ShopServer s, Map<String, Object> d) {
        List<Map<String, Object>> lines = new ArrayList<>();
        for (String id : ids(d)) {
            Map<String, Object> o = s.order(id);
            Map<String, Object> p = product(s, str(o.get("activityId")));
            lines.add(m("activityId", o.get("activityId"), "orderId", id, "orderNumber", "NO" + id, "productName", p.get("productName"),
                    "count", "1", "discount", ShopServer.discount(p), "discountPrice", o.get("price"), "memberPrice", o.get("price"),
                    "shopId", o.get("shopId"), "state", o.get("state"), "getTime", "", "paytime", str(d.get("payTime"))));
        }
        return m("orderdetailid", d.get("orderdetailid"), "needpay", d.get("needpay"), "countPrice", d.get("countPrice"),
                "mailPrice", d.get("mailPrice"), "couponvalue", d.get("couponvalue"), "creditsvalue", d.get("creditsvalue"),
                "quarefenAccount", d.get("quarefenAccount"), "isuseQuarefenAccount", d.get("isuseQuarefenAccount"),
                "accountContent", "余额已抵用" + d.get("quarefenAccount") + "元", "settleDetail", lines);
    }

    /** The app reported a payment: the orders move on, and the paid amount earns credits. */
    static void paid(ShopServer s, Map<String, Object> d, Map<String, Object> u) {
        setAll(s, d, "1".equals(d.get("mail")) ? "21" : "3");
        d.put("payTime", ShopServer.now());
        d.put("takeCode", s.code());
        d.put("returnCode", s.code());
        s.addCredits(u, toInt(d.get("needpay")), "消费积分");
    }

    static void refundUse(ShopServer s, Map<String, Object> d, Map<String, Object> u) {
        u.put("quarefenAccount", String.valueOf(s.account(u) + Double.parseDouble(str(d.get("quarefenAccount")))));
        if (toInt(d.get("creditsvalue")) > 0) {
            s.addCredits(u, toInt(d.get("creditsvalue")) * toInt(s.seed.get("creditsPerYuan")), "取消订单退回");
        }
        Map<String, Object> c = Account.couponRecord(s, str(d.get("couponId")));
        if (c != null) {
            c.put("used", false);
        }
    }

    static Map<String, Object> wxPay(ShopServer s, String orderId, int fee) {
        String nonce = s.code();
        String stamp = String.valueOf(System.currentTimeMillis() / 1000);
        // The pay parameters are made up here. The app id and the partner id are fixed, and the
        // prepay id is built from the settlement id. The app_signature is the hex of a Java String
        // hashCode, not the SHA-1 digest that WeChat's app pay checks under sign_method sha1.
        return m("appid", "wx-stand-in", "partnerid", "1900000000", "prepayid", "prepay" + orderId, "noncestr", nonce, "timestamp", stamp,
                "app_signature", Integer.toHexString((orderId + nonce + stamp + fee).hashCode()), "sign_method", "sha1",
                "orderDetail", orderId, "traceid", "trace" + orderId, "appkey", "", "grant_type", "client_credential", "secret", "");
    }

    @SuppressWarnings("unchecked")
    static List<String> ids(Map<String, Object> d) {
        return (List<String>) d.get("orderIds");
    }

    static String state(ShopServer s, Map<String, Object> d) {
        return str(s.order(ids(d).get(0)).get("state"));
    }

    static void setAll(ShopServer s, Map<String, Object> d, String state) {
        for (String id : ids(d)) {
            s.setState(s.order(id), state);
        }
    }

    /** The settlement an orderDetailId (or orderId) names, if it is the caller's. */
    static Map<String, Object> detailOf(ShopServer s, ShopServer.Req r) {
        Map<String, Object> d = s.details.get(r.s("orderDetailId"));
        if (d == null) {
            Map<String, Object> o = s.order(r.s("orderDetailId").isEmpty() ? r.s("orderId") : r.s("orderDetailId"));
            d = o == null ? null : s.details.get(str(o.get("detailId")));
        }
        return d != null && r.id().equals(d.get("customerid")) ? d : null;
    }

    /** A settlement as model.Order reads it. */
    static Map<String, Object> group(ShopServer s, Map<String, Object> d) {
        List<Map<String, Object>> lines = new ArrayList<>();
        for (String id : ids(d)) {
            lines.add(s.line(s.order(id)));
        }
        String st = state(s, d);
        boolean paidOnline = "1".equals(d.get("online")) && d.get("payTime") != null;
        int off = toInt(d.get("couponvalue")) + toInt(d.get("creditsvalue"));
        return m("orderDetailId", d.get("orderdetailid"), "orderid", ids(d).get(0), "State", st, "orderContent", ShopServer.stateText(st),
                "isOnlineMail", "1".equals(d.get("mail")) && "1".equals(d.get("online")) ? "1" : "0", "isOfflineMail", d.get("isOfflineMail"),
                "mailprice", d.get("mailPrice"), "urgentMoney", d.get("urgentMoney"), "pickupPrice", d.get("needpay"),
                "pickupCount", "" + lines.size(), "pickuppreferential", off > 0 ? "优惠" + off + "元" : "",
                "takeCode", str(d.get("takeCode")), "returnCode", str(d.get("returnCode")),
                "payinvalidtime", paidOnline ? str(d.get("payTime")) : "", "nopayinvalidtime", "4".equals(st) ? "请于" + d.get("invalidtime") + "前到店" : "",
                "invalidtime", d.get("invalidtime"), "sharePrice", d.get("sharePrice"),
                "sharePriceContent", toInt(d.get("sharePrice")) > 0 ? "分享立减" + d.get("sharePrice") + "元" : "",
                "quarefenAccount", d.get("quarefenAccount"), "couponvalue", d.get("couponvalue"), "creditsvalue", d.get("creditsvalue"),
                "isuseQuarefenAccount", d.get("isuseQuarefenAccount"), "orderlistA", lines);
    }
}
