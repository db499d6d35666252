/*
 * Membership plan from the getList result. price and old_price are strings, so any arithmetic
 * needs parsing first. select is the only mutable field; it is changed through setSelect and
 * starts false unless the JSON sets it.
 */
package com.solladex.base.entity;

import com.solladex.base.IItem;

/**
 * 会员套餐
 */
public class VipItem implements IItem {
    private String id;
    private String title;
    private String price;
    private String old_price;
    private boolean select; //本地选中状态

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getPrice() {
        return price;
    }

    public String getOld_price() {
        return old_price;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
