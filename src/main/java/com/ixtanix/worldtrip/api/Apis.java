/*
 * Central table of server endpoint URLs. Each route constant joins a BuildConfig domain with a
 * fixed script path and passes the route in the r query parameter, so callers add only their own
 * request parameters. Every piece is a string constant, so each field here is a compile-time
 * constant. A class that reads one keeps its own copy of the text and must be rebuilt when a
 * domain changes.
 */
package com.ixtanix.worldtrip.api;

import com.ixtanix.worldtrip.BuildConfig;

public class Apis {

    /**
     * Standalone token endpoint that is not built from any BuildConfig domain, so editing those
     * domains leaves it unchanged.
     */
    public static final String TOKEN_URL = "http://oauth.vendor.example/token.php";
    /**
     * Ends with the id parameter, so a caller appends only the article id: id 42 gives
     * ARTICLE_DOAMIN + "index.php?r=api-html/article-detail&id=42".
     */
    public static final String ARTICLE_PREFIX = BuildConfig.ARTICLE_DOAMIN + "index.php?r=api-html/article-detail&id=";

    /**
     * Returns a fixed literal instead of reading BuildConfig, so editing NEW_DOAMIN changes PREFIX
     * and every route built on it but not this value.
     */
    public static String getBaseUrl() {
        return "http://api.vendor.example/";
    }

    /**
     * Base for every OldDomain route except FILE_GET_TOKEN: NEW_DOAMIN plus the script and the r=
     * key. For example, PREFIX + "v1/app/about" yields NEW_DOAMIN + "index.php?r=v1/app/about".
     */
    public static final String PREFIX = BuildConfig.NEW_DOAMIN + "index.php?r=";
    /**
     * Same shape as PREFIX, but built on IMAGE_DOAMIN; only FILE_GET_TOKEN below is built from it.
     */
    public static final String IMAGE_PREFIX = BuildConfig.IMAGE_DOAMIN + "index.php?r=";

    /**
     * Holds no routes; every endpoint constant is declared in OldDomain.
     */
    public static class NewDomain {

    }

