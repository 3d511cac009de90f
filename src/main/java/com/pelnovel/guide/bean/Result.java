/*
 * Response wrapper with an integer status, a message and an untyped payload; isOK compares the
 * status with HttpUtil.SC_OK.
 */
package com.pelnovel.guide.bean;

import com.pelnovel.guide.util.HttpUtil;

public class Result {

    private Integer status;

    private String message;

    /**
     * Untyped, so callers must cast it to what they expect.
     */
    private Object resultObject;

    public Result() {
    }

    public Result(Integer status, String message) {
        this.status = status;
        this.message = message;
    }

    public static Result serverError() {
        // Builds a failed Result with HttpUtil.SC_INTERNAL_SERVER_ERROR and a fixed user-facing
        // message.
        return new Result(HttpUtil.SC_INTERNAL_SERVER_ERROR, "服务器异常，请稍后重试");
    }

    public boolean isOK() {
        // A null status counts as not OK instead of throwing while unboxing.
        return status != null && status.intValue() == HttpUtil.SC_OK;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public Object getResultObject() {
        return resultObject;
    }

    public void setResultObject(Object resultObject) {
        this.resultObject = resultObject;
    }
}
