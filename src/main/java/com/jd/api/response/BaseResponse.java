/*
 * Holds the error fields that every API reply shares: an error code, a message and a sub-message.
 * It implements Serializable, so response objects can be serialized.
 */
package com.jd.api.response;

import java.io.Serializable;

public abstract class BaseResponse implements Serializable {

    private String errorCode;
    /**
     * Protected, so subclasses can reach the message directly as well as through the final
     * accessors.
     */
    protected String msg;
    private String subMsg;

    /**
     * 接口调用响应错误码
     */
    public final String getErrorCode() {
        return this.errorCode;
    }

    public final void setMsg(String msg) {
        this.msg = msg;
    }

    public final String getMsg() {
        return this.msg;
    }

    public final void setSubMsg(String subMsg) {
        this.subMsg = subMsg;
    }
}
