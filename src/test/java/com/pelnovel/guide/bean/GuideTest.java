/*
 * Checks the display labels for gender in Guide and how its semicolon-separated calendar string
 * splits into days.
 */
package com.pelnovel.guide.bean;

import org.junit.Test;

import java.util.Arrays;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class GuideTest {

    @Test
    public void genderShowsChineseLabelsAndKeepsOthers() {
        Guide guide = new Guide();
        assertNull(guide.getGender());
        // English values match regardless of case; anything else, including the empty string,
        // comes back unchanged.
        for (String[] g : new String[][]{{"female", "女"}, {"FeMale", "女"}, {"MALE", "男"}, {"男", "男"}, {"", ""}, {"other", "other"}}) {
            guide.setGender(g[0]);
            assertEquals(g[1], guide.getGender());
        }
    }

    @Test
    public void calendarListSkipsBlankDays() {
        Guide guide = new Guide();
        assertEquals(Collections.emptyList(), guide.getCalendarList());
        // Empty and whitespace-only pieces between semicolons are dropped, trailing ones included.
        guide.setCalendar("1751299200000; ;1751385600000;;");
        assertEquals(Arrays.asList("1751299200000", "1751385600000"), guide.getCalendarList());
    }
}
