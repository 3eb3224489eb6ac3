/*
 * Plain reply of the channel server: a success flag with a code and a description.
 */
package com.belrevex.open.fastaccess.channel;

public class ReturnValue {
    private boolean success;
    private String code;
    private String desc;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }
}
