package com.solladex.base.entity;

import com.solladex.base.IItem;

/**
 * 图片修复结果
 */
public class PicFixData implements IItem {
}
