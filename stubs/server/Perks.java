/*
 * Registers the points-exchange, referral, group-buy and member-discount routes. Points are spent,
 * refunded and granted through s.addCredits with a reason text. The money balance is the user's
 * quarefenAccount: groupbuying/settle takes whole units from it, at most the order price, and
 * records the amount in accountUsed, which groupbuying/cancelOrder adds back. Group-buy and member
 * orders share zheOrders. open finds the caller's order that is not cancelled for one discount and
 * day. create replaces a reservation for today (state 8) with a new unpaid order, and zhePaid
 * moves an order to state 3 with a take code. A shop's quota counts orders that are not cancelled
 * for today and for tomorrow against limitPerson; a limitPerson of 0 leaves today unlimited and
 * allows no reservations.
 */
package server;

import static server.ShopServer.body;
import static server.ShopServer.list;
import static server.ShopServer.m;
import static server.ShopServer.map;
import static server.ShopServer.str;
import static server.ShopServer.toInt;

import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * The shop server stand-in's points, referral, group-buy ("折上折") and member-discount routes.
 * Group-buy and member orders share one record: state 1 unpaid, 3 paid with a pickup
 * code, 6 cancelled, 8 reserved for its date. Their resultStatus is a string, as model.OrderInfo
 * reads it.
 */
final class Perks {
    private Perks() {
    }

    static void register(ShopServer s) {
        points(s);
        referral(s);
        zhe(s);
        member(s);
    }

