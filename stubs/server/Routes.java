package server;

import static server.ShopServer.body;
import static server.ShopServer.list;
import static server.ShopServer.m;
import static server.ShopServer.map;
import static server.ShopServer.str;
import static server.ShopServer.toInt;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * The shop server stand-in's routes, one small handler each (see ShopServer). Field names and
 * value types follow the app's parsers: nearly every value is a JSON string.
 */
final class Routes {
    private Routes() {
    }

    static void register(ShopServer s) {
        launch(s);
        catalogue(s);
        Orders.register(s);
        Account.register(s);
        Perks.register(s);
    }

    // Launch, guide, update, home
    private static void launch(ShopServer s) {
        s.on("homepage/gethomepage", false, r -> m("homePic", m("homePicure", s.seed.get("homePic"))));
        s.on("versionCode/versionName", false, r -> m(
                "versionCode", map(s.seed.get("version")).get("versionCode"),
                "versionName", map(s.seed.get("version")).get("versionName")));
        s.on("invitationcode/checkcode", false, r -> {
            String city = str(map(s.seed.get("invitationCodes")).get(r.s("invitationCode")));
            return city.isEmpty() ? m("resultStatus", false, "message", "邀请码错误，请输入有效邀请码")
                    : m("resultStatus", true, "cityName", city);
        });
        s.on("login/getrelatedCity", false, r -> {
            String city = r.s("cityName").replaceAll("市$", "");
            return m("subsidiarycityName", str(map(s.seed.get("cities")).get(city)));
        });
        s.on("recommendactivity/list", false, r -> {
            String city = s.city(r);
            Map<String, Object> rec = map(s.seed.get("recommend"));
            Map<String, Object> tiles = map(s.seed.get("tiles"));
            List<Map<String, Object>> banner = new ArrayList<>();
            for (Map<String, Object> a : s.all("ads", a -> city.isEmpty() || city.equals(a.get("cityName")))) {
                banner.add(m("advertisementId", a.get("advertisementId"), "advertisementPicUrl", a.get("advertisementPicUrl"),
                        "advertisementType", a.get("advertisementType")));
            }
            List<Map<String, Object>> blocks = new ArrayList<>();
            for (Map<String, Object> b : s.all("blocks", b -> city.isEmpty() || city.equals(b.get("cityName")))) {
                blocks.add(block(b));
            }
            Map<String, Object> out = m("activityList", s.items(ShopServer.page(recommended(s, city), 1, toInt(rec.get("pageSize")))),
                    "advertisementList", banner, "activityadvertisementList", blocks,
                    "categorylist", tiles.getOrDefault(r.s("cityName"), tiles.values().iterator().next()),
                    "greatWordslist", List.of(m("greateWordsText", str(map(s.seed.get("hotWords")).get(city)))),
                    "discount", rec.get("discount"), "content", rec.get("content"));
            out.putAll(r.user == null ? s.badges("") : s.badges(r.id()));
            return body(out);
        });
        s.on("recommendactivity/productlist", false, r -> body(m("activityList", s.items(
                ShopServer.page(recommended(s, s.city(r)), r.i("pageNumber", 1), toInt(map(s.seed.get("recommend")).get("pageSize")))))));
        s.on("push/update", false, r -> {
            s.pushTokens.put(r.s("deviceId"), Json.write(r.p));
            return m("resultStatus", true);
        });
    }

    /** The products on sale in a city, newest first. */
    static List<Map<String, Object>> recommended(ShopServer s, String city) {
        List<Map<String, Object>> out = s.all("products", p -> s.inCity(p, city) && !"3".equals(s.sellState(p)));
        ShopServer.sort(out, "6");
        return out;
    }

    /** A home ad block as model1.Advertisement reads it. */
    static Map<String, Object> block(Map<String, Object> b) {
        String[] n = {"One", "Two", "Thr", "Four"};
        Map<String, Object> out = m("homepagedisplayId", b.get("homepagedisplayId"), "pictureStyle", b.get("pictureStyle"),
                "advertisementtype", b.get("advertisementtype"));
        List<String> ids = new ArrayList<>();
        List<Object> pics = list(b.get("pictures"));
        for (int k = 0; k < pics.size() && k < 4; k++) {
            out.put("picture" + n[k], map(pics.get(k)).get("pic"));
            out.put("pictureId" + n[k], map(pics.get(k)).get("id"));
            for (Object a : list(map(pics.get(k)).get("activityIds"))) {
                ids.add(str(a));
            }
        }
        out.put("activityIds", String.join(",", ids));
        return out;
    }