    /**
     * Its routes are built from PREFIX, which reads NEW_DOAMIN, and nothing in this class reads
     * OLD_DOMAIN. The first segment after r= is an API version (v1, v2 or v3), so several versions
     * of one resource exist side by side as distinct URLs.
     */
    public static class OldDomain {
        public static final String ABOUT_US = PREFIX + "v1/app/about";/* 访问域名 关于我们*/
        public static final String GET_VISA_MESSAGE = PREFIX + "v2/message/list";// 获取签证消息列表
        public static final String GET_LATEST_VERSION = PREFIX + "v1/system/last-version";/* 访问域名 最新版本*/
        public static final String GET_ORDER_BY_ID = PREFIX + "v1/visa/single"; /* 访问域名 获取某个签证订单*/
        public static final String GET_MESSAGE_GROUP = PREFIX + "v1/system/message-summary";  /*访问域名 消息界面: 获取消息分类*/
        public static final String GET_REPLY_MESSAGE_LIST = PREFIX + "v1/system/message-reply-list";   /* 访问域名 获取消息对话列表 */
        public static final String SUBMIT_MESSAGE = PREFIX + "v1/system/client-message-add";    /* 访问域名 提交消息 */
        public static final String GET_PRODUCT_EVALUATION = PREFIX + "v1/visa-goods/list-assess";   /* 访问域名 获取产品评论列表 */
        public static final String SUBMIT_PRODUCT_EVALUATION = PREFIX + "v1/visa-goods/add-assess";   /* 访问域名 提交产品评论 */
        public static final String GET_VISA_ORDER_LIST = PREFIX + "v1/visa/list"; /* 访问域名 获取订单列表*/
        public static final String GET_TEMPPLATE_FORM = PREFIX + "v1/apply-form/group-data";   /* 访问域名 获取分组模板*/
        public static final String MODIFY_USER_INFO = PREFIX + "v1/user/modify";   /* 访问域名 更新账户配置*/
        public static final String GET_AFFILIATE_PAY_ORDER = PREFIX + "v1/order/add-affiliate-page";   /* 访问域名 加入代办的支付订单*/
        public static final String POST_DELIVERY = PREFIX + "v1/visa/post-delivery";  /* 访问域名 邮寄确认*/
        public static final String GET_AFFILIATE_GOODS_DETAIL = PREFIX + "v1/affiliate-goods/detail";  /* 访问域名 获得代办商品详情*/
        public static final String GET_AFFILIATE_GOOD_LIST = PREFIX + "v1/affiliate-goods/list";  /* 访问域名 获得代办列表*/
        public static final String GET_ACTIVITY_DATA = PREFIX + "v1/activity/active";   /* 访问域名 活动模块数据*/
        public static final String GET_ACTIVITY_SHARE_DATA = PREFIX + "v1/activity/share";   /* 访问域名 活动分享数据*/
        public static final String GET_TRAVELER_DETAIL = PREFIX + "v1/traveler/detail";   /* 访问域名 重复使用的申请人信息*/
        public static final String ADD_APPLICANT_WITH_PASSPORT = PREFIX + "v1/reuse-traveler/save";   /* 访问域名 添加重复使用的申请人信息*/
        public static final String GET_TRAVELER_LIST = PREFIX + "v1/reuse-traveler/list";   /* 访问域名 获取重复使用的申请人列表*/
        public static final String GET_FORM_GROUPS = PREFIX + "v1/apply-form/groups";   /* 访问域名 获取签证表单分组信息*/
        /**
         * Resolves to exactly the same string as PAY_AFFILIATE_GOODS, v2/pay/index, so any
         * difference between a visa payment and an affiliate payment lies outside the URL.
         */
        public static final String PAY_VISA_GOODS = PREFIX + "v2/pay/index";   /* 访问域名 支付签证产品*/
        public static final String CANCEL_APPLY_REFUND = PREFIX + "v1/order-refund/cancel";   /* 访问域名 取消退款*/
        public static final String GET_FAQ_DETAIL = PREFIX + "v1/system/faq-answer";     /*FAQ问题详情*/
        /**
         * Identical text to PAY_VISA_GOODS, but a separate constant, so editing one does not
         * change the other.
         */
        public static final String PAY_AFFILIATE_GOODS = PREFIX + "v2/pay/index";  /*支付加入代办*/
        public static final String GET_APP_ORDER_LIST = PREFIX + "v1/multi-order/list";   /*获得订单列表*/
        public static final String GET_APP_ORDER_DETAIL = PREFIX + "v1/multi-order/detail";   /*获得订单详情*/
        public static final String DELIVERY_LIST = PREFIX + "v1/visa/delivery-list"; /*获得待邮寄列表*/
        public static final String APPLY_REFUND = PREFIX + "v1/order-refund/create"; /*申请退款*/
        public static final String SUBMIT_COMMON_FORM = PREFIX + "v1/apply-form/save-data"; /*提交通用表单*/
        public static final String GET_COMMON_FORM = PREFIX + "v1/apply-form/items";  /*获得通用表单项*/
        /**
         * The path segment is spelled statictics, and AD_PV_ADD and GOODS_PV_ADD use the same
         * spelling; each must match the server route character for character.
         */
        public static final String RECORD_APP_SOURCE = PREFIX + "v1/statictics/app-source-add"; /*记录APP如何启动*/
        public static final String GET_MAIN_LIST = PREFIX + "v2/goods-type/list";  /*首页分类列表*/
        public static final String APP_SHARE = PREFIX + "v1/app/share"; /*获得APP分享入口*/
        public static final String GET_FAQ_LIST = PREFIX + "v1/system/faq-list";  /*根据商品类型获得FAQ问题列表*/
        public static final String GET_COUPON_LIST = PREFIX + "v1/activity-ticket/list";  /*获得优惠券列表*/
        public static final String EDIT_TRAVELER_WITH_PASSPORT = PREFIX + "v3/traveler/edit";  /*编辑申请人护照信息*/
        /**
         * A distinct URL from ADD_APPLICANT_WITH_PASSPORT, which posts to v1/reuse-traveler/save,
         * so the two constants are not interchangeable.
         */
        public static final String ADD_TRAVELER_WITH_PASSPORT = PREFIX + "v3/traveler/create";  /*添加申请人护照信息*/
        public static final String SAVE_REQUIRE_DATA = PREFIX + "v3/traveler/save-file";  /*保存回寄资料*/
        public static final String PROGRESS_DETAIL = PREFIX + "v1/visa/progress";
        public static final String VISA_RESUBMIT = PREFIX + "v1/visa/resubmit-list";
        public static final String CONFIRM_DELIVERY = PREFIX + "v1/visa/confirm-delivery";
        public static final String PULL_VISA_ORDER = PREFIX + "v1/order/fetch";
        /**
         * One of five routes under v2/pay, alongside index, confirm, price and
         * auto-activity-ticket.
         */
        public static final String PAY_APPEND_GOODS = PREFIX + "v2/pay/append"; /*签证追加*/
        public static final String V2_PAY_CONFIRM = PREFIX + "v2/pay/confirm"; /*确认支付*/
        public static final String GET_VISA_DOWNLOAD = PREFIX + "v1/visa/electric-result";//下载电子签证
        public static final String SUBMIT_TO_GET_ORDER_PRICE = PREFIX + "v2/pay/price";//提交时获取最终订单价格
        public static final String TRAVELER_CONFIRM = PREFIX + "v1/visa/save-sail-day";//旅客确认
        public static final String ORDER_ADD_PAGE = PREFIX + "v1/order/add-page";   //生成订单加页
        public static final String SUBMIT_TO_UPDATE_COUPON = PREFIX + "v2/pay/auto-activity-ticket";//计算最优优惠券
        public static final String GET_ORDER_REQUIRE_DETAIL = PREFIX + "v3/traveler/item-detail"; //获取下载资料链接
        /**
         * v2 counterpart of ORDER_DETAIL (v1/visa/detail), declared near the end of this class;
         * the two are separate strings that differ only in their version segment.
         */
        public static final String ORDER_DETAIL_V2 = PREFIX + "v2/visa/detail"; //获取签证订单详情
        public static final String GET_ARTICLE_LIST = PREFIX + "v1/article/list";//获取文章列表
        public static final String GET_ARTICLE_DETAIL = PREFIX + "v1/article/detail";//获取文章详情
        public static final String FEEDBACK = PREFIX + "v1/system/feedback";  /*用户反馈*/
        public static final String AD_PV_ADD = PREFIX + "v1/statictics/impression-pv-add"; //上报广告的展示量
        public static final String GOODS_PV_ADD = PREFIX + "v1/statictics/good-pv-add"; //上报商品的浏览量
        /**
         * The PASTE_ routes cover one flow: waiting for approval, setting collection progress,
         * postage progress, the result, and then delivery detail.
         */
        public static final String PASTE_VISA_WAIT_APPROVE = PREFIX + "v1/visa/wait-approve"; //订单等待审核
        public static final String PASTE_VISA_SET_PROGRESS = PREFIX + "v1/visa/set-progress"; //设置领签进度
        public static final String PASTE_VISA_POST_PROGRESS = PREFIX + "v1/visa/delivery-schedule"; //设置寄签进度
        public static final String PASTE_VISA_RESULT = PREFIX + "v1/visa/results"; //设置寄签结果
        public static final String PASTE_DELIVERY_DETAIL = PREFIX + "v1/delivery/detail"; //获取寄送详情
        public static final String SUBMIT_APPLICANT = PREFIX + "v2/visa/reuse-travelers"; //提交申请人信息
        public static final String LOGIN = PREFIX + "v1/user/sign-in";
        public static final String GET_CAPTCHA = PREFIX + "v1/sms/send-captcha";
        public static final String AD_LIST = PREFIX + "v1/system/ad-list";
        /**
         * The only route built on IMAGE_PREFIX, so it follows IMAGE_DOAMIN rather than NEW_DOAMIN,
         * and its route has no version segment.
         */
        public static final String FILE_GET_TOKEN = IMAGE_PREFIX + "image-file/get-token";
        /**
         * These four routes share v1/user-address and differ only in the final action: add, list,
         * edit or del.
         */
        public static final String ADD_USER_ADDRESS = PREFIX + "v1/user-address/add";
        public static final String LIST_USER_ADDRESS = PREFIX + "v1/user-address/list";
        public static final String EDIT_USER_ADDRESS = PREFIX + "v1/user-address/edit";
        public static final String DELETE_USER_ADDRESS = PREFIX + "v1/user-address/del";
        public static final String GET_PUSH_MESSAGE_LIST = PREFIX + "v1/notification/app-notification-list";//获取推送消息列表
        public static final String GET_RECOMMENDS_GOODS = PREFIX + "v1/visa/affiliate-recommends";//获取相关推荐

        /**
         * This block of four v1 routes sits apart from the list above, but it is built the same
         * way from PREFIX.
         */
        public static final String GET_VISA_GOODS_DETAIL = PREFIX + "v1/visa-goods/detail";   /* 访问域名 获取签证商品的详情*/
        public static final String VISA_GOODS_LIST = PREFIX + "v1/visa-goods/list";   /* 访问域名 获取签证商品的列表*/
        public static final String ORDER_DETAIL = PREFIX + "v1/visa/detail"; /* 访问域名 获取签证订单详情*/
        /**
         * The route is v1/visa/update-to-submitted; like every constant here, it is a bare URL,
         * and the caller supplies all request parameters.
         */
        public static final String VISA_SUBMIT_UPDATE = PREFIX + "v1/visa/update-to-submitted";/* 访问域名 更新状态到签证中心*/
    }
}
