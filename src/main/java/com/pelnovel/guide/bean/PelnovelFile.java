/*
 * Serializable file record with id, URL, description and an integer type; only the description and
 * type can change after construction.
 */
package com.pelnovel.guide.bean;

import java.io.Serializable;

public class PelnovelFile implements Serializable {

    private Long id;

    private String url;

    private String fileDesc;

    private int type;

    public PelnovelFile() {
    }

    /**
     * Builds a file with no id, so getId returns null for it.
     */
    public PelnovelFile(int type, String url) {
        this.type = type;
        this.url = url;
    }

    public Long getId() {
        return id;
    }

    public String getUrl() {
        return url;
    }

    public String getFileDesc() {
        return fileDesc;
    }

    public void setFileDesc(String fileDesc) {
        this.fileDesc = fileDesc;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
