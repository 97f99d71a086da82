/*
 * Records one product a user has paid for, with pay and expiry times and a used flag, all as
 * strings.
 */
package com.teldavik.teldavik.model.pay;

public class MyProduct {
    public String id;
    public String userId;
    public String productId;
    public String payTime;
    public String expiryTime;
    public String isUsed;
    public String description;

    @Override
    public String toString() {
        return "MyProduct{" +
                "id='" + id + '\'' +
                ", userId='" + userId + '\'' +
                ", productId='" + productId + '\'' +
                ", payTime='" + payTime + '\'' +
                ", expiryTime='" + expiryTime + '\'' +
                ", isUsed='" + isUsed + '\'' +
                ", description='" + description + '\'' +
                '}';
    }
}
