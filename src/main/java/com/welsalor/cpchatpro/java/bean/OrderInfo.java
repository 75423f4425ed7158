/*
 * Holds the reply to an order lookup. It is an envelope with a numeric code, a message and a time
 * string, wrapping one DataBean that carries the order number, amount, description and the payee
 * company's bank details. Every value is a plain mutable field reached through a getter and setter
 * pair, and nothing is checked or converted, so the amount stays text exactly as it was set. The
 * envelope and the DataBean are separate objects, and data stays null until setData is called, so
 * callers must check it before reading the order.
 */
package com.welsalor.cpchatpro.java.bean;

/**
 * Response of getOrderInfo: an enterprise-space order and the bank account to transfer to.
 */
public class OrderInfo {

    /**
     * Primitive int, so it reads 0 until set; callers cannot tell an unset code from a received 0.
     */
    private int code;
    private String message;
    private String time;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * The order and the payee account details.
     */
    public static class DataBean {

        private String orderNo;
        /**
         * Kept as a String, so no rounding happens here; any arithmetic needs an explicit parse by
         * the caller.
         */
        private String orderAmount;
        private String orderDesc;
        private String companyName;
        private String bankAccount;
        private String openAccountBankName;
        private String transferRemark;

        public String getOrderNo() {
            return orderNo;
        }

        public void setOrderNo(String orderNo) {
            this.orderNo = orderNo;
        }

        public String getOrderAmount() {
            return orderAmount;
        }

        public void setOrderAmount(String orderAmount) {
            this.orderAmount = orderAmount;
        }

        public String getOrderDesc() {
            return orderDesc;
        }

        public void setOrderDesc(String orderDesc) {
            this.orderDesc = orderDesc;
        }

        public String getCompanyName() {
            return companyName;
        }

        public void setCompanyName(String companyName) {
            this.companyName = companyName;
        }

        public String getBankAccount() {
            return bankAccount;
        }

        public void setBankAccount(String bankAccount) {
            this.bankAccount = bankAccount;
        }

        public String getOpenAccountBankName() {
            return openAccountBankName;
        }

        public void setOpenAccountBankName(String openAccountBankName) {
            this.openAccountBankName = openAccountBankName;
        }

        public String getTransferRemark() {
            return transferRemark;
        }

        public void setTransferRemark(String transferRemark) {
            this.transferRemark = transferRemark;
        }
    }
}
