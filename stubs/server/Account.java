/*
 * Registers the account and customer routes on the ShopServer through s.on; each handler reads
 * request fields with r.s and answers with maps built by m and body. A phone sign-up (registerType
 * "1" or empty) goes through newUser and sends a code. account/check matches that code against
 * smsCodes, then marks the user active and sets resetAllowed. account/resetPass needs
 * resetAllowed, or the caller's own login, and clears the flag after a reset; a right old password
 * sent to account/checkoldpassword also sets it. Addresses keep one isDefault "1" per customer:
 * deleting the default promotes the customer's first remaining address, and setting a default
 * clears all the others. A coupon's state is worked out on each read from its used flag and its
 * template's end date.
 */
package server;

import static server.ShopServer.body;
import static server.ShopServer.m;
import static server.ShopServer.map;
import static server.ShopServer.str;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The shop server stand-in's account routes: register with an SMS code (printed to the
 * console), check, login, old-password check, reset, the "My WOW" data, addresses, sizes,
 * coupons, browsing history, credit rules and feedback.
 */
final class Account {
    private Account() {
    }

    static final String[] SIZE_FIELDS = {"age", "gender", "height", "weight", "BMI", "pantsSize", "clothesSize", "shoesSize", "phone"};

    static void register(ShopServer s) {
        s.on("account/register", false, r -> {
            String login = r.s("email");
            String password = r.s("password");
            String type = r.s("registerType").isEmpty() ? "1" : r.s("registerType");
            Map<String, Object> u = s.users.get(login);
            if (!"1".equals(type)) {
                if (u != null) {
                    return m("resultStatus", false, "isExist", true, "isActivate", true, "message", "该账号已经注册");
                }
                s.newUser(login, r.s("authorizeSign").isEmpty() ? password : r.s("authorizeSign"), type);
                return m("resultStatus", true);
            }
            if (!login.matches("1\\d{10}")) {
                return m("resultStatus", false, "message", "请输入正确的电话！");
            }
            if (u == null) {
                if (password.isEmpty()) {
                    return m("resultStatus", false, "message", "该手机号码尚未注册");
                }
                s.newUser(login, password, "1");
                s.sendSms(login);
                return m("resultStatus", true);
            }
            boolean active = Boolean.TRUE.equals(u.get("active"));
            if (active && !password.isEmpty()) {
                return m("resultStatus", false, "isExist", true, "isActivate", true, "message", "该手机号码已经注册");
            }
            if (!active && !password.isEmpty()) {
                u.put("password", password);
            }
            s.sendSms(login);
            return active ? m("resultStatus", true) : m("resultStatus", false, "isExist", true, "isActivate", false);
        });
        s.on("account/sendinfo", false, r -> {
            String phone = r.s("phone").isEmpty() ? r.s("email") : r.s("phone");
            if (!s.users.containsKey(phone)) {
                return m("resultStatus", false, "message", "该手机号码尚未注册");
            }
            s.sendSms(phone);
            return m("resultStatus", true);
        });
        s.on("account/check", false, r -> {
            Map<String, Object> u = s.users.get(r.s("email"));
            String code = s.smsCodes.get(r.s("email"));
            if (u == null || code == null || !code.equals(r.s("phoneCaptcha"))) {
                return m("resultStatus", false, "message", "验证码错误");
            }
            s.smsCodes.remove(r.s("email"));
            u.put("active", true);
            u.put("resetAllowed", true);
            return m("resultStatus", true);
        });
        s.on("account/login", false, r -> {
            if (r.user == null) {
                throw new ShopServer.Fail(401, "用户名或密码错误");
            }
            Map<String, Object> out = m("customerid", r.id(), "loginName", r.user.get("loginName"));
            out.putAll(s.badges(r.id()));
            return body(out, "resultStatus", true);
        });
        // resetPass comes without the login (ChangePasswordActivity sends no common): a right old
        // password allows the next reset, as a checked SMS code does.
        s.on("account/checkoldpassword", true, r -> {
            if (!r.s("oldpassword").equals(r.user.get("password"))) {
                return m("resultStatus", false, "message", "原密码输入错误");
            }
            r.user.put("resetAllowed", true);
            return m("resultStatus", true);
        });
        s.on("account/resetPass", false, r -> {
            Map<String, Object> u = s.users.get(r.s("email"));
            if (u == null || !(u == r.user || Boolean.TRUE.equals(u.get("resetAllowed")))) {
                return m("resultStatus", false, "message", "请先验证手机号码");
            }
            if (!r.s("password").matches("^[0-9a-zA-Z]{6,32}$")) {
                return m("resultStatus", false, "message", "密码为6-32位字母或数字");
            }
            u.put("password", r.s("password"));
            u.remove("resetAllowed");
            return m("resultStatus", true);
        });
        s.on("customer/mywow", true, r -> {
            Map<String, Object> u = r.user;
            Map<String, Object> out = m("customerid", r.id(), "loginName", u.get("loginName"), "phone", str(u.get("phone")),
                    "credits", "" + s.credits(u), "quarefenAccount", "" + s.account(u), "brith", str(u.get("brith")), "deviceId", r.s("deviceId"));
            out.putAll(s.badges(r.id()));
            return body(out, "isSet", !str(u.get("brith")).isEmpty(), "isSetDevice", s.devicesWithBirthday.containsKey(r.s("deviceId")));
        });
        s.on("customer/queryAddress", true, r -> {
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> a : s.addresses) {
                if (r.id().equals(a.get("customerid"))) {
                    out.add(a);
                }
            }
            return body(m("adds", out));
        });
        s.on("customer/update", true, r -> {
            Map<String, Object> a = address(s, r.id(), r.s("id"));
            if (a == null) {
                throw new ShopServer.Fail(400, "地址不存在");
            }
            if ("2".equals(r.s("state"))) {
                s.addresses.remove(a);
                if ("1".equals(a.get("isDefault")) && defaultAddress(s, r.id()) == null) {
                    for (Map<String, Object> b : s.addresses) {
                        if (r.id().equals(b.get("customerid"))) {
                            b.put("isDefault", "1");
                            break;
                        }
                    }
                }
            } else {
                for (Map<String, Object> b : s.addresses) {
                    if (r.id().equals(b.get("customerid"))) {
                        b.put("isDefault", b == a ? "1" : "0");
                    }
                }
            }
            return m("resultStatus", true);
        });
        s.on("customer/takegoodsAddSet", true, r -> {
            for (String k : new String[] {"name", "phone", "cityName", "address"}) {
                if (r.s(k).isEmpty()) {
                    throw new ShopServer.Fail(400, "请您把相关信息填写完整");
                }
            }
            Map<String, Object> a = address(s, r.id(), r.s("id"));
            if (a == null) {
                String id = s.id();
                a = m("id", id, "Id", id, "customerid", r.id(), "isDefault", defaultAddress(s, r.id()) == null ? "1" : "0");
                s.addresses.add(a);
            }
            a.putAll(m("name", r.s("name"), "phone", r.s("phone"), "postCode", r.s("postCode"), "postcode", r.s("postCode"),
                    "cityName", r.s("cityName"), "cityname", r.s("cityName"), "address", r.s("address")));
            return m("resultStatus", true, "id", a.get("id"));
        });
        s.on("user/userSize", true, r -> {
            Map<String, Object> out = m("customerid", r.id(), "credits", "" + s.credits(r.user), "quarefenAccount", "" + s.account(r.user));
            for (String k : SIZE_FIELDS) {
                out.put(k, str(r.user.get(k)));
            }
            return body(out, "resultStatus", true);
        });
        s.on("user/add", true, r -> {
            for (String k : SIZE_FIELDS) {
                if (!r.s(k).isEmpty()) {
                    r.user.put(k, r.s(k));
                }
            }
            return m("resultStatus", true);
        });
        s.on("coupon/list", true, r -> {
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> c : couponsOf(s, r.id())) {
                if ("0".equals(r.s("orderType")) == "0".equals(c.get("state"))) {
                    out.add(c);
                }
            }
            return m("couponList", r.i("pageNumber", 1) > 1 ? List.of() : out);
        });
        s.on("coupon/detail", true, r -> {
            Map<String, Object> c = couponRecord(s, r.s("couponId"));
            if (c == null || !r.id().equals(c.get("customerid"))) {
                throw new ShopServer.Fail(400, "优惠券不存在");
            }
            Map<String, Object> t = s.find("coupons", "template", str(c.get("template")));
            return m("detailDto", m("shopName", t.get("shopName"), "couponContent", t.get("couponContent")));
        });
        s.on("credits/list", false, r -> m("Credits", m("creditText", s.seed.get("creditText"))));
        s.on("scannotes/list", true, r -> {
            List<Map<String, Object>> out = new ArrayList<>();
            for (String id : s.browsed.getOrDefault(r.id(), List.of())) {
                out.add(s.item(s.find("products", "activityId", id)));
            }
            return m("scanList", out);
        });
        s.on("message/addmessage", false, r -> {
            if (r.s("content").isEmpty()) {
                return m("resultStatus", false, "message", "内容不能为空");
            }
            s.messages.add(m("content", r.s("content"), "phone", r.s("phone"), "cityName", r.s("cityName"), "time", ShopServer.now()));
            return m("resultStatus", true, "message", "感谢您的反馈");
        });
    }

    static Map<String, Object> address(ShopServer s, String customerid, String id) {
        for (Map<String, Object> a : s.addresses) {
            if (customerid.equals(a.get("customerid")) && id.equals(a.get("id"))) {
                return a;
            }
        }
        return null;
    }

    static Map<String, Object> defaultAddress(ShopServer s, String customerid) {
        for (Map<String, Object> a : s.addresses) {
            if (customerid.equals(a.get("customerid")) && "1".equals(a.get("isDefault"))) {
                return a;
            }
        }
        return null;
    }

    static Map<String, Object> couponRecord(ShopServer s, String couponId) {
        for (Map<String, Object> c : s.coupons) {
            if (couponId.equals(c.get("couponId"))) {
                return c;
            }
        }
        return null;
    }

    /** The caller's coupon as the coupon screens read it, with state 0 unused, 1 expired, 2 used. */
    static Map<String, Object> coupon(ShopServer s, String customerid, String couponId) {
        Map<String, Object> c = couponRecord(s, couponId);
        if (c == null || !customerid.equals(c.get("customerid"))) {
            return null;
        }
        Map<String, Object> t = s.find("coupons", "template", str(c.get("template")));
        String state = Boolean.TRUE.equals(c.get("used")) ? "2" : LocalDate.parse(str(t.get("enddate"))).isBefore(LocalDate.now()) ? "1" : "0";
        return m("couponId", couponId, "couponNumber", c.get("couponNumber"), "parValue", t.get("parValue"), "price", t.get("parValue"),
                "couponEnddate", t.get("enddate"), "cityName", t.get("cityName"), "state", state,
                "shareLink", map(s.seed.get("share")).get("shareurl"));
    }

    static List<Map<String, Object>> couponsOf(ShopServer s, String customerid) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> c : s.coupons) {
            if (customerid.equals(c.get("customerid"))) {
                out.add(coupon(s, customerid, str(c.get("couponId"))));
            }
        }
        return out;
    }
}
