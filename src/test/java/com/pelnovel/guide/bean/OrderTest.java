/*
 * Checks the values Order derives from its strings: day counts from semicolon-separated date
 * lists, a calendar list, and a traveller map parsed from name=value pairs.
 */
package com.pelnovel.guide.bean;

import org.junit.Test;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;

public class OrderTest {

    @Test
    public void dayCountsSkipBlankEntries() {
        Order order = new Order();
        assertEquals(0, order.getFootDays() + order.getCarDays() + order.getPickDays());
        order.setFootDates("20250701;;20250702; ");
        order.setCarDates(";20250703");
        order.setPickDates(" ");
        // The stored foot-day count of 9 is ignored; getFootDays counts the non-blank entries of
        // footDates instead.
        order.setFootDays(9);
        assertEquals(2, order.getFootDays());
        assertEquals(1, order.getCarDays());
        assertEquals(0, order.getPickDays());
    }

    @Test
    public void calendarListKeepsNonBlankDays() {
        Order order = new Order();
        assertEquals(Collections.emptyList(), order.getCalendarList(null));
        // Kept entries are not trimmed, so the leading space of the second date survives.
        assertEquals(Arrays.asList("20250701", " 20250702"), order.getCalendarList("20250701; ;; 20250702;"));
    }

    @Test
    public void travellersParseNameValuePairs() {
        Order order = new Order();
        assertEquals(Collections.emptyMap(), order.getTravellers());
        order.setPersonsInfo("  ");
        assertEquals(Collections.emptyMap(), order.getTravellers());
        // Entries with no name, no '=' or nothing at all are dropped, and an empty value is kept.
        // Only the text between the first and second '=' counts as the value, and a repeated name
        // keeps its last value.
        order.setPersonsInfo("张三=E1,=E2,李四,,王五=,赵六=E3=x,张三=E4");
        Map<String, String> expected = new HashMap<String, String>();
        expected.put("张三", "E4");
        expected.put("王五", "");
        expected.put("赵六", "E3");
        assertEquals(expected, order.getTravellers());
    }
}
