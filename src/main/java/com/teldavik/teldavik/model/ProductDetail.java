/*
 * Product-detail response body. Every scalar field is a String, including price, stock, counts and
 * shelf times, so callers must parse any number or time they use. Data also carries three lists:
 * lecturers, product entities and live entries. The live entries reuse ProductEntityList, the same
 * type as the product entities. Both nested classes are inner, non-static classes, so each
 * instance is tied to an enclosing ProductDetail.
 */
package com.teldavik.teldavik.model;

import java.util.List;

public class ProductDetail extends ModelBase {

    public Data data;

    public class Data {

        public String id;
        public String name;
        public String price;
        public String digest;
        public String description;
        public String image;
        public String md5;
        public String isPurchase;
        public String thumbImg;
        public String productType;
        public String isEntity;
        public String stock;
        public String buyCount;
        public String point;
        public String url;
        public String buyTime;
        public String lecturerIds;
        public String purchaseCount;
        public String voucherIds;
        public String voucherAllow;
        public String expirySecond;
        public String targetUserId;
        public String giftTimes;
        public String listPrice;
        public String onShelfTime;
        public String offShelfTime;
        public String reason;
        public String entityCount;
        public String reasonImage;
        public String serverTime;
        public List<LecturerUsers> lecturerUsers;
        public List<ProductEntityList> productEntityList;
        /**
         * Live entries share ProductEntityList with productEntityList, so code that handles one
         * list can handle the other.
         */
        public List<ProductEntityList> liveList;
    }
    /**
     * One lecturer's account fields; all are strings, including times, gender and flags, and the
     * names mix snake_case and camelCase as declared.
     */
    public class LecturerUsers{

        public String avatar;
        public String createTime;
        public String domain;
        public String label;
        public String nick_name;
        public String user_name;
        public String userId;
        public String signature;
        public String qq;
        public String gender;
        public String campId;
        public String lastLoginTime;
        public String channel;
        public String loginPlatform;
        public String exam_type_id;
        public String exam_type_name;
        public String examSubjectList;
        public String email;
        public String iden;
        public String initPassword;
        public String registerType;
        public String openId;
        public String isHaveAddr;
        public String promotionCode;
        public String expireTime;
        public String phone;
    }
}
