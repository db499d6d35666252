package com.solladex.base;

/**
 * 数据实体标记
 */
public interface IItem {
}
