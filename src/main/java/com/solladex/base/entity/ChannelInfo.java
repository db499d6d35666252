/*
 * Holds per-channel settings that Gson maps from JSON: the package name, the channel, the int
 * flags open_pay and open_screen_ad, and two IM account strings. Each field has a plain getter and
 * setter.
 */
package com.solladex.base.entity;

import com.google.gson.annotations.SerializedName;
import com.solladex.base.IItem;

public class ChannelInfo implements IItem{
    /**
     * Gson maps the JSON key "package" to this field, because package is a reserved word in Java
     * and cannot be a field name.
     */
    @SerializedName("package")
    private String packageX;

    private String channel;
    /**
     * Stored as an int flag. If the JSON has no value for it, it keeps its default of 0.
     */
    private int open_pay;
    private String qq_im_account;
    private String wx_im_account;
    private int open_screen_ad;


    public String getPackageX() {
        return packageX;
    }

    public void setPackageX(String packageX) {
        this.packageX = packageX;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public int getOpen_pay() {
        return open_pay;
    }

    public void setOpen_pay(int open_pay) {
        this.open_pay = open_pay;
    }

    public String getQq_im_account() {
        return qq_im_account;
    }

    public void setQq_im_account(String qq_im_account) {
        this.qq_im_account = qq_im_account;
    }

    public String getWx_im_account() {
        return wx_im_account;
    }

    public void setWx_im_account(String wx_im_account) {
        this.wx_im_account = wx_im_account;
    }

    public int getOpen_screen_ad() {
        return open_screen_ad;
    }

    public void setOpen_screen_ad(int open_screen_ad) {
        this.open_screen_ad = open_screen_ad;
    }
}
