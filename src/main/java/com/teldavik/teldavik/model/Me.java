package com.teldavik.teldavik.model;

import java.io.Serializable;
import java.util.List;

public class Me implements Serializable {
    /**
     * Boxed, so it stays null until assigned.
     */
    public Long id;

    public String promotionCode;
    public String avatar;   //图标路径
    public String exam_type_id;  //用于获取考试类型的名字
    public String exam_type_name;   //考试的类型-- 考试名称
    public boolean isInit;
    public List<Subject> examSubjectList;

    public String user_name;
    public String userId;
    public String openId;
    public String nick_name;
    public String iden;          //等级   gold 黄金，copper 青铜，platinum 铂金，silver 老银，diamond 钻石
    public String label;         //标签
    public String gender;        //性别
    public String domain;
    public String signature;     //签名
    public String loginPlatform;
    public String lastLoginTime;
    public String expireTime;

    /**
     * Inner class, so serializing a Subject also writes the enclosing Me.
     */
    public class Subject implements Serializable {
        //有关考试的课程集合
        public String id;        // 考试 (题目)大类id
        public String name;      // 考试 (题目)大类名称
        public String displayName;   //考试名称别名
    }
}
