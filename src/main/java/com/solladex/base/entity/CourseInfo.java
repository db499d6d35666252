package com.solladex.base.entity;

import com.solladex.base.IItem;

/**
 * 教程
 */
public class CourseInfo implements IItem {
}
