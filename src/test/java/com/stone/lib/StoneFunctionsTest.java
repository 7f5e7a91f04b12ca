/*
 * Checks StoneFunctions' conversions between "yyyy-MM-dd HH:mm:ss" text, timestamps, Date objects
 * and the Chinese forms. One test computes the remaining-time text between two parsed timestamps;
 * the other parses a date and formats it back in both styles. Malformed input gives 0 for a
 * timestamp and null for a Date.
 */
package com.stone.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The end-date texts of the product detail: the remaining time of a flash sale, the date of others. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class StoneFunctionsTest {

    @Test
    public void remainingTimeBetweenTwoServerDates() {
        long end = StoneFunctions.getStringToTimeStampEN("2014-05-02 10:33:59");
        long now = StoneFunctions.getStringToTimeStampEN("2014-05-01 08:30:00");
        // The gap is 1 day 2 h 3 min 59 s; the seconds are dropped, giving "1天2小时3分".
        assertEquals("1天2小时3分", StoneFunctions.getStampDifferenceStampRemainCn(end, now));
        // With the arguments swapped the gap is negative, and the text stays at zero rather than
        // going below it.
        assertEquals("0天0小时0分", StoneFunctions.getStampDifferenceStampRemainCn(now, end));
        // A date without a time does not match the expected pattern, so the parse returns 0.
        assertEquals(0L, StoneFunctions.getStringToTimeStampEN("2014-05-02"));
    }

    @Test
    public void chineseDateStartsWithTheDay() {
        Date date = StoneFunctions.getStringToDateEN("2014-05-01 08:30:00");
        // Only the first 11 characters, the year, month and day, are compared.
        assertEquals("2014年05月01日", StoneFunctions.getDateToStringCN(date).substring(0, 11));
        assertEquals("2014-05-01 08:30:00", StoneFunctions.getDateToStringEN(date));
        assertNull(StoneFunctions.getStringToDateEN("01/05/2014"));
    }
}
