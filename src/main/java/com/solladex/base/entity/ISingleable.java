package com.solladex.base.entity;

/**
 * 使用单例
 */
public interface ISingleable {
}
