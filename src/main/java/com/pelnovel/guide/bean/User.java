/*
 * Serializable user profile with names, portrait URL, IM password and two guide status flags; only
 * fullName has a setter.
 */
package com.pelnovel.guide.bean;

import java.io.Serializable;

public class User implements Serializable {

    private Long id;

    private String fullName;

    private String nickName;

    private String portraitUrl;

    private String imPassword;

    /**
     * Both flags read as false when never set.
     */
    private boolean guideVerified;

    private boolean guideDetailSubmitted;

    public Long getId() {
        return id;
    }

    public String getFullName() {
        return fullName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public String getNickName() {
        return nickName;
    }

    public String getPortraitUrl() {
        return portraitUrl;
    }

    public String getImPassword() {
        return imPassword;
    }

    public boolean isGuideVerified() {
        return guideVerified;
    }

    /**
     * Named with get rather than is, unlike isGuideVerified.
     */
    public boolean getGuideDetailSubmitted() {
        return guideDetailSubmitted;
    }
}
