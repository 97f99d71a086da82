package com.teldavik.teldavik.model.pay;

import com.teldavik.teldavik.model.ModelBase;

/** Reply of an order status query; data.payStatus tells whether it is paid. */
public class PayInfo extends ModelBase {
    public PayStatus data;
}
