/*
 * Base of every answer bean; Gson fills ret and msg from the JSON.
 */
package com.zenvolio.core.network.restful.api;

/**
 * What every server answer carries: ret is 0 on success, otherwise an error code with msg.
 */
public class AbstractResponse {
    private int ret;
    private String msg;

    /**
     * An answer with no ret field leaves the int at 0, so it counts as success.
     */
    public boolean isSuccess() {
        return ret == 0;
    }

    public int getRet() {
        return ret;
    }

    public void setRet(int ret) {
        this.ret = ret;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
