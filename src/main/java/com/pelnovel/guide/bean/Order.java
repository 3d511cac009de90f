/*
 * Serializable record of one order, holding identity, payment, guide and traveller details,
 * per-service totals and date strings, with getters and setters. The foot, car and pick date
 * fields each hold semicolon-joined entries. getFootDays, getCarDays and getPickDays count the
 * non-blank entries in those strings on each call rather than returning the stored day counts.
 * getCalendarList splits any such string into a list, and getTravellers parses personsInfo, a
 * comma-separated list of key=value pairs, into a map. The three service totals start at 0.0,
 * while the other boxed fields start null.
 */
package com.pelnovel.guide.bean;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;

public class Order implements Serializable {


    Long id;

    private String productName;

    private String orderType;

    private String orderNumber;

    private double orderPrice;

    private String payMethod;

    /**
     * Boxed, so an order that was never timed or paid keeps null here.
     */
    private Long orderTime;

    private Long paidTime;

    private String guideName;

    private String guidePortrait;

    private String personsInfo;

    private Integer personCount;

    private Guide guide;

    private User user;

    private Long guideId;

    /**
     * The three service totals start at 0.0, so their getters return non-null by default, unlike
     * insurance and totalAmount.
     */
    private Double footTotal=0.0;

    private Double carTotal=0.0;

    private Double pickTotal=0.0;

    private Double insurance;

    /**
     * Each date string holds semicolon-separated entries that the matching days getter counts.
     */
    private String footDates;

    private String carDates;

    private String pickDates;

    private String pickType;

    /**
     * These day counts are only written through their setters; each getter computes its own value
     * from the matching date string.
     */
    private int footDays;

    private int carDays;

    private int pickDays;

    private Double totalAmount;

    private String remark;

    /**
     * Boxed Booleans, so each status can be true, false or null when never set.
     */
    private Boolean paid;

    private Boolean cancel;

    private Boolean finish;

    private Boolean comment;

    private String location;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public Boolean getPaid() {
        return paid;
    }

    public void setPaid(Boolean paid) {
        this.paid = paid;
    }

    public String getOrderType() {
        return orderType;
    }

    public void setOrderType(String orderType) {
        this.orderType = orderType;
    }

    public String getOrderNumber() {
        return orderNumber;
    }

    public void setOrderNumber(String orderNumber) {
        this.orderNumber = orderNumber;
    }

    public double getOrderPrice() {
        return orderPrice;
    }

    public void setOrderPrice(double orderPrice) {
        this.orderPrice = orderPrice;
    }

    public String getPayMethod() {
        return payMethod;
    }

    public void setPayMethod(String payMethod) {
        this.payMethod = payMethod;
    }

    public Long getPaidTime() {
        return paidTime;
    }

    public void setPaidTime(Long paidTime) {
        this.paidTime = paidTime;
    }

    public Long getOrderTime() {
        return orderTime;
    }

    public void setOrderTime(Long orderTime) {
        this.orderTime = orderTime;
    }

    public String getGuideName() {
        return guideName;
    }

    public void setGuideName(String guideName) {
        this.guideName = guideName;
    }

    public String getGuidePortrait() {
        return guidePortrait;
    }

    public void setGuidePortrait(String guidePortrait) {
        this.guidePortrait = guidePortrait;
    }

    public Long getGuideId() {
        return guideId;
    }

    public void setGuideId(Long guideId) {
        this.guideId = guideId;
    }

    public String getPersonsInfo() {
        return personsInfo;
    }

    public void setPersonsInfo(String personsInfo) {
        this.personsInfo = personsInfo;
    }

    public Integer getPersonCount() {
        return personCount;
    }

    public void setPersonCount(Integer personCount) {
        this.personCount = personCount;
    }

    public String getFootDates() {
        return footDates;
    }

    public void setFootDates(String footDates) {
        this.footDates = footDates;
    }

    public String getCarDates() {
        return carDates;
    }

    public void setCarDates(String carDates) {
        this.carDates = carDates;
    }

    public String getPickDates() {
        return pickDates;
    }

    public void setPickDates(String pickDates) {
        this.pickDates = pickDates;
    }

    public String getPickType() {
        return pickType;
    }

    public void setPickType(String pickType) {
        this.pickType = pickType;
    }

    public Double getFootTotal() {
        return footTotal;
    }