    // Product lists, categories, search, brands, malls, topics, ads
    private static void catalogue(ShopServer s) {
        s.on("search/productlist", false, r -> {
            if (!r.s("productDetailKey").isEmpty()) {
                List<Map<String, Object>> h = s.searches.computeIfAbsent(r.s("deviceId"), k -> new ArrayList<>());
                h.removeIf(e -> r.s("productDetailKey").equals(e.get("content")));
                h.add(0, m("id", s.id(), "content", r.s("productDetailKey"), "deviceId", r.s("deviceId")));
            }
            return body(productPage(s, r, false));
        });
        s.on("product/list", false, r -> productPage(s, r, true));
        s.on("advertisement/productList", false, r -> {
            Map<String, Object> ad = s.find("ads", "advertisementId", r.s("advertisementId"));
            List<Object> ids = ad == null ? List.of() : list(ad.get("activityIds"));
            List<Map<String, Object>> ps = s.all("products", p -> ids.contains(p.get("activityId")) && s.inCity(p, s.city(r)));
            return m("productList", s.items(ShopServer.page(ps, r.i("pageNumber", 1), ShopServer.PAGE)));
        });
        s.on("advertisement/detail", false, r -> {
            Map<String, Object> ad = s.find("ads", "advertisementId", r.s("advertisementId"));
            if (ad == null) {
                throw new ShopServer.Fail(400, "广告不存在");
            }
            return m("advertisementId", ad.get("advertisementId"), "advertisementText", ad.get("advertisementText"),
                    "detailPic", ad.get("detailPic"), "paramStatus", "true", "resultStatus", "true");
        });
        s.on("recommendactivity/activityList", false, r -> {
            List<Object> ids = new ArrayList<>();
            for (Object b : list(s.seed.get("blocks"))) {
                for (Object pic : list(map(b).get("pictures"))) {
                    for (String key : new String[] {"pictureIdOne", "pictureIdTwo", "pictureIdThr", "pictureIdFour"}) {
                        if (r.s(key).equals(str(map(pic).get("id")))) {
                            ids.addAll(list(map(pic).get("activityIds")));
                        }
                    }
                }
            }
            List<Map<String, Object>> ps = s.all("products", p -> ids.contains(p.get("activityId")));
            ShopServer.sort(ps, r.s("orderType"));
            return body(m("avtivityList", s.items(ps)));
        });
        s.on("recommendactivity/activitydetail", false, r -> {
            Map<String, Object> b = s.find("blocks", "homepagedisplayId", r.s("homepageDisplayId"));
            if (b == null || list(b.get("pictures")).isEmpty()) {
                throw new ShopServer.Fail(400, "活动不存在");
            }
            Map<String, Object> pic = map(list(b.get("pictures")).get(0));
            Map<String, Object> out = s.item(s.find("products", "activityId", str(list(pic.get("activityIds")).get(0))));
            out.putAll(m("picUrl", pic.get("pic"), "width", str(pic.get("width")), "height", str(pic.get("height"))));
            return body(out);
        });
        s.on("scan/list", false, r -> body(filters(s, r.s("categoryname"), s.city(r))));
        s.on("search/list", false, r -> {
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> st : s.all("styles", st -> true)) {
                List<Map<String, Object>> subs = new ArrayList<>();
                for (Object sub : list(st.get("subs"))) {
                    subs.add(m("subName", sub, "stylePic", s.pic("style-" + st.get("styleTypeId") + "-" + subs.size())));
                }
                out.add(m("categoryName", str(st.get("categoryname")), "styleTypeId", st.get("styleTypeId"),
                        "styleTypeName", st.get("styleTypeName"), "list", subs));
            }
            return body(m("styleList", out));
        });
        s.on("hot/categorylist", false, r -> {
            String[] keys = {"upClothes", "downClothes", "underwaistList", "dressList", "Bag", "shooseList", "ornamentList"};
            String[] names = r.s("categoryList").split(",");
            Map<String, Object> out = m();
            for (int k = 0; k < keys.length && k < names.length; k++) {
                List<Map<String, Object>> l = new ArrayList<>();
                Map<String, Object> st = s.find("styles", "styleTypeName", names[k]);
                for (Object sub : st == null ? List.of() : list(st.get("subs"))) {
                    l.add(m("styleTypeName", names[k], "SubName", sub));
                }
                out.put(keys[k], l);
            }
            return body(out);
        });
        s.on("hot/greatWordsList", false, r -> body(m("greateWordsText", str(map(s.seed.get("hotWords")).get(s.city(r))))));
        s.on("search/show", false, r -> body(m("historylist", s.searches.getOrDefault(r.s("deviceId"), new ArrayList<>()))));
        s.on("search/clear", false, r -> {
            s.searches.remove(r.s("deviceId"));
            return m("resultStatus", true);
        });
        s.on("hot/greatBrand", false, r -> {
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> b : brandsIn(s, s.city(r))) {
                out.add(m("brandId", b.get("brandId"), "brandName", b.get("brandName"), "brandPic", b.get("brandPic")));
            }
            return body(out);
        });
        s.on("hot/greatMarket", false, r -> {
            double lat = toDouble(r.s("userCurrentLat"));
            double lon = toDouble(r.s("userCurrentLon"));
            List<Map<String, Object>> ms = s.all("markets", mk -> s.city(r).isEmpty() || s.city(r).equals(mk.get("cityName")));
            ms.sort(Comparator.comparingDouble(mk -> km(lat, lon, mk)));
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> mk : ms) {
                out.add(m("marketId", mk.get("marketId"), "marketName", mk.get("marketName"), "marketPic", mk.get("marketPic"),
                        "categoryname", mk.get("categoryname"), "distance", lat == 0 && lon == 0 ? "" : String.format("%.1f", km(lat, lon, mk))));
            }
            return body(out);
        });
        s.on("brand/detail", false, r -> {
            Map<String, Object> b = s.find("brands", "brandId", r.s("brandId"));
            if (b == null) {
                throw new ShopServer.Fail(400, "品牌不存在");
            }
            List<Map<String, Object>> shops = new ArrayList<>();
            for (Map<String, Object> sh : s.all("shops", sh -> b.get("brandId").equals(sh.get("brandId"))
                    && (s.city(r).isEmpty() || s.city(r).equals(s.cityOfShop(str(sh.get("shopId"))))))) {
                shops.add(shopInfo(s, sh));
            }
            boolean fav = r.user != null && s.favourites.getOrDefault(r.id(), List.of()).contains(str(b.get("brandId")));
            return m("brandId", b.get("brandId"), "isFavorite", String.valueOf(fav), "shopList", shops,
                    "brandDetail", m("brandId", b.get("brandId"), "brandLogo", b.get("brandLogo"), "description", b.get("description")));
        });
        s.on("favorites/favoriteBrandListWhitShop", false, r -> brandRows(s, r));
        s.on("favorites/branddisplaylist", true, r -> brandRows(s, r));
        s.on("favorites/add", true, r -> {
            List<String> fav = s.favourites.computeIfAbsent(r.id(), k -> new ArrayList<>());
            for (String id : r.list("brandIdListStr")) {
                if (s.find("brands", "brandId", id) != null && !fav.contains(id)) {
                    fav.add(id);
                }
            }
            return m("resultStatus", true);
        });
        s.on("favorites/cancel", true, r -> {
            s.favourites.getOrDefault(r.id(), new ArrayList<>()).remove(r.s("brandId"));
            return m("resultStatus", true);
        });
        s.on("specialTopic/list", false, r -> {
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> t : s.all("topics", t -> s.city(r).isEmpty() || s.city(r).equals(t.get("cityName")))) {
                out.add(topic(s, t));
            }
            return m("specialTopicList", out);
        });
        s.on("specialTopic/detail", false, r -> {
            Map<String, Object> t = s.find("topics", "id", r.s("id"));
            if (t == null) {
                throw new ShopServer.Fail(400, "专题不存在");
            }
            t.put("views", toInt(t.get("views")) + 1);
            return body(topic(s, t));
        });
    }

    static Map<String, Object> topic(ShopServer s, Map<String, Object> t) {
        return m("id", t.get("id"), "introduction", t.get("introduction"), "picUrl", t.get("picUrl"),
                "detailurl", s.baseUrl() + "topic/" + t.get("id"));
    }

    static Map<String, Object> shopInfo(ShopServer s, Map<String, Object> sh) {
        Map<String, Object> b = s.find("brands", "brandId", str(sh.get("brandId")));
        return m("shopId", sh.get("shopId"), "shopName", sh.get("shopName"), "brandId", sh.get("brandId"), "marketId", sh.get("marketId"),
                "address", sh.get("address"), "phone1", sh.get("phone1"), "latitude", sh.get("latitude"), "longitude", sh.get("longitude"),
                "shopPicture", sh.get("shopPicture"), "brandLogo", b.get("brandLogo"));
    }

    static List<Map<String, Object>> brandsIn(ShopServer s, String city) {
        return s.all("brands", b -> !s.all("shops", sh -> b.get("brandId").equals(sh.get("brandId"))
                && (city.isEmpty() || city.equals(s.cityOfShop(str(sh.get("shopId")))))).isEmpty());
    }

    /** Brands of the city in rows of three cells ("one", "two", "third"), marked when followed. */
    static Map<String, Object> brandRows(ShopServer s, ShopServer.Req r) {
        List<String> fav = r.user == null ? List.of() : s.favourites.getOrDefault(r.id(), List.of());
        List<Map<String, Object>> rows = new ArrayList<>();
        String[] cells = {"one", "two", "third"};
        List<Map<String, Object>> brands = r.i("pageNumber", 1) > 1 ? List.of() : brandsIn(s, s.city(r));
        for (int k = 0; k < brands.size(); k++) {
            Map<String, Object> b = brands.get(k);
            String id = str(b.get("brandId"));
            Map<String, Object> sh = s.find("shops", "brandId", id);
            if (k % 3 == 0) {
                // every row holds all three cells (MyWowMyBrandActivity reads each); a free cell is empty
                rows.add(m("one", m(), "two", m(), "third", m()));
            }
            rows.get(rows.size() - 1).put(cells[k % 3], m("brandid", id, "brandname", b.get("brandName"), "pictureurl", b.get("brandLogo"),
                    "shopId", sh == null ? "" : sh.get("shopId"), "ishave", fav.contains(id) ? "1" : "0"));
        }
        return m("favoritesBrandWithShopDtoList", rows);
    }

    /** The style codes that product/list takes in "type" (StoneServerData.getProductList). */
    static final Map<String, String> TYPES = Map.of("1", "上装", "2", "裙装", "3", "裤装", "4", "配饰", "5", "鞋", "6", "包", "10", "内衣");

    /**
     * Product list page with the filters and sort the app sends. search/productlist names the
     * style in styleTypeName (or type) and the sub style in subName; product/list (codes) names
     * the sub style in styleTypeName and the style by its code in type.
     */
    static Map<String, Object> productPage(ShopServer s, ShopServer.Req r, boolean codes) {
        String type = codes ? TYPES.getOrDefault(r.s("type"), r.s("type")) : r.s("type");
        String city = s.city(r);
        String cat = r.s("categoryname").isEmpty() ? r.s("productType") : r.s("categoryname");
        String key = r.s("productDetailKey");
        List<Map<String, Object>> ps = s.all("products", p -> s.inCity(p, city) && !"3".equals(s.sellState(p))
                && (cat.isEmpty() || cat.equals(p.get("categoryname")))
                && eq(r, "styleTypeName", p, codes ? "subName" : "styleTypeName") && eq(r, "subName", p)
                && eq(r, "brandId", p) && str(p.get("color")).contains(r.s("colorName")) && (type.isEmpty() || type.equals(p.get("styleTypeName")))
                && eq(r, "redwinetype", p) && eq(r, "redwinesmall", p) && eq(r, "redwineGradeLevel", p)
                && eq(r, "redwinePack", p) && eq(r, "redwineMouthFeel", p)
                && (!r.s("gender").matches("[12]") || r.s("gender").equals(p.get("gender")))
                && (!r.s("seriesGender").matches("[12]") || r.s("seriesGender").equals(p.get("seriesGender")))
                && (r.s("marketID").isEmpty() || inMarket(s, p, r.s("marketID")))
                && (r.s("searchdiscountKey").isEmpty() || toDouble(ShopServer.discount(p)) <= toDouble(r.s("searchdiscountKey")))
                && inPrice(r.s("searchpriceKey"), toInt(p.get("discountPrice")))
                && (key.isEmpty() || (p.get("productName") + " " + s.find("brands", "brandId", str(p.get("brandId"))).get("brandName")
                        + " " + p.get("styleTypeName") + " " + p.get("subName") + " " + p.get("productId")).toLowerCase().contains(key.toLowerCase())));
        ShopServer.sort(ps, r.s("orderType"));
        String first = r.s("activityId");
        ps.sort(Comparator.comparingInt(p -> first.equals(p.get("activityId")) ? 0 : 1));
        return m("products", s.items(ShopServer.page(ps, r.i("pageNumber", 1), ShopServer.PAGE)), "count", "" + ps.size());
    }

    private static boolean eq(ShopServer.Req r, String key, Map<String, Object> p) {
        return eq(r, key, p, key);
    }

    private static boolean eq(ShopServer.Req r, String key, Map<String, Object> p, String field) {
        return r.s(key).isEmpty() || r.s(key).equals(str(p.get(field)));
    }

    static boolean inMarket(ShopServer s, Map<String, Object> p, String marketId) {
        for (Object sku : list(p.get("skus"))) {
            for (String shopId : map(map(sku).get("stock")).keySet()) {
                Map<String, Object> sh = s.find("shops", "shopId", shopId);
                if (sh != null && marketId.equals(sh.get("marketId"))) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Price keys as the filter offers them: "a-b" or "a以上". */
    static boolean inPrice(String key, int price) {
        if (key.isEmpty()) {
            return true;
        }
        String[] ab = key.replace("以上", "-").split("-");
        int lo = toInt(ab[0]);
        int hi = ab.length > 1 ? toInt(ab[1]) : Integer.MAX_VALUE;
        return price >= lo && price <= hi;
    }

    /** The filter menu of a product list: category "3" daily goods, "14" wine, else fashion. */
    static Map<String, Object> filters(ShopServer s, String cat, String city) {
        if ("14".equals(cat)) {
            return map(s.seed.get("wine"));
        }
        List<Map<String, Object>> brands = new ArrayList<>();
        for (Map<String, Object> b : brandsIn(s, city)) {
            brands.add(m("brandid", b.get("brandId"), "brandname", b.get("brandName"), "deleted", "0"));
        }
        List<Map<String, Object>> markets = new ArrayList<>();
        for (Map<String, Object> mk : s.all("markets", mk -> city.isEmpty() || city.equals(mk.get("cityName")))) {
            markets.add(m("cityid", mk.get("cityName"), "marketid", mk.get("marketId"), "marketname", mk.get("marketName")));
        }
        List<Map<String, Object>> discounts = new ArrayList<>();
        for (Object d : list(s.seed.get("discounts"))) {
            discounts.add(m("discount", d));
        }
        List<Map<String, Object>> prices = new ArrayList<>();
        for (Object p : list(s.seed.get("prices"))) {
            prices.add(m("price", p));
        }
        Map<String, Object> out = m("brands", brands, "discountDto", discounts, "marketListDto", markets, "priceDto", prices);
        List<Map<String, Object>> styles = new ArrayList<>();
        boolean daily = "3".equals(cat);
        for (Map<String, Object> st : s.all("styles", st -> daily == "3".equals(st.get("categoryname")))) {
            List<Map<String, Object>> subs = new ArrayList<>();
            for (Object sub : list(st.get("subs"))) {
                subs.add(daily ? m("styletypeid", st.get("styleTypeId"), "subname", sub) : m("styleTypeName", st.get("styleTypeName"), "SubName", sub));
            }
            styles.add(daily ? m("styletypeid", st.get("styleTypeId"), "styletypename", st.get("styleTypeName"), "subStylesList", subs)
                    : m("styleTypeName", st.get("styleTypeName"), "list", subs));
        }
        if (daily) {
            out.put("applypersonList", s.seed.get("applypersons"));
            out.put("stylehzpTypes", styles);
        } else {
            out.put("styleTypeList", styles);
        }
        return out;
    }

    static double toDouble(String t) {
        try {
            return Double.parseDouble(t);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static double km(double lat, double lon, Map<String, Object> place) {
        double dLat = Math.toRadians(toDouble(str(place.get("latitude"))) - lat);
        double dLon = Math.toRadians(toDouble(str(place.get("longitude"))) - lon) * Math.cos(Math.toRadians(lat));
        return 6371 * Math.sqrt(dLat * dLat + dLon * dLon);
    }
}
