/*
 * Checks StoneServerDataCache's lifetimes. Two values are stored, one with lifetime 60 and one
 * with 0. After a short sleep the zero-lifetime value is gone through both read methods, while a
 * second cache object still reads the first value, so entries outlive the instance that wrote
 * them.
 */
package com.stone.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Cached server replies are read while their lifetime lasts and dropped on the first read after it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class StoneServerDataCacheTest {

    @Test
    public void valuesExpireAfterTheirLifetime() throws InterruptedException {
        StoneServerDataCache cache = new StoneServerDataCache(RuntimeEnvironment.getApplication());
        assertTrue(cache.setCacheValue("list", "[1,2]", 60));
        assertTrue(cache.setCacheValue("detail", "{\"id\":1}", 0));
        assertEquals("[1,2]", cache.getCacheValue("list"));
        // The lifetime passed to setCacheValue is returned unchanged.
        assertEquals(60, cache.getCacheExpireTime("list"));

        // The sleep lets the clock move past the store time, so the value stored with lifetime 0
        // has expired.
        Thread.sleep(5);
        assertNull(cache.getCacheValue("detail"));
        assertNull(cache.getCacheValueByPhotoInfoDetail("detail"));
        // A fresh StoneServerDataCache reads the value written by the first one.
        assertEquals("[1,2]", new StoneServerDataCache(RuntimeEnvironment.getApplication()).getCacheValue("list"));
    }
}
