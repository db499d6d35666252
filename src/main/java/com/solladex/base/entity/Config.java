package com.solladex.base.entity;

import com.solladex.base.IItem;

/**
 * 配置项
 */
public class Config implements IItem {
}
