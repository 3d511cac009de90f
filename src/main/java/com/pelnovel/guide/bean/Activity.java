/*
 * Serializable record of an activity listing: title, country, city, cover image, start and end
 * dates as strings, and a count. It has only getters; nothing in this class assigns the fields.
 */
package com.pelnovel.guide.bean;

import java.io.Serializable;

public class Activity implements Serializable {

    private Long id;

    private String title;

    private String country;

    private String city;

    private String coverImg;

    private String startDate;

    private String endDate;

    /**
     * A boxed Integer, so it can be null rather than 0.
     */
    private Integer haveCount;

    public Long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getCountry() {
        return country;
    }

    public String getCity() {
        return city;
    }

    public String getCoverImg() {
        return coverImg;
    }

    public String getStartDate() {
        return startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public Integer getHaveCount() {
        return haveCount;
    }
}
