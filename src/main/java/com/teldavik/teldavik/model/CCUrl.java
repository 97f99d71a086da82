/*
 * Nested response shape for a video lookup. The response holds video metadata, an upload id, a
 * token, an integer result and a list of qualities, and each quality lists its copies with a
 * priority and a play URL. The classes only hold values: nothing here picks a quality or a copy.
 */
package com.teldavik.teldavik.model;

import java.util.List;

public class CCUrl extends ModelBase {

    public ResponseBean response;

    public static class ResponseBean {

        public VideoBean video;
        public String UPID;
        public String token;
        public int result;
        public List<QualitiesBean> qualities;

        public static class VideoBean {

            public String shareurl;
            public int status;
            public String title;
            public int defaultquality;
            public String statusinfo;
        }

        public static class QualitiesBean {

            public int quality;
            public String desp;
            public List<CopiesBean> copies;

            public static class CopiesBean {

                /**
                 * No ordering is applied to copies here, so a caller that chooses a playurl by
                 * priority has to sort or scan the copies itself.
                 */
                public int priority;
                public String playurl;
            }
        }
    }
}
