/*
 * Plain data holder for the AI upload reply; code is kept as a string, so success is checked by
 * comparing text, not numbers.
 */
package com.ly.image.bean;

/**
 * AI 上传的返回：code 为 "1" 时成功
 */
public class UserBean {

    private String code;
    private String message;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
