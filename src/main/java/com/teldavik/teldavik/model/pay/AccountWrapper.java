package com.teldavik.teldavik.model.pay;

import com.teldavik.teldavik.model.ModelBase;

/** Reply carrying the user's account (cash, points, vouchers). */
public class AccountWrapper extends ModelBase {
    public Account data;
}
