/*
 * Holds the state of one payment record: order and partner numbers, amounts, the voucher used,
 * notification details and timestamps. Every field is a string, so values must be parsed before
 * any arithmetic or time comparison.
 */
package com.teldavik.teldavik.model.pay;

public class PayStatus {
    public String status;
    public String createTime;
    public String ipaddr;
    public String notifyId;
    public String notifyTime;
    public String productId;
    public String updateTime;
    public String payStatus;
    public String description;
    public String payType;
    public String notifyType;
    public String payOrderNo;
    public String partnerTradeNo;
    public String payTime;
    public String productPrice;
    public String id;
    public String userVoucherId;
    public String userId;
    public String amount;
    public String price;
    public String requestbody;
}
