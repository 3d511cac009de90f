/*
 * Serializable holder for one guide's profile, made of plain fields with getters and setters plus
 * two reads that do more than return a field. getGender rewrites the stored English words female
 * or male into Chinese characters when it is read. getCalendarList splits the semicolon-joined
 * calendar string into a list of non-blank entries. verified and wished start false, and the four
 * PelnovelFile lists start empty, so a new instance returns non-null values for them until a
 * setter passes null. Serializing an instance also requires its Region, User and PelnovelFile
 * values to be serializable.
 */
package com.pelnovel.guide.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class Guide implements Serializable {

    /**
     * Boxed, so the id stays null until it is set.
     */
    Long id;

    private String language;

    String coverImage;

    String pelnovelImage;

    /**
     * Holds semicolon-separated entries that getCalendarList parses.
     */
    private String calendar;

    private String hobit;

    /**
     * Stored boxed while getFollowCount and setFollowCount use int, so the value is unboxed on
     * each read.
     */
    Integer followCount;

    String city;

    /**
     * The comment rate and comment count are kept as strings, not numbers, and are returned
     * exactly as stored.
     */
    String commentRate;

    String commentCount;

    String degree;

    String school;

    String major;

    String fullName;

    String gender;

    String born;

    String car;

    String job;

    String weixin;

    String stayYears;

    String signature;

    String profile;

    /**
     * Starts false, but setVerified accepts null, so getVerified can return null.
     */
    Boolean verified = false;

    String carBrand;

    String carType;

    String landscapeOneImage;

    String landscapeTwoImage;

    String landscapeThreeImage;

    String personalOnePortrait;

    String personalTwoPortrait;

    String cityProfile;

    /**
     * These foot and car figures (hours and maximums as ints, pick and per-day values as doubles)
     * all default to zero until set.
     */
    private int footHour;

    private int maxFoot;

    private double footPick;

    private int carHour;

    private int maxCar;

    private double carPick;

    private double carPerDay;

    private double footPerDay;

    private Region location;

    private User user;

    /**
     * Starts false, like verified, and can also be set to null.
     */
    private Boolean wished = false;

    String iUrl;

    /**
     * The four file lists start empty rather than null, so a new guide's getters return usable
     * lists.
     */
    ArrayList<PelnovelFile> foodList = new ArrayList<PelnovelFile>();

    ArrayList<PelnovelFile> carList = new ArrayList<PelnovelFile>();

    ArrayList<PelnovelFile> homeList = new ArrayList<PelnovelFile>();

    ArrayList<PelnovelFile> spotList = new ArrayList<PelnovelFile>();

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getHobit() {
        return hobit;
    }

    public void setHobit(String hobit) {
        this.hobit = hobit;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getDegree() {
        return degree;
    }

    public void setDegree(String degree) {
        this.degree = degree;
    }

    public String getSchool() {
        return school;
    }

    public void setSchool(String school) {
        this.school = school;
    }

    public String getMajor() {
        return major;
    }

    public void setMajor(String major) {
        this.major = major;
    }

    public String getFullName() {
        return fullName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    /**
     * The read also changes the field: "Male" in any case becomes the male character and stays
     * that way, so later calls return it unchanged. Null and any other value are returned as they
     * are.
     */
    public String getGender() {
        if(gender!=null && gender.equalsIgnoreCase("female")){
            gender="女";
        }else if (gender!=null && gender.equalsIgnoreCase("male")){
            gender="男";
        }
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getCoverImage() {
        return coverImage;
    }

    public void setCoverImage(String coverImage) {
        this.coverImage = coverImage;
    }

    public String getPelnovelImage() {
        return pelnovelImage;
    }

    public void setPelnovelImage(String pelnovelImage) {
        this.pelnovelImage = pelnovelImage;
    }

    public String getBorn() {
        return born;
    }

    public void setBorn(String born) {
        this.born = born;
    }

    public String getCar() {
        return car;
    }

    public void setCar(String car) {
        this.car = car;
    }

    public String getJob() {
        return job;
    }

    public void setJob(String job) {
        this.job = job;
    }

    public String getWeixin() {
        return weixin;
    }

    public void setWeixin(String weixin) {
        this.weixin = weixin;
    }

    public String getStayYears() {
        return stayYears;
    }

    public void setStayYears(String stayYears) {
        this.stayYears = stayYears;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    /**
     * Returns the boxed followCount unboxed to int.
     */
    public int getFollowCount() {
        return followCount;
    }

    public void setFollowCount(int followCount) {
        this.followCount = followCount;
    }

    public String getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(String commentCount) {
        this.commentCount = commentCount;
    }

    public String getCommentRate() {
        return commentRate;
    }

    public void setCommentRate(String commentRate) {
        this.commentRate = commentRate;
    }

    public Boolean getVerified() {
        return verified;
    }

    public void setVerified(Boolean verified) {
        this.verified = verified;
    }

    public String getCarBrand() {
        return carBrand;
    }

    public void setCarBrand(String carBrand) {
        this.carBrand = carBrand;
    }

    public String getCarType() {
        return carType;
    }

    public void setCarType(String carType) {
        this.carType = carType;
    }

    public String getLandscapeOneImage() {
        return landscapeOneImage;
    }

    public void setLandscapeOneImage(String landscapeOneImage) {
        this.landscapeOneImage = landscapeOneImage;
    }

    public String getLandscapeTwoImage() {
        return landscapeTwoImage;
    }

    public void setLandscapeTwoImage(String landscapeTwoImage) {
        this.landscapeTwoImage = landscapeTwoImage;
    }

    public String getLandscapeThreeImage() {
        return landscapeThreeImage;
    }

    public void setLandscapeThreeImage(String landscapeThreeImage) {
        this.landscapeThreeImage = landscapeThreeImage;
    }

    public String getPersonalOnePortrait() {
        return personalOnePortrait;
    }

    public void setPersonalOnePortrait(String personalOnePortrait) {
        this.personalOnePortrait = personalOnePortrait;
    }

    public String getPersonalTwoPortrait() {
        return personalTwoPortrait;
    }

    public void setPersonalTwoPortrait(String personalTwoPortrait) {
        this.personalTwoPortrait = personalTwoPortrait;
    }

    public String getCityProfile() {
        return cityProfile;
    }

    public void setCityProfile(String cityProfile) {
        this.cityProfile = cityProfile;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getProfile() {
        return profile;
    }

    public void setProfile(String profile) {
        this.profile = profile;
    }

    public int getMaxFoot() {
        return maxFoot;
    }

    public void setMaxFoot(int maxFoot) {
        this.maxFoot = maxFoot;
    }

    public int getMaxCar() {
        return maxCar;
    }

    public void setMaxCar(int maxCar) {
        this.maxCar = maxCar;
    }

    public double getFootPerDay() {
        return footPerDay;
    }

    public void setFootPerDay(double footPerDay) {
        this.footPerDay = footPerDay;
    }

    public double getCarPerDay() {
        return carPerDay;
    }

    public void setCarPerDay(double carPerDay) {
        this.carPerDay = carPerDay;
    }

    public int getFootHour() {
        return footHour;
    }

    public void setFootHour(int footHour) {
        this.footHour = footHour;
    }

    public int getCarHour() {
        return carHour;
    }

    public void setCarHour(int carHour) {
        this.carHour = carHour;
    }

    public double getFootPick() {
        return footPick;
    }

    public void setFootPick(double footPick) {
        this.footPick = footPick;
    }

    public double getCarPick() {
        return carPick;
    }

    public void setCarPick(double carPick) {
        this.carPick = carPick;
    }

    public Region getLocation() {
        return location;
    }

    public void setLocation(Region location) {
        this.location = location;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public Boolean getWished() {
        return wished;
    }

    public void setWished(Boolean wished) {
        this.wished = wished;
    }

    public String getCalendar() {
        return calendar;
    }

    public void setCalendar(String calendar) {
        this.calendar = calendar;
    }

    public String getiUrl() {
        return iUrl;
    }

    public void setiUrl(String iUrl) {
        this.iUrl = iUrl;
    }

    /**
     * Returns the live list rather than a copy, so a caller that adds to it changes this guide's
     * list.
     */
    public ArrayList<PelnovelFile> getFoodList() {
        return foodList;
    }

    /**
     * Replaces the list reference with the given list, which may be null.
     */
    public void setFoodList(ArrayList<PelnovelFile> foodList) {
        this.foodList = foodList;
    }

    public ArrayList<PelnovelFile> getCarList() {
        return carList;
    }

    public void setCarList(ArrayList<PelnovelFile> carList) {
        this.carList = carList;
    }

    public ArrayList<PelnovelFile> getHomeList() {
        return homeList;
    }

    public void setHomeList(ArrayList<PelnovelFile> homeList) {
        this.homeList = homeList;
    }

    public ArrayList<PelnovelFile> getSpotList() {
        return spotList;
    }

    public void setSpotList(ArrayList<PelnovelFile> spotList) {
        this.spotList = spotList;
    }

    /**
     * Calendar "a;;b; " splits into "a", "", "b" and " ". The blank pieces are dropped, so the
     * result is "a" and "b". Kept entries are not trimmed, so " a" stays " a".
     */
    public ArrayList<String> getCalendarList() {
        ArrayList<String> result = null;
        if (this.calendar != null) {

            String[] calendarArray = this.calendar.split(";");

            result = new ArrayList<String>();

            for (String c : calendarArray) {
                if (c == null || c.trim().equals("")) {
                    continue;
                } else {
                    result.add(c);
                }
            }
        } else {
            // A null calendar gives an empty list, never null, so callers can iterate over the
            // result directly.
            result = new ArrayList<String>();
        }
        return result;
    }


}
