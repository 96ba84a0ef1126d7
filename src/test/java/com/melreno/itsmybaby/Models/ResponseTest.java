/*
 * Checks how the two reply wrappers parse a backend body and what they give back on a failed,
 * missing or malformed body. ImbaResponse exposes an object of items. ImbaArrayResponse exposes an
 * array and falls back to an empty one. The last test covers the /Date(ms+zone)/ date format in
 * both directions.
 */
package com.melreno.itsmybaby.Models;

import com.melreno.itsmybaby.Utilities.Helper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ResponseTest {

    @Test
    public void objectReplyGoodFailedAndMissing() {
        ImbaResponse good = new ImbaResponse("{\"status\":true,\"message\":\"\",\"messageId\":0,\"items\":{\"id\":7}}");
        assertTrue(good.isStatus());
        assertEquals(7, good.getItems().optInt("id"));

        ImbaResponse failed = new ImbaResponse("{\"status\":false,\"message\":\"Şifre hatalı\",\"messageId\":3,\"items\":null}");
        assertFalse(failed.isStatus());
        assertEquals("Şifre hatalı", failed.getMessage());
        assertEquals(3, failed.getMessageId());

        // A null body yields status false, messageId 2 and a fixed fallback message, so callers
        // can show an error without null checks.
        ImbaResponse none = new ImbaResponse(null);
        assertFalse(none.isStatus());
        assertEquals(2, none.getMessageId());
        assertEquals("Bilinmeyen bir hata oluştu.", none.getMessage());
    }

    @Test
    public void arrayReplyGoodFailedMissingAndMalformed() {
        ImbaArrayResponse good = new ImbaArrayResponse("{\"status\":true,\"message\":\"\",\"messageId\":0,\"items\":[{\"id\":1},{\"id\":2}]}");
        assertTrue(good.isStatus());
        assertEquals(2, good.getItems().optJSONObject(1).optInt("id"));

        // This body has no items key at all, and getItems still returns an empty array rather than
        // null.
        ImbaArrayResponse failed = new ImbaArrayResponse("{\"status\":false,\"message\":\"Yetkisiz\",\"messageId\":14}");
        assertFalse(failed.isStatus());
        assertEquals("Yetkisiz", failed.getMessage());
        assertEquals(0, failed.getItems().length());

        ImbaArrayResponse none = new ImbaArrayResponse(null);
        assertFalse(none.isStatus());
        assertEquals("Bilinmeyen bir hata oluştu.", none.getMessage());
        assertEquals(0, none.getItems().length());

        // A body that is not JSON also falls back to an empty array.
        assertEquals(0, new ImbaArrayResponse("<html>").getItems().length());
    }

    @Test
    public void microsoftDatesRoundTrip() {
        long ms = 1500000000000L;
        String wire = Helper.getMicrosoftDate(ms);
        // The millisecond value is written unchanged and followed by a +0300 zone suffix.
        assertEquals("/Date(1500000000000+0300)/", wire);
        assertNull(Helper.getMicrosoftDate(null));

        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US);
        // With the formatter set to UTC, the expected text does not depend on the machine's zone.
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        assertEquals("2017-07-14 02:40", Helper.parseMicrosoftDate(wire, f));
        // The bare form parses to the same text as the one with +0300, so the suffix does not
        // shift the parsed time.
        assertEquals("2017-07-14 02:40", Helper.parseMicrosoftDate("/Date(1500000000000)/", f));
    }
}
