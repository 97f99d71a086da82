/*
 * Holds a user's account, with cash and point balances stored as strings, plus the user's
 * vouchers.
 */
package com.teldavik.teldavik.model.pay;

import java.util.Arrays;

/**
 * 用户帐户信息
 */
public class Account {
    public String id;
    public String userId;
    public String cash;
    public String point;
    public Voucher[] userVoucherList;

    @Override
    public String toString() {
        // Arrays.toString prints null for a missing voucher array; otherwise it prints each
        // Voucher through its own toString, for example userVoucherList=[Voucher{id='1', ...}].
        return "Account{" +
                "id='" + id + '\'' +
                ", userId='" + userId + '\'' +
                ", cash='" + cash + '\'' +
                ", point='" + point + '\'' +
                ", userVoucherList=" + Arrays.toString(userVoucherList) +
                '}';
    }
}
