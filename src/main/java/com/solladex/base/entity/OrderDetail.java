/*
 * Payload of CommonMethods.create after HttpResult is unwrapped; the order id sits one level down,
 * in order_info.
 */
package com.solladex.base.entity;

import com.solladex.base.IItem;

/**
 * 下单结果
 */
public class OrderDetail implements IItem {
    private OrderInfo order_info;

    public OrderInfo getOrder_info() {
        return order_info;
    }

    public static class OrderInfo {
        private String id;

        public String getId() {
            return id;
        }
    }
}
