/*
 * Turns a string map returned by a payment call into three named fields and prints them back on
 * one line.
 */
package com.welsalor.cpchatpro.java.bean;

import java.util.Map;

/**
 * Alipay payV2 result map: resultStatus (9000 paid, 6001 cancelled), result and memo.
 */
public class PayResult {

    private String resultStatus;
    private String result;
    private String memo;

    /**
     * Copies only the keys resultStatus, result and memo, and ignores other keys; a null map
     * leaves all three fields null. Keys are matched exactly, so a differently cased key is
     * skipped.
     */
    public PayResult(Map<String, String> rawResult) {
        if (rawResult == null) {
            return;
        }
        for (String key : rawResult.keySet()) {
            if ("resultStatus".equals(key)) {
                resultStatus = rawResult.get(key);
            } else if ("result".equals(key)) {
                result = rawResult.get(key);
            } else if ("memo".equals(key)) {
                memo = rawResult.get(key);
            }
        }
    }

    @Override
    public String toString() {
        // A null field prints as null inside its braces, for example
        // resultStatus={6001};memo={null};result={null}.
        return "resultStatus={" + resultStatus + "};memo={" + memo + "};result={" + result + "}";
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public void setResultStatus(String resultStatus) {
        this.resultStatus = resultStatus;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getMemo() {
        return memo;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }
}
