/*
 * Carries the data for an Alipay payment: the pay configuration, the amount and the order number.
 * All three are kept as strings, each with a plain getter and setter.
 */
package com.solladex.base.entity;

import com.solladex.base.IItem;

/**
 * 支付宝支付
 */
public class AliPayData implements IItem {
    private String config; //支付的配置
    /**
     * The amount is held as text, so any numeric parsing is left to callers.
     */
    private String pay_fee; //支付金额
    private String order_no; //订单号

    public String getConfig() {
        return config;
    }

    public void setConfig(String config) {
        this.config = config;
    }

    public String getPay_fee() {
        return pay_fee;
    }

    public void setPay_fee(String pay_fee) {
        this.pay_fee = pay_fee;
    }

    public String getOrder_no() {
        return order_no;
    }

    public void setOrder_no(String order_no) {
        this.order_no = order_no;
    }
}
