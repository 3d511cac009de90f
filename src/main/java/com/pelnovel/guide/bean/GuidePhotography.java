/*
 * Serializable album with id, name, description and its list of image files.
 */
package com.pelnovel.guide.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class GuidePhotography implements Serializable {

    private Long id;

    private String name;

    private String description;

    /**
     * A newly constructed album returns an empty list, not null; getFiles hands out this same
     * list, so callers' changes alter the album.
     */
    private ArrayList<PelnovelFile> files = new ArrayList<PelnovelFile>();

    public Long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public ArrayList<PelnovelFile> getFiles() {
        return files;
    }
}
