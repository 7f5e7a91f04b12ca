/*
 * Parses JSON text into nested Map and List trees with JsonDataUtil and reads branches through its
 * typed getters. The first test walks a product reply down to nested lists and objects, then
 * writes parts of the tree into StoneServerDataCache and reads back equal trees. The second shows
 * the one-level parser keeping nested objects as text, and the third lists the inputs that give
 * null: absent keys, branches of the wrong kind, a null map and text that is not the expected
 * JSON.
 */
package com.stone.lib2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import com.stone.lib.StoneServerDataCache;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** JSON text to Map/List trees and back, as the server layer and StoneServerDataCache use them. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class JsonDataUtilTest {

    /**
     * The reply mixes every JSON kind: text, decimal, integer, boolean, null, arrays of text and
     * numbers, an object of arrays, and an array of objects.
     */
    private static final String PRODUCT = "{\"productDetail\":{\"productName\":\"衬衫\",\"price\":199.5,\"stock\":3,"
            + "\"onSale\":true,\"note\":null,\"picUrls\":[\"http://a/1.png\",\"http://a/2.png\"],"
            + "\"skuShopList\":{\"S\":[7,3],\"M\":[]},"
            + "\"skuList\":[{\"id\":\"S\",\"shops\":[{\"id\":7}]},{\"id\":\"M\",\"shops\":[]}]}}";

    @Test
    public void nestedMapsAndListsSurviveTheCacheRoundTrip() {
        Map<String, Object> response = JsonDataUtil.getJsonString2MapALL(PRODUCT);
        Map<String, Object> detail = JsonDataUtil.getMapFromMapKey(response, "productDetail");
        assertEquals("衬衫", detail.get("productName").toString());
        assertEquals("199.5", detail.get("price").toString());
        // The integer stock reads back as "3", not "3.0", so integers are not widened to decimals.
        assertEquals("3", detail.get("stock").toString());
        assertEquals("http://a/2.png", JsonDataUtil.getListFromMapKey(detail, "picUrls").get(1).toString());
        // The object under skuShopList is read as a Map, and its "S" entry as a List of plain
        // values.
        List<Object> shopIds = JsonDataUtil.getListFromMapKey(JsonDataUtil.getMapFromMapKey(detail, "skuShopList"), "S");
        assertEquals("7", shopIds.get(0).toString());
        List<Map<String, Object>> skus = JsonDataUtil.getListMapFromMapKey(detail, "skuList");
        // getListMapFromMapKey returns a list of maps at each level, so the first sku's first shop
        // id is 7.
        assertEquals("7", JsonDataUtil.getListMapFromMapKey(skus.get(0), "shops").get(0).get("id").toString());

        // the cache stores the tree as JSON text and reads it back
        StoneServerDataCache cache = new StoneServerDataCache(RuntimeEnvironment.getApplication());
        // file_key is the key the detail is cached under and read back with.
        detail.put("file_key", "k1");
        cache.cachePhotoDetailInfo(detail);
        // assertEquals compares the whole trees, so every nested value, numbers included, must
        // come back equal after the text round trip.
        assertEquals(detail, cache.getPhotoDetailInfo("k1"));
        // The sku list is stored under the two numbers 1 and 10 and read back with the same pair.
        cache.cacheGroupList(1, 10, skus);
        assertEquals(skus, cache.GetGroupList(1, 10));
    }

    @Test
    public void oneLevelMapKeepsNestedObjectsAsJsonText() {
        // The one-level parser keeps detailDto as JSON text, which is parsed again on the next
        // line.
        Map<String, Object> response = JsonDataUtil.getJsonString2Map("{\"detailDto\":{\"shopName\":\"一号店\"},\"resultStatus\":true}");
        assertEquals("true", response.get("resultStatus").toString());
        Map<String, Object> dto = JsonDataUtil.getJsonString2Map(response.get("detailDto").toString());
        assertEquals("一号店", dto.get("shopName").toString());
        assertEquals("x", JsonDataUtil.getJsonString2ListObjectALL("[\"x\",\"y\"]").get(0));
    }

    @Test
    public void missingKeysWrongTypesAndBadTextGiveNull() {
        Map<String, Object> response = JsonDataUtil.getJsonString2MapALL("{\"common\":{\"responseStatus\":\"401\"},\"list\":[1]}");
        assertNull(JsonDataUtil.getMapFromMapKey(response, "body"));
        // A key holding a list read as a map gives null rather than a ClassCastException.
        assertNull(JsonDataUtil.getMapFromMapKey(response, "list"));
        assertNull(JsonDataUtil.getListMapFromMapKey(response, "common"));
        assertNull(JsonDataUtil.getListMapFromMapKey(null, "data"));
        // Text that is not JSON gives null instead of an exception.
        assertNull(JsonDataUtil.getJsonString2MapALL("timeout"));
        assertNull(JsonDataUtil.getJsonString2MapALL(null));
        // An object passed to the list parser also gives null.
        assertNull(JsonDataUtil.getJsonString2ListObjectALL("{\"a\":1}"));
    }
}
