/*
 * Home carousel item filled by Gson. The field names must match the server's JSON keys, so
 * renaming one leaves it null. handle_page and handle_param together say what a tap opens.
 */
package com.solladex.base.entity;

import com.solladex.base.IItem;

/**
 * 首页轮播图
 */
public class Banner implements IItem {
    private String id;
    private String title;
    private String image_url;
    private String handle_page; //点击后的处理方式，如 Web
    private String handle_param; //处理参数，如网址

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getImage_url() {
        return image_url;
    }

    public String getHandle_page() {
        return handle_page;
    }

    public String getHandle_param() {
        return handle_param;
    }
}
