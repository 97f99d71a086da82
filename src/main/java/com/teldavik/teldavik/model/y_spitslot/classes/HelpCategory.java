/*
 * Wraps a help-category response of status, message and an array of HelpCategoryTab entries;
 * toString prints each tab through Arrays.toString, which shows null when the array is missing.
 */
package com.teldavik.teldavik.model.y_spitslot.classes;

import java.util.Arrays;

public class HelpCategory { //求助类别
    public int             status;
    public String          message;
    public HelpCategoryTab data[];

    @Override
    public String toString() {
        return "HelpCategory{" +
                "status=" + status +
                ", message='" + message + '\'' +
                ", data=" + Arrays.toString(data) +
                '}';
    }
}
