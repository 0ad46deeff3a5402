/*
 * Stand-in for the PayU India SDK's PostData (com.payu.india:payu-sdk, not served): the outcome of an
 * SDK step, code 0 with its result (a hash, post parameters) or another code with the reason.
 */
package com.payu.india.Model;

public class PostData {

    private int code;
    private String result;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }
}
