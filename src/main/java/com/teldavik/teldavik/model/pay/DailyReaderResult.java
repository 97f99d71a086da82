/*
 * Wraps DailyReaderData under data, on top of the fields inherited from ModelBase.
 */
package com.teldavik.teldavik.model.pay;

import com.teldavik.teldavik.model.ModelBase;

public class DailyReaderResult extends ModelBase{

    public DailyReaderData data;

}
