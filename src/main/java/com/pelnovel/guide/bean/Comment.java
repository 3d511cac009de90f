/*
 * Read-only comment record: text, author nickname, time as a Long, and a total count that defaults
 * to 0.
 */
package com.pelnovel.guide.bean;

public class Comment {

    private int total;

    private String comment;

    private String nickName;

    private Long commentTime;

    public int getTotal() {
        return total;
    }

    public String getComment() {
        return comment;
    }

    public String getNickName() {
        return nickName;
    }

    public Long getCommentTime() {
        return commentTime;
    }
}
