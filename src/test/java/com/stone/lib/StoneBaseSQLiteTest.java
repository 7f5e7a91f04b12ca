/*
 * Exercises StoneBaseSQLite on the database file it places under StoneConstants.STATIC_DATA_PATH.
 * Upload rows are built with small map helpers, inserted, counted by state, paged, updated and
 * deleted. Those rows belong to the user in the static StoneConstants.m_strUserID, so the test
 * sets that field before the first call and switches it to prove the scoping. Smart notices are
 * then filtered by type and direction and ordered by priority.
 */
package com.stone.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.stone.lib2.StoneConstants;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The app database: copied from the asset on the first start, then written and queried. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class StoneBaseSQLiteTest {

    /**
     * Reads the arguments as key, value, key, value; an odd count throws
     * ArrayIndexOutOfBoundsException and a non-String key throws ClassCastException.
     */
    private static Map<String, Object> row(Object... pairs) {
        Map<String, Object> row = new HashMap<String, Object>();
        for (int i = 0; i < pairs.length; i += 2) {
            row.put((String) pairs[i], pairs[i + 1]);
        }
        return row;
    }

    private static List<Map<String, Object>> rows(Map<String, Object>... rows) {
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> r : rows) {
            list.add(r);
        }
        return list;
    }

    /**
     * One upload row whose path is derived from the id, so "p1" gets "/sdcard/DCIM/p1.jpg".
     */
    private static Map<String, Object> photo(String id, String state, String date) {
        return row("photo_id", id, "photo_path", "/sdcard/DCIM/" + id + ".jpg", "photo_upload", state, "photo_add_date", date);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void assetCopyHoldsUploadsAndNotices() {
        // Set before the database is opened because every upload query below is scoped to this
        // user id.
        StoneConstants.m_strUserID = "7";
        StoneBaseSQLite db = new StoneBaseSQLite(RuntimeEnvironment.getApplication());
        assertTrue(new File(StoneConstants.STATIC_DATA_PATH + "lemeleme.db3").exists());
        assertTrue(db.checkDataBase());

        // a photo already staged for this user is not added twice
        db.insertUploadPhotos(rows(photo("p1", "0", "20140501"), photo("p2", "0", "20140502")));
        db.insertUploadPhotos(rows(photo("p2", "0", "20140502"), photo("p3", "1", "20140503")));
        // p2 appears in both batches but is stored once, giving 3 rows: p1 and p2 in state "0", p3
        // in state "1". An empty state counts all states.
        assertEquals(3, db.getUploadPhotos(""));
        assertEquals(2, db.getUploadPhotos("0"));
        // Offset 0 and count 1 return the state-"0" row with the latest date, 20140502, so p2
        // comes before p1.
        List<Map<String, Object>> newest = db.selectUploadPhotos("0", 0, 1);
        assertEquals(1, newest.size());
        assertEquals("p2", newest.get(0).get("photo_id"));

        // Moving p1 to state "1" gives two rows in that state: p1 and p3.
        db.updateUploadPhotos("p1", null, "1", "u1", "http://h/u1");
        assertEquals(2, db.getUploadPhotos("1"));
        // Another user sees none of user 7's rows; the id is restored because the later calls
        // expect user 7.
        StoneConstants.m_strUserID = "8";
        assertEquals(0, db.getUploadPhotos(""));
        StoneConstants.m_strUserID = "7";

        db.deleteUploadPhotos();
        assertEquals(0, db.getUploadPhotos(""));
        db.insertUploadPhotos(rows(photo("p4", "0", "20140504")));
        // After deleteUploadPhotos the next insert gets _id "1", so the delete also restarts the
        // row numbering. Arguments -1 and 0 still return that row.
        assertEquals("1", db.selectUploadPhotos("", -1, 0).get(0).get("_id"));

        // notices of one type, for one direction or any ('no'), highest priority first
        db.insertSmartNotify(rows(row("type", "1", "priority", "1", "dir_ang", "east", "match_geo", "30.5,120.1"),
                row("type", "1", "priority", "3", "dir_ang", "no"),
                row("type", "1", "priority", "2", "dir_ang", "west"),
                row("type", "2", "priority", "9", "dir_ang", "east")));
        // Of the four notices only the two of type "1" whose direction is "east" or "no" remain;
        // the "west" and type "2" rows are left out.
        List<Map<String, Object>> notices = db.selectSmartNotify("1", "east", 30.5, 120.1);
        assertEquals(2, notices.size());
        // Priority 3 sorts before priority 1, so the "no" notice comes first.
        assertEquals("no", notices.get(0).get("dir_ang"));
        // The match_geo text "30.5,120.1" is split into separate geo_lat and geo_lon string
        // values.
        assertEquals("30.5", notices.get(1).get("geo_lat"));
        assertEquals("120.1", notices.get(1).get("geo_lon"));
        db.close();
    }
}
