/*
 * Holds the fields of a payment order, including the signature, nonce, amounts, and the prepay and
 * order numbers, all as strings.
 */
package com.teldavik.teldavik.model.pay;

public class OrderForm {
    public String appId;
    public String partner;
    public String timestamp;
    public String signStr;//签名字符串
    public String noncestr;
    public String sign;
    public String totalFee;
    public String notify_url;
    public String prepay_id;
    public String price;
    public String subject;
    public String payStatus;
    public String payOrderNo;

    @Override
    public String toString() {
        return "OrderForm{" +
                "timestamp='" + timestamp + '\'' +
                ", sign='" + sign + '\'' +
                ", noncestr='" + noncestr + '\'' +
                ", totalFee='" + totalFee + '\'' +
                ", price='" + price + '\'' +
                ", payStatus='" + payStatus + '\'' +
                ", subject='" + subject + '\'' +
                ", prepay_id='" + prepay_id + '\'' +
                ", notify_url='" + notify_url + '\'' +
                ", payOrderNo='" + payOrderNo + '\'' +
                '}';
    }
}
