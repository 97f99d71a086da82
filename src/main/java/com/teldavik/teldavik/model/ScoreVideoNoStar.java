/*
 * Response wrapper listing rated items; its view provider maps a star value of "1" to "5" to an
 * image.
 */
package com.teldavik.teldavik.model;

import java.util.List;

public class ScoreVideoNoStar extends ModelBase{

    public List<Data> data;

    public class Data {

        public String updateTime;
        public String star;
        public String title;
        public String entityId;
        public String type;

    }
}
