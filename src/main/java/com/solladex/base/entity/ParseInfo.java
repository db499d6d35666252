/*
 * Payload of CommonMethods.parseVideo, holding the resulting video_url.
 */
package com.solladex.base.entity;

import com.solladex.base.IItem;

/**
 * 视频解析结果
 */
public class ParseInfo implements IItem {
    private String video_url;

    public String getVideo_url() {
        return video_url;
    }
}
