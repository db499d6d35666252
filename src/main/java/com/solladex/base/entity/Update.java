/*
 * Payload of CommonMethods.checkUpdate, filled by Gson. version_code is an int, the same kind of
 * value checkUpdate sends as vcode.
 */
package com.solladex.base.entity;

import com.solladex.base.IItem;

/**
 * 版本更新信息
 */
public class Update implements IItem {
    private int version_code;
    private String version_name;
    private String content; //更新说明
    private String download_url;

    public int getVersion_code() {
        return version_code;
    }

    public String getVersion_name() {
        return version_name;
    }

    public String getContent() {
        return content;
    }

    public String getDownload_url() {
        return download_url;
    }
}