    private static void points(ShopServer s) {
        s.on("differentindustryallianceCreditsChange/list", false, r -> {
            List<Map<String, Object>> ps = s.all("pointsProducts", p -> Boolean.TRUE.equals(p.get("online"))
                    && (s.city(r).isEmpty() || s.city(r).equals(p.get("cityName"))));
            if (!r.s("creditsType").isEmpty()) {
                Comparator<Map<String, Object>> c = Comparator.comparingInt(p -> toInt(p.get("creditsexchange")));
                ps.sort("2".equals(r.s("creditsType")) ? c.reversed() : c);
            }
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> p : ShopServer.page(ps, r.i("pageNumber", 1), 10)) {
                out.add(pointsInfo(s, p, r.user));
            }
            return body(m("list", out));
        });
        s.on("differentindustryallianceCreditsChange/detail", false, r -> {
            Map<String, Object> p = pointsProduct(s, r.s("creditsexchangeproductId"));
            return body(pointsInfo(s, p, r.user), "isovertime", over(p));
        });
        s.on("differentindustryallianceCreditsChange/toExchange", true, r -> {
            Map<String, Object> p = pointsProduct(s, r.s("creditsexchangeproductId"));
            return body(pointsInfo(s, p, r.user), "isBig", !over(p) && s.credits(r.user) >= toInt(p.get("creditsexchange")));
        });
        s.on("differentindustryallianceCreditsChange/sureExchange", true, r -> {
            Map<String, Object> p = pointsProduct(s, r.s("creditsexchangeproductId"));
            int count = r.i("count", 0);
            int total = count * toInt(p.get("creditsexchange"));
            if (over(p) || count < 1 || total > s.credits(r.user)) {
                return m("resultStatus", false, "message", over(p) ? "已下线" : count < 1 ? "数量至少为1" : "积分不足");
            }
            s.addCredits(r.user, -total, "兑换" + p.get("creditsexchangeName"));
            s.pointsOrders.add(m("differentindustryallianceOrderId", s.id(), "customerid", r.id(), "productId", p.get("creditsexchangeproductId"),
                    "count", "" + count, "credits", "" + total, "takeCode", s.code()));
            return m("resultStatus", true);
        });
        s.on("differentindustryallianceCreditsChange/orderlist", true, r -> {
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> o : s.pointsOrders) {
                if (r.id().equals(o.get("customerid"))) {
                    Map<String, Object> p = pointsProduct(s, str(o.get("productId")));
                    out.add(m("differentindustryallianceOrderId", o.get("differentindustryallianceOrderId"), "creditsexchangeproductId", p.get("creditsexchangeproductId"),
                            "creditsexchangeName", p.get("creditsexchangeName"), "creditsexchange", p.get("creditsexchange"), "count", o.get("count"),
                            "differentShopName", p.get("differentShopName"), "picUrl", p.get("picUrl"), "address", p.get("address"),
                            "latitude", p.get("latitude"), "longitude", p.get("longitude"), "takeCode", o.get("takeCode"),
                            "effectiveTime", p.get("effectiveTime"), "invalidTime", p.get("effectiveTime"), "orderState", over(p) ? "1" : "0"));
                }
            }
            return body(m("orderList", out));
        });
        s.on("differentindustryallianceCreditsChange/cancel", true, r -> {
            for (Map<String, Object> o : s.pointsOrders) {
                if (r.id().equals(o.get("customerid")) && r.s("differentindustryallianceOrderId").equals(o.get("differentindustryallianceOrderId"))) {
                    boolean live = !over(pointsProduct(s, str(o.get("productId"))));
                    if (live != "1".equals(r.s("type"))) {
                        throw new ShopServer.Fail(400, live ? "订单未过期，请先取消" : "订单已过期");
                    }
                    if (live) {
                        s.addCredits(r.user, toInt(o.get("credits")), "取消兑换退回");
                    }
                    s.pointsOrders.remove(o);
                    return m("resultStatus", true);
                }
            }
            throw new ShopServer.Fail(400, "订单不存在");
        });
        s.on("user/dealwithscore", true, r -> {
            String code = r.s("scanCode").isEmpty() ? r.s("code") : r.s("scanCode");
            String points = str(map(s.seed.get("scoreCodes")).get(code));
            List<String> used = scanned(r.user);
            if (points.isEmpty() || used.contains(code)) {
                return m("resultStatus", false, "message", points.isEmpty() ? "无效的积分码" : "该积分码已使用");
            }
            used.add(code);
            s.addCredits(r.user, toInt(points), "扫码积分");
            return m("resultStatus", true, "credits", "" + s.credits(r.user), "message", "获得" + points + "积分");
        });
    }

    @SuppressWarnings("unchecked")
    static List<String> scanned(Map<String, Object> u) {
        return (List<String>) u.computeIfAbsent("scanned", k -> new ArrayList<String>());
    }

    static Map<String, Object> pointsProduct(ShopServer s, String id) {
        Map<String, Object> p = s.find("pointsProducts", "creditsexchangeproductId", id);
        if (p == null) {
            throw new ShopServer.Fail(400, "商品不存在");
        }
        return p;
    }

    static boolean over(Map<String, Object> p) {
        return !Boolean.TRUE.equals(p.get("online")) || LocalDate.parse(str(p.get("effectiveTime"))).isBefore(LocalDate.now());
    }

    static Map<String, Object> pointsInfo(ShopServer s, Map<String, Object> p, Map<String, Object> u) {
        Map<String, Object> out = m();
        for (String k : new String[] {"creditsexchangeproductId", "creditsexchangeName", "creditsexchange", "creditsexchangeValue", "differentShopId",
                "differentShopName", "address", "phone", "latitude", "longitude", "picUrl", "picUrls", "effectiveTime", "useTime",
                "appointmentReminder", "serviceRegulations"}) {
            out.put(k, p.get(k));
        }
        out.put("credits", u == null ? "0" : "" + s.credits(u));
        return out;
    }

    private static void referral(ShopServer s) {
        s.on("creditsrebat/show", true, r -> {
            Map<String, Object> out = m("resultStatus", true, "codepic", s.pic("qr-" + r.id()), "shareurl", s.baseUrl() + "share?referee=" + r.id(),
                    "isHavarefereeinfo", r.user.get("referee") != null, "creditsCount", "" + s.credits(r.user));
            Map<String, Object> ref = map(s.seed.get("referral"));
            for (String k : new String[] {"titleDepiction", "sweepDepiction", "rebatecredits", "shareContent", "shareFriendsCircle"}) {
                out.put(k, ref.get(k));
            }
            out.put("shareWeiboContent", ref.get("shareContent") + " " + out.get("shareurl"));
            return out;
        });
        s.on("creditsrebat/list", true, r -> {
            int referees = 0;
            for (Map<String, Object> u : s.users.values()) {
                referees += r.id().equals(u.get("referee")) ? 1 : 0;
            }
            List<Map<String, Object>> detail = new ArrayList<>();
            for (Map<String, Object> c : s.credits) {
                if (r.id().equals(c.get("customerid"))) {
                    detail.add(0, c);
                }
            }
            return body(m("credits", "" + s.credits(r.user), "creditsdepiction", map(s.seed.get("referral")).get("creditsdepiction"),
                    "refereeNum", "" + referees, "creditsdetail", detail));
        });
        s.on("creditsrebat/addscancode", true, r -> {
            String code = r.s("scanCode").isEmpty() ? r.s("code") : r.s("scanCode");
            Map<String, Object> referrer = s.userById(code.replaceAll(".*referee=", ""));
            if (r.user.get("referee") != null || referrer == null || referrer == r.user) {
                return m("resultStatus", false, "message", r.user.get("referee") != null ? "您已经有推荐人了" : "无效的推荐码");
            }
            r.user.put("referee", referrer.get("customerid"));
            int rebate = toInt(map(s.seed.get("referral")).get("rebatecredits"));
            s.addCredits(referrer, rebate, "推荐好友" + r.user.get("loginName"));
            s.addCredits(r.user, rebate, "填写推荐人");
            return m("resultStatus", true, "isHavarefereeinfo", true, "creditsCount", "" + s.credits(r.user));
        });
    }

    // ---------------------------------------------------------------- group buy and member orders

    private static void zhe(ShopServer s) {
        s.on("groupbuying/list", true, r -> {
            List<Map<String, Object>> markets = new ArrayList<>();
            for (Map<String, Object> mk : s.all("markets", mk -> s.city(r).isEmpty() || s.city(r).equals(mk.get("cityName")))) {
                List<Map<String, Object>> shops = new ArrayList<>();
                for (Map<String, Object> sh : s.all("shops", sh -> mk.get("marketId").equals(sh.get("marketId")) && sh.get("groupbuyingDiscount") != null)) {
                    shops.add(zheShop(s, sh, str(sh.get("groupbuyingDiscount"))));
                }
                if (!shops.isEmpty()) {
                    markets.add(m("marketId", mk.get("marketId"), "marketName", mk.get("marketName"), "shopcount", "" + shops.size(), "shopList", shops));
                }
            }
            Map<String, Object> out = m("groupbuyinglist", markets, "shareInfo", s.seed.get("share"));
            Map<String, Object> open = open(s, r.id(), "", ShopServer.today());
            if (open != null) {
                out.put("orderinfo", orderInfo(s, open, r.user));
            }
            for (Map<String, Object> o : s.zheOrders) {
                if (r.id().equals(o.get("customerid")) && "8".equals(o.get("state")) && str(o.get("date")).compareTo(ShopServer.today()) > 0) {
                    out.put("reserveOrder", orderInfo(s, o, r.user));
                }
            }
            return body(out);
        });
        s.on("groupbuying/add", true, r -> create(s, r, ""));
        s.on("groupbuying/addreserve", true, r -> {
            Map<String, Object> sh = zheShopOf(s, r.s("shopId"));
            String day = LocalDate.now().plusDays(1).toString();
            if (open(s, r.id(), "", day) != null) {
                return m("resultStatus", "false", "message", "您已经预约过了");
            }
            Map<String, Object> o = newZhe(s, r, sh, "", str(sh.get("groupbuyingDiscount")), "", "8", day);
            return orderInfo(s, o, r.user);
        });
        s.on("groupbuying/reserveApliy", true, r -> {
            Map<String, Object> o = zheOrder(s, r);
            if (!"1".equals(o.get("state")) && !("8".equals(o.get("state")) && ShopServer.today().equals(o.get("date")))) {
                return m("resultStatus", "false", "message", "订单不能修改");
            }
            if (toInt(r.s("price")) <= 0) {
                return m("resultStatus", "false", "message", "价格不能为空");
            }
            o.put("price", "" + toInt(r.s("price")));
            o.put("state", "1");
            return m("resultStatus", "true");
        });
        s.on("groupbuying/cancelOrder", true, r -> {
            Map<String, Object> o = zheOrder(s, r);
            if ("3".equals(o.get("state")) || "6".equals(o.get("state"))) {
                return m("resultStatus", "false", "message", "订单不能取消");
            }
            o.put("state", "6");
            r.user.put("quarefenAccount", String.valueOf(s.account(r.user) + toInt(o.get("accountUsed"))));
            return m("resultStatus", "true", "message", "订单已取消");
        });
        s.on("groupbuying/querrystate", true, r -> orderInfo(s, zheOrder(s, r), r.user));
        s.on("memberDiscount/querrystate", true, r -> body(orderInfo(s, zheOrder(s, r), r.user), "resultStatus", "true"));
        s.on("groupbuying/settle", true, r -> {
            Map<String, Object> o = zheOrder(s, r);
            if (!"1".equals(o.get("state"))) {
                return m("resultStatus", "false", "message", "订单不需要支付");
            }
            if ("1".equals(r.s("isUse")) && o.get("accountUsed") == null) {
                int use = (int) Math.min(Math.floor(s.account(r.user)), toInt(o.get("price")));
                r.user.put("quarefenAccount", String.valueOf(s.account(r.user) - use));
                o.put("accountUsed", use);
                if (use == toInt(o.get("price"))) {
                    zhePaid(s, o);
                }
            }
            return m("resultStatus", "true");
        });
        s.on("groupbuyingWeixinpay/weixintrade", true, r -> {
            Map<String, Object> o = zheOrder(s, r);
            if (!"1".equals(o.get("state"))) {
                throw new ShopServer.Fail(400, "订单不需要支付");
            }
            return body(Orders.wxPay(s, str(o.get("orderId")), toInt(o.get("price")) - toInt(o.get("accountUsed"))));
        });
        s.on("groupbuying/clientPaymentRusult", true, r -> {
            Map<String, Object> o = zheOrder(s, r);
            if ("1".equals(r.s("isSuccess")) && "1".equals(o.get("state")) && toInt(o.get("price")) > 0) {
                zhePaid(s, o);
                s.addCredits(r.user, toInt(o.get("price")) - toInt(o.get("accountUsed")), "折上折消费积分");
            }
            return m("resultStatus", "3".equals(o.get("state")) ? "true" : "false", "takeCode", str(o.get("takeCode")));
        });
    }

    static void zhePaid(ShopServer s, Map<String, Object> o) {
        o.put("state", "3");
        o.put("takeCode", s.code());
        o.put("payTime", ShopServer.now());
    }

    /** Groupbuying/add (discountId "") and memberDiscount/add: a new unpaid order at a shop. */
    static Map<String, Object> create(ShopServer s, ShopServer.Req r, String discountId) {
        Map<String, Object> sh = zheShopOf(s, r.s("shopId"));
        String discount = discountId.isEmpty() ? str(sh.get("groupbuyingDiscount")) : str(memberDiscount(s, discountId).get("discount"));
        if (toInt(r.s("price")) <= 0) {
            return m("resultStatus", "false", "message", "价格不能为空");
        }
        Map<String, Object> open = open(s, r.id(), discountId, ShopServer.today());
        if (open != null && !"8".equals(open.get("state"))) {
            return m("resultStatus", "false", "message", "您今天已经有一个订单了");
        }
        if (open == null && "false".equals(zheShop(s, sh, discount).get("isSoldout"))) {
            return m("resultStatus", "false", "message", "亲，今日名额用完啦！");
        }
        if (open != null) {
            open.put("state", "6");
        }
        return orderInfo(s, newZhe(s, r, sh, discountId, discount, "" + toInt(r.s("price")), "1", ShopServer.today()), r.user);
    }

    static Map<String, Object> newZhe(ShopServer s, ShopServer.Req r, Map<String, Object> sh, String discountId, String discount, String price, String state, String day) {
        Map<String, Object> o = m("orderId", s.id(), "customerid", r.id(), "discountId", discountId, "shopId", sh.get("shopId"), "discount", discount,
                "price", price, "state", state, "date", day, "createTime", ShopServer.now());
        s.zheOrders.add(o);
        return o;
    }

    /** The caller's order of the day (group buy when discountId is ""), not cancelled. */
    static Map<String, Object> open(ShopServer s, String customerid, String discountId, String day) {
        for (Map<String, Object> o : s.zheOrders) {
            if (customerid.equals(o.get("customerid")) && discountId.equals(o.get("discountId")) && day.equals(o.get("date")) && !"6".equals(o.get("state"))) {
                return o;
            }
        }
        return null;
    }

    static Map<String, Object> zheOrder(ShopServer s, ShopServer.Req r) {
        for (Map<String, Object> o : s.zheOrders) {
            if (r.s("orderId").equals(o.get("orderId")) && r.id().equals(o.get("customerid"))) {
                return o;
            }
        }
        throw new ShopServer.Fail(400, "订单异常");
    }

    static Map<String, Object> zheShopOf(ShopServer s, String shopId) {
        Map<String, Object> sh = s.find("shops", "shopId", shopId);
        if (sh == null) {
            throw new ShopServer.Fail(400, "店铺不存在");
        }
        return sh;
    }

    /** A shop as model.ShopInfo reads it, with today's quota: isSoldout "false" once it is used up. */
    static Map<String, Object> zheShop(ShopServer s, Map<String, Object> sh, String discount) {
        int today = 0;
        int tomorrow = 0;
        for (Map<String, Object> o : s.zheOrders) {
            if (sh.get("shopId").equals(o.get("shopId")) && !"6".equals(o.get("state"))) {
                today += ShopServer.today().equals(o.get("date")) ? 1 : 0;
                tomorrow += LocalDate.now().plusDays(1).toString().equals(o.get("date")) ? 1 : 0;
            }
        }
        int limit = toInt(sh.get("limitPerson"));
        Map<String, Object> out = Routes.shopInfo(s, sh);
        out.putAll(m("groupbuyingDiscount", discount, "limitPerson", "" + limit, "isSoldout", String.valueOf(limit == 0 || today < limit),
                "isReserve", String.valueOf(limit > 0 && tomorrow < limit), "reserveCount", "" + tomorrow, "invalidtime", LocalDate.now().plusDays(1).toString()));
        return out;
    }

    static Map<String, Object> orderInfo(ShopServer s, Map<String, Object> o, Map<String, Object> u) {
        Map<String, Object> sh = s.find("shops", "shopId", str(o.get("shopId")));
        Map<String, Object> mk = s.find("markets", "marketId", str(sh.get("marketId")));
        int price = toInt(o.get("price"));
        return m("resultStatus", "true", "orderId", o.get("orderId"), "Id", o.get("discountId"), "orderName", sh.get("shopName") + " 折上" + o.get("discount") + "折",
                "price", str(o.get("price")), "state", o.get("state"), "isPay", String.valueOf("3".equals(o.get("state"))), "takeCode", str(o.get("takeCode")),
                "marketId", mk.get("marketId"), "marketName", mk.get("marketName"), "shopId", sh.get("shopId"), "shopName", sh.get("shopName"),
                "shopAddress", sh.get("address"), "discount", o.get("discount"), "invalidtime", o.get("date"),
                "isBig", String.valueOf(!str(o.get("price")).isEmpty() && price >= toInt(s.seed.get("bigOrderPrice"))),
                "quarefenAccount", String.valueOf(s.account(u)), "accountContent", "账户余额" + s.account(u) + "元");
    }

    // ---------------------------------------------------------------- member discounts

    private static void member(ShopServer s) {
        s.on("memberDiscount/list", true, r -> {
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> d : s.all("memberDiscounts", d -> s.city(r).isEmpty() || s.city(r).equals(d.get("cityName")))) {
                out.add(discountInfo(s, d, r));
            }
            return body(out, "isSet", !str(r.user.get("brith")).isEmpty(), "isSetDevice", s.devicesWithBirthday.containsKey(r.s("deviceId")));
        });
        s.on("memberDiscount/detail", true, r -> body(discountInfo(s, memberDiscount(s, r.s("Id")), r)));
        s.on("memberDiscount/useInfor", true, r -> {
            Map<String, Object> d = memberDiscount(s, r.s("Id"));
            List<Map<String, Object>> shops = new ArrayList<>();
            for (Object id : list(d.get("shopIds"))) {
                Map<String, Object> sh = zheShop(s, zheShopOf(s, str(id)), str(d.get("discount")));
                // the member screens read isSoldout "true" as today's places used up
                sh.put("isSoldout", String.valueOf("false".equals(sh.get("isSoldout"))));
                shops.add(sh);
            }
            Map<String, Object> out = m("shopList", shops, "shareInfo", s.seed.get("share"));
            Map<String, Object> open = open(s, r.id(), str(d.get("Id")), ShopServer.today());
            if (open != null) {
                out.put("orderinfo", orderInfo(s, open, r.user));
            }
            return body(out);
        });
        s.on("memberDiscount/add", true, r -> {
            Map<String, Object> d = memberDiscount(s, r.s("Id"));
            if (!"0".equals(discountInfo(s, d, r).get("state")) || !list(d.get("shopIds")).contains(r.s("shopId"))) {
                return m("resultStatus", "false", "message", "该优惠券现在不能使用");
            }
            return create(s, r, str(d.get("Id")));
        });
        s.on("memberDiscount/setbrith", true, r -> {
            String b = r.s("brith").isEmpty() ? r.s("birthday") : r.s("brith");
            String[] ymd = b.isEmpty() ? new String[] {r.s("year"), r.s("month"), r.s("day")} : b.split("[^0-9]+");
            if (!str(r.user.get("brith")).isEmpty() || s.devicesWithBirthday.containsKey(r.s("deviceId"))) {
                return m("resultStatus", false, "message", str(r.user.get("brith")).isEmpty() ? "该设备已设置过生日" : "生日已设置");
            }
            LocalDate date;
            try {
                date = LocalDate.of(Integer.parseInt(ymd[0]), Integer.parseInt(ymd[1]), Integer.parseInt(ymd[2]));
            } catch (RuntimeException e) {
                return m("resultStatus", false, "message", "生日格式不正确");
            }
            r.user.put("brith", date.getYear() + "年" + date.getMonthValue() + "月" + date.getDayOfMonth() + "日");
            s.devicesWithBirthday.put(r.s("deviceId"), r.id());
            return m("resultStatus", true, "isSet", true, "isSetDevice", true, "brith", r.user.get("brith"));
        });
    }

    static Map<String, Object> memberDiscount(ShopServer s, String id) {
        Map<String, Object> d = s.find("memberDiscounts", "Id", id);
        if (d == null) {
            throw new ShopServer.Fail(400, "优惠券不存在");
        }
        return d;
    }

    /** A member discount as model.DiscountInfo reads it; state 0 usable, 1 used, 2 not yet (birthday), 3 expired. */
    static Map<String, Object> discountInfo(ShopServer s, Map<String, Object> d, ShopServer.Req r) {
        LocalDate end = LocalDate.parse(str(d.get("discountcouponvalidend")));
        String brith = str(r.user.get("brith"));
        boolean used = false;
        for (Map<String, Object> o : s.zheOrders) {
            used |= r.id().equals(o.get("customerid")) && d.get("Id").equals(o.get("discountId")) && "3".equals(o.get("state"));
        }
        String state = end.isBefore(LocalDate.now()) ? "3" : used ? "1"
                : Boolean.TRUE.equals(d.get("birthday")) && (brith.isEmpty() || !brith.contains("年" + LocalDate.now().getMonthValue() + "月")) ? "2" : "0";
        Map<String, Object> out = m();
        for (String k : new String[] {"Id", "cityName", "content", "discount", "discountCouponType", "discountcouponName", "discountcouponvalidbegin",
                "discountcouponvalidend", "presentationperiodbegin", "presentationperiodend", "discountcouponBrand"}) {
            out.put(k, d.get(k));
        }
        List<String> names = new ArrayList<>();
        for (Object id : list(d.get("shopIds"))) {
            names.add(str(s.find("shops", "shopId", str(id)).get("shopName")));
        }
        out.putAll(m("state", state, "city", d.get("cityName"), "shopName", String.join(",", names), "isShare", Boolean.TRUE.equals(d.get("isShare")), "shareInfo", s.seed.get("share"),
                "discountcouponValid", d.get("discountcouponvalidbegin") + "至" + d.get("discountcouponvalidend"),
                "countdown", "0".equals(state) ? "还剩" + ChronoUnit.DAYS.between(LocalDate.now(), end) + "天" : ""));
        return out;
    }
}