    public void setFootTotal(Double footTotal) {
        this.footTotal = footTotal;
    }

    public Double getCarTotal() {
        return carTotal;
    }

    public void setCarTotal(Double carTotal) {
        this.carTotal = carTotal;
    }

    public Double getPickTotal() {
        return pickTotal;
    }

    public void setPickTotal(Double pickTotal) {
        this.pickTotal = pickTotal;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public Guide getGuide() {
        return guide;
    }

    public void setGuide(Guide guide) {
        this.guide = guide;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public Double getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(Double totalAmount) {
        this.totalAmount = totalAmount;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public Boolean getCancel() {
        return cancel;
    }

    public void setCancel(Boolean cancel) {
        this.cancel = cancel;
    }

    public Boolean getFinish() {
        return finish;
    }

    public void setFinish(Boolean finish) {
        this.finish = finish;
    }

    public Boolean getComment() {
        return comment;
    }

    public void setComment(Boolean comment) {
        this.comment = comment;
    }

    /**
     * With footDates "a;b;;c; ", split gives "a", "b", "", "c" and " ". The two blank pieces are
     * skipped, so the result is 3. A null string gives 0.
     */
    public int getFootDays() {
        int result=0;
        if(footDates!=null){
            String[] ss = footDates.split(";");
            for(String s:ss){
                if (s!=null && !s.trim().equals("")){
                    result++;
                }
            }
        }
        return result;
    }

    public void setFootDays(int footDays) {
        this.footDays = footDays;
    }

    /**
     * Counts the non-blank entries of carDates in the same way as getFootDays; a null string gives
     * 0.
     */
    public int getCarDays() {
        int result=0;
        if(carDates!=null){
            String[] ss = carDates.split(";");
            for(String s:ss){
                if (s!=null && !s.trim().equals("")){
                    result++;
                }
            }
        }
        return result;
    }

    public void setCarDays(int carDays) {
        this.carDays = carDays;
    }

    /**
     * Counts the non-blank entries of pickDates; for example "x;;y" gives 2, and a null string
     * gives 0.
     */
    public int getPickDays() {
        int result=0;
        if (pickDates!=null){
            String[]ss = pickDates.split(";");
            for (String s:ss){
                if (s!=null && !s.trim().equals("")){
                    result++;
                }
            }
        }

        return result;
    }

    public void setPickDays(int pickDays) {
        this.pickDays = pickDays;
    }

    public Double getInsurance() {
        return insurance;
    }

    public void setInsurance(Double insurance) {
        this.insurance = insurance;
    }

    /**
     * Works on the argument, not on any field, so it can split any of the three date strings, for
     * example getCalendarList(getCarDates()). Null gives an empty list, and kept entries are not
     * trimmed.
     */
    public ArrayList<String> getCalendarList(String s) {
        SimpleDateFormat datef = new SimpleDateFormat("yyyyMMdd");
        ArrayList<String> result = new ArrayList<String>();

        if (s != null) {

            String[] calendarArray = s.split(";");

            for (String c : calendarArray) {
                if (c == null || c.trim().equals("")) {
                    continue;
                } else {
                    result.add(c);
                }
            }
        }
        return result;
    }

    /**
     * With personsInfo "k1=v1,,k2=,=v3,k4", the blank piece is skipped and "=v3" and "k4" are
     * skipped as well. The result is k1 mapped to "v1" and k2 mapped to "".
     */
    public HashMap<String, String> getTravellers() {
        SimpleDateFormat datef = new SimpleDateFormat("yyyyMMdd");
        HashMap<String, String> result = new HashMap<String, String>();

        // A null or all-blank personsInfo gives an empty map, never null.
        if (personsInfo != null && personsInfo.trim().length()>0) {

            String[] personsArray = personsInfo.split(",");

            for (String p : personsArray) {
                if (p == null || p.trim().equals("")) {
                    continue;
                } else {
                    // Requires an '=' after at least one character, so an entry with an empty key
                    // or no '=' adds nothing.
                    if(p.indexOf("=")>0){
                        // Only the first two pieces are used, so "k=v=w" stores "v". A repeated
                        // key overwrites the earlier value, and keys and values are not trimmed.
                        String[] pp = p.split("=");

                        // An entry like "key=" has no value part after splitting.
                        result.put(pp[0], pp.length > 1 ? pp[1] : "");
                    }
                }
            }
        }
        return result;
    }

}
