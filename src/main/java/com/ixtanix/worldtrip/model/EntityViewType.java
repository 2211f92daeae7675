package com.ixtanix.worldtrip.model;

/**
 * 模块类型
 *
 */
public class EntityViewType {
    /**
     * 未知
     */
    public static final int UNKNOWN = 0;
    /**
     * 签证
     */
    public static final int VISA = 1;
    /**
     * 回复消息
     */
    public static final int REPLY = 2;
    /**
     * 推送消息
     */
    public static final int PUSH = 3;
    /**
     * 服务条款
     */
    public static final int SERVICE = 4;
    /**
     * 客服
     */
    public static final int CLIENT = 5;
    /**
     * 文章
     */
    public static final int ARTICLE = 6;
    /**
     * 专题
     */
    public static final int SUBJECT = 7;
    /**
     * 照片
     */
    public static final int PHOTO_ITEM = 8;
    /**
     * 照片
     */
    public static final int PHOTO_ADD = 9;
}
