/*
 * Payload of wxAppPay. The nested config carries the signed parameter set for opening WeChat Pay,
 * one field per JSON key of the same name.
 */
package com.solladex.base.entity;

import com.google.gson.annotations.SerializedName;
import com.solladex.base.IItem;

/**
 * 微信支付
 */
public class WXPayData implements IItem {
    private ConfigBean config; //调起支付的参数

    public ConfigBean getConfig() {
        return config;
    }

    public static class ConfigBean {
        private String appid;
        private String partnerid;
        private String prepayid;
        /**
         * package is a Java keyword, so the field is named packageX and the annotation maps it
         * back to the JSON key "package". Without the annotation Gson would look for "packageX"
         * and leave the field null.
         */
        @SerializedName("package")
        private String packageX;
        private String noncestr;
        private String timestamp;
        private String sign;

        public String getAppid() {
            return appid;
        }

        public String getPartnerid() {
            return partnerid;
        }

        public String getPrepayid() {
            return prepayid;
        }

        public String getPackageX() {
            return packageX;
        }

        public String getNoncestr() {
            return noncestr;
        }

        public String getTimestamp() {
            return timestamp;
        }

        public String getSign() {
            return sign;
        }
    }
}
