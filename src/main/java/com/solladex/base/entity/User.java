/*
 * Account payload of getUserInfo, loginByWXApp and loginByQQApp, filled by Gson from matching JSON
 * keys. It is Serializable, so the whole object can go into an Intent extra or Bundle.
 * user_end_time stays text and must be parsed before any date comparison.
 */
package com.solladex.base.entity;

import com.solladex.base.IItem;

import java.io.Serializable;

/**
 * 用户信息
 */
public class User implements IItem, Serializable {
    private int id;
    private String nick_name;
    private String image_url;
    private int pic_score; //图片去水印次数
    private String user_end_time; //会员到期时间 yyyy-MM-dd HH:mm:ss
    private String token;

    public int getId() {
        return id;
    }

    public String getNick_name() {
        return nick_name;
    }

    public String getImage_url() {
        return image_url;
    }

    public int getPic_score() {
        return pic_score;
    }

    public String getUser_end_time() {
        return user_end_time;
    }

    public String getToken() {
        return token;
    }
}
