package com.solladex.base.entity;

import com.solladex.base.IItem;

/**
 * 上传资源结果
 */
public class ResIdData implements IItem {
}
