/*
 * Response wrapper whose data is a list of Me items.
 */
package com.teldavik.teldavik.model;

import java.util.List;

//             推荐
                public class Recommend extends ModelBase{

                    public List<Me> data;

                }
