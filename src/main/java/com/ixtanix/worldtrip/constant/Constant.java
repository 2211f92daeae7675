/*
 * Holds the app's shared constants: request parameter keys, server business codes, and nested
 * classes that group the allowed values of each domain such as orders, visas, payment, forms and
 * push messages. There are no methods or state; every field is a static final String or int set
 * from a constant expression, so the compiler copies each value into code that reads it, and a
 * change only takes effect once that code is recompiled. Some nested classes reuse the top-level
 * VALUE_Y, VALUE_N and VALUE_W, and several groups share the same strings, such as "visa" and
 * "article".
 */
package com.ixtanix.worldtrip.constant;

/**
 * 常量配置类
 */

public class Constant {
    public static final String TAG = "com.ixtanix.worldtrip";

    public static final String SERVICE_CALL = "02000000000";

    // 淘宝订单最短长度
    public static final int TAOBAO_ORDER_MIN_LENGTH = 16;

    public static final long PASSPORT_VALID_TIME = 15811200000L;
    /**
     * Pattern in SimpleDateFormat letters: four-digit year, two-digit month and day, an
     * underscore, then 24-hour hour, minute and second, 15 characters in all. Every field is fixed
     * width, so such stamps sort as text in time order.
     */
    public static final String FOMAT_DATE_YYYYMMDD_HHMMSS = "yyyyMMdd_HHmmss";

    public static final int INT_DEAFAULT = 0;

    /**
     * request parameter key
     */
    public static final String ACTIVITY_ID = "activityId";
    /**
     * Each key below is the exact text sent or read, so case, underscores and brackets must match
     * the other side; renaming a constant is harmless, but changing its value is not.
     */
    public static final String ADD = "add";
    public static final String ADDRESS = "address";
    public static final String ADDRESS_ID = "addressId";
    public static final String AFFILIATES = "affiliates";
    public static final String AFFILIATE_GOODS_ID = "affiliateGoodsId";
    public static final String ANMELDEN_AREA = "anmeldenArea";
    /**
     * Snake_case twin of ANMELDEN_AREA; the two are different keys, so pick the one the receiving
     * side spells.
     */
    public static final String ANMELDEN_AREA1 = "anmelden_area";
    public static final String APPLY_FORM_GROUP_ID = "apply_form_group_id";
    public static final String APPVERSION = "appVersion";
    public static final String APP_USER = "appUser";
    public static final String APP_USER_ID = "appUserId";
    /**
     * Snake_case form of APP_USER_ID, a separate key from "appUserId".
     */
    public static final String APP_USER_ID1 = "app_user_id";
    public static final String APP_USER_MOBILE = "appUserMobile";
    public static final String AREA = "area";
    public static final String ASPECT_TYPE = "aspectType";
    /**
     * Standard HTTP request header name; the header name is case-insensitive, but the text here is
     * what gets written.
     */
    public static final String AUTHORIZATION = "Authorization";
    public static final String BACK = "back";
    public static final String BIRTHDAY = "birthday";
    public static final String CAPTCHANUMBER = "captchaNumber";
    public static final String CITY = "city";
    public static final String CLIENTID = "clientId";
    /**
     * CLIENT_ID, CLIENT_SECRET and GRANT_TYPE are the OAuth 2.0 token-request parameter names,
     * used with the values in TokenConstant.
     */
    public static final String CLIENT_ID = "client_id";
    public static final String CLIENT_SECRET = "client_secret";
    public static final String COMPANY = "company";
    public static final String CONTACT = "contact";
    public static final String CONTENT = "content";
    public static final String COUNT = "count";
    public static final String COUNTRY = "country";
    public static final String CROWDTYPE = "crowdType";
    /**
     * Same string as CROWDTYPE, so either constant yields the key "crowdType".
     */
    public static final String CROWD_TYPE = "crowdType";
    public static final String CURRENT_VERSION = "currentVersion";
    public static final String DATA = "data";
    public static final String DELIVERY_TYPE = "deliveryType";
    public static final String DESC = "desc";
    public static final String DEVICETOKEN = "deviceToken";
    public static final String EMAIL = "email";
    public static final String EXTRA = "extra";
    public static final String EXTRA_DATA = "extraData";
    public static final String EXT_FUN = "extFun";
    public static final String FILE = "file";
    public static final String FILES = "files";
    /**
     * The brackets are part of the key text, which sets it apart from FILES.
     */
    public static final String FILES_ARRAY = "files[]";
    public static final String FILE_URL = "fileUrl";
    public static final String FORM_GROUP_ID = "formGroupId";
    public static final String FROM = "from";
    public static final String FRONT = "front";
    public static final String GOODS_ID = "goodsId";
    public static final String GRANT_TYPE = "grant_type";
    public static final String HAS_FILE = "hasFile";
    public static final String HAS_INVOICE = "hasInvoice";
    public static final String ID = "id";
    public static final String IDENTITY_CARD = "identityCard";
    public static final String IDENTITY_PHOTO = "identityPhoto";
    public static final String IMAGE = "image";
    public static final String IMAGE_SERVER_TEMP_PATH = "imageTempPath";
    public static final String IMAGE_URL = "imageUrl";
    public static final String INDEX = "index";
    public static final String INVOICE_TITLE = "invoiceTitle";
    public static final String INVOICE_TYPE = "invoiceType";
    public static final String IPHONE = "iphone";
    public static final String ISSUED_DATE = "issued_date";
    public static final String IS_FINISH = "is_finish";
    public static final String IS_RESUBMIT = "isResubmit";
    public static final String IS_VALID = "isValid";
    public static final String ITEM_ID = "itemId";
    public static final String JOB_AREA = "jobArea";
    /**
     * Snake_case form of JOB_AREA; "jobArea" and "job_area" are distinct keys.
     */
    public static final String JOB_AREA1 = "job_area";
    public static final String JSON = "json";
    public static final String LAUNCHER_COUNT = "launcherCount";
    public static final String LEVEL = "level";
    public static final String MAIN = "main";
    public static final String MARRIAGE_STATUS = "marriageStatus";
    /**
     * Snake_case form of MARRIAGE_STATUS, a separate key.
     */
    public static final String MARRIAGE_STATUS1 = "marriage_status";
    public static final String MESSAGE = "message";
    public static final String MOBILE = "mobile";
    public static final String MOBILEINFO = "mobileInfo";
    public static final String NAME = "name";
    public static final String NUM = "num";
    public static final String NUMBER = "number";
    public static final String ORDER = "order";
    public static final String ORDERS = "orders";
    public static final String ORDER_ID = "orderId";
    public static final String ORIGINAL_FILE_NAME = "originalFilename";
    public static final String OUT_TRADE_NO = "outTradeNo";
    public static final String OWN_USER_ID = "ownUserId";
    public static final String PAGE = "page";
    public static final String PAGE_NO = "pageNo";
    public static final String PAGE_SIZE = "pageSize";
    public static final String PARENT_ID = "parentId";
    public static final String PASSPORT = "passport";
    public static final String PATH = "path";
    public static final String PAY_TYPE = "payType";
    public static final String PLACE = "place";
    public static final String PLATFORM = "platform";
    public static final String POST_ADDRESS = "postAddress";
    public static final String POST_AREA = "postArea";
    public static final String POST_CITY = "postCity";
    public static final String POST_CODE = "postCode";
    public static final String POST_COMPANY = "postCompany";
    public static final String POST_MOBILE = "postMobile";
    public static final String POST_PROVINCE = "postProvince";
    public static final String POST_TYPE = "postType";
    public static final String POST_USERNAME = "postUsername";
    public static final String PROGRESS = "progress";
    public static final String PROMPT_LIST = "promptList";
    public static final String PROVINCE = "province";
    public static final String QUESTION = "question";
    public static final String REASON = "reason";
    public static final String RELATEDID = "relatedId";
    /**
     * Snake_case form of RELATEDID, a separate key.
     */
    public static final String RELATEDID1 = "related_id";
    public static final String REMARK = "remark";
    public static final String RESULT_DATA = "resultData";
    public static final String SAIL_DAY = "sailDay";
    public static final String SELECTED_COUPON = "selectedCoupon";
    public static final String SELECTED_DATA = "selectedData";
    public static final String SELECT_ENABLE = "selectEnable";
    public static final String SHOOT_GUIDE_COUNT = "shootGuideCount";
    public static final String SOURCE = "source";
    public static final String SUBMITTED = "submitted";
    public static final String SUCCESS = "success";
    public static final String SUGGESTION = "suggestion";
    public static final String SYSTEMINFO = "systemInfo";
    public static final String TAB_ID = "tabId";
    public static final String TEMP_FILES = "tempFiles[]";
    /**
     * Same string as TEMP_FILES, so the two constants name the same key.
     */
    public static final String TEMP_FILES_ARRAY = "tempFiles[]";
    public static final String TEMP_FILE_NAME = "tempFileName";
    public static final String TEXT = "text";
    public static final String THUMBNAIL_URL = "thumbnailUrl";
    public static final String TICKET_USER_IDS = "ticketUserIds";
    public static final String TID = "tid";
    public static final String TITLE = "title";
    public static final String TITLE_ID = "titleId";
    public static final String TRAVELER = "traveler";
    public static final String TRAVELER_ID = "travelerId";
    /**
     * Snake_case form of TRAVELER_ID, a separate key.
     */
    public static final String TRAVELER_ID1 = "traveler_id";
    public static final String TYPE = "type";
    /**
     * Same string as TID.
     */
    public static final String T_ID = "tid";
    public static final String UPDATE = "update";
    public static final String URL = "url";
    public static final String USER = "user";
    public static final String USERS = "users";
    public static final String USER_ID = "userId";
    public static final String VALID = "valid";
    public static final String VALID_DATE = "valid_date";
    public static final String VISA_ORDER_ID = "visaOrderId";


    /**
     * Integer result codes. RESULT_OK (-1) and RESULT_CANCELED (0) equal Android's
     * Activity.RESULT_OK and RESULT_CANCELED, so they compare equal to the codes the platform
     * delivers; RESULT_RETRY (2) and DELTE_ITEM (3) do not clash with either.
     */
    public static class ResultCode {
        public static final int RESULT_OK = -1;
        public static final int RESULT_CANCELED = 0;
        public static final int RESULT_RETRY = 2;
        public static final int DELTE_ITEM=3;
    }

    /**
     * WAIT and RESULT hold the same strings as AdvertisementSource.WAIT and RESULT, so a value
     * from one group also matches the other.
     */
    public static class StaticsticsParentPage {
        public static final String HOME = "home";
        public static final String PUSH = "push";
        public static final String WAIT = "wait";
        public static final String RESULT = "result";
    }

    public static class ActionCode {
        //订单状态修改
        public static final String UPDATE_ORDER_LIST = "updateOrderList";
    }

    public static class PreferenceKey {
        public static final String TOKEN_JSON = "tokenJson";

    }


    /**
     * TEXT and IMAGE equal the top-level TEXT and IMAGE keys, so the same literal serves as both a
     * key and a message type.
     */
    public static class MessageType {
        public static final String TEXT = "text";
        public static final String IMAGE = "image";
    }

    /**
     * 订单办签列表中发送消息的类型
     */
    public static class ReplyMessageType {
        /**
         * Distinguishes messages sent by the client side from those sent by the service side.
         */
        public static final String CLIENT = "client";
        public static final String SERVICE = "service";
    }

    /**
     * 支付方式
     */
    public enum EnumPayType {
        /**
         * Enum rather than strings, so a switch can check it; name() returns "ZHI_FU_BAO" or
         * "WEI_XIN" if text is needed.
         */
        ZHI_FU_BAO, WEI_XIN
    }

    /**
     * 服务器返回的业务码
     */
    public static class BusincessCode {
        /**
         * Codes are strings, so match them with equals, not as numbers; "200" means success and
         * "401" marks an expired access token.
         */
        public static final String SUCCESS = "200";
        public static final String ACCESS_TOKEN_OVERDUE = "401";
        public static final String ERROR_500 = "500";
        public static final String ERROR_400 = "400";

        /**
         * "-1" is outside the HTTP-style codes above, so it cannot be confused with a real server
         * code.
         */
        public static final String DEFAULT_ERROR = "-1";
    }

    /**
     * 请求参数:请求token
     */
    public static class TokenConstant {
        public static final String VALUE_CLIENT_SECRET = "YOUR_CLIENT_SECRET";
        /**
         * "client_credentials" as grant_type selects the OAuth 2.0 client-credentials grant, which
         * carries no user login.
         */
        public static final String VALUE_GRANT_TYPE = "client_credentials";
        public static final String VALUE_CLIENT_ID = "YOUR_CLIENT_ID";
    }

    public static class InformationType {
        /**
         * ARTICEL's value "article" equals PushType.ARTICLE and PushMessageType.ARTICLE, so an
         * article matches across all three groups.
         */
        public static final String ARTICEL = "article";
        public static final String AD = "ad";
    }

    public static class PushType {
        public static final String ARTICLE = "article";
        public static final String ACTIVITY = "activity";
    }

    public static class PlatformType {
        /**
         * The two values differ only in case; String.equals is case-sensitive, so they do not
         * match each other.
         */
        public static final String ANDROID = "Android";
        public static final String ANDROID1 = "android";
    }

    public static class PayStatus {
        /**
         * SUCCESS equals the top-level SUCCESS key and RefundStatus.SUCCESS, all "success".
         */
        public static final String FAIL = "fail";
        public static final String SUCCESS = "success";
    }

    public static class EvaluationType {
        /**
         * The values equal TypeOrder.AFFILIATE and TypeOrder.VISA, so an order type can be passed
         * as an evaluation type unchanged.
         */
        public static final String AFFILIATE = "affiliate";
        public static final String VISA = "visa";
    }

    /**
     * request parameter type value
     */
    public static final String VALUE_Y = "Y";
    /**
     * VALUE_Y, VALUE_N and VALUE_W feed DataState, VisaState and StepType, so changing one changes
     * those groups too.
     */
    public static final String VALUE_N = "N";
    public static final String VALUE_W = "W";

    /**
     * Chinese order-status texts, matched as exact strings; any change in wording or spacing stops
     * the match.
     */
    public static final String VALUE_COMMITED_BOND = "已交保证金";
    public static final String VALUE_COMMITED_DATA = "已提交";
    public static final String VALUE_NEVER_COMMIT_DATA = "未交资料";
    public static final String VALUE_ORDER_CANCELL = "订单已取消";
    public static final String VALUE_PENDDING = "等待处理";
    public static final String VALUE_RECOMMITED_DATA = "已补资料";
    public static final String VALUE_RECOMMIT_DATA = "补交资料";
    public static final String VALUE_RETRUN_POND = "已退保证金";
    public static final String VALUE_SENDED_POST = "已发货邮寄";
    public static final String VALUE_SIGNED_OFF = "已销签";
    public static final String VALUE_VISA_SUCCESS = "签证成功";

    /**
     * VISA, AIR_TICKET, TICKET and MOBILE_CARD hold the same strings as TypeOrder.VISA and the
     * matching AffiliateProductType values; WIFI_CARD is camelCase rather than hyphenated.
     */
    public static final String VISA = "visa";
    public static final String AIR_TICKET = "air-ticket";
    public static final String TICKET = "ticket";
    public static final String MOBILE_CARD = "mobile-card";
    public static final String WIFI_CARD = "wifiCard";

    /**
     * 前面有页面操作的定义
     */
    public static class TypePageOperation {
        /**
         * Chinese text for the pick action, compared as an exact string.
         */
        public static final String PICK = "选择";
    }

    /**
     * 订单源的类型
     */
    public static class TypeOrder {
        /**
         * Source-of-order values, also equal to EvaluationType's.
         */
        public static final String VISA = "visa";
        public static final String AFFILIATE = "affiliate";
    }

    /**
     * 产品的类型:1-签证，2-旅游票务，3-国际WiFi，4-国际机票
     */
    public static class ProductType {
        /**
         * Numeric codes held as strings, so "1" never equals the int 1; compare them with equals.
         */
        public static final String VISA = "1";
        public static final String TICKET = "2";
        public static final String WIFI = "3";
        public static final String AIR_TICKET = "4";
    }

    /**
     * 发票类型:person-个人，company-公司
     */
    public static class InvoiceType {
        public static final String PERSON = "person";
        public static final String COMPANY = "company";
    }

    /**
     * 流程状态:Y-通过，N-不通过，W-待审核
     */
    public static class DataState {
        /**
         * Pass, fail and pending map to "Y", "N" and "W" through the top-level values.
         */
        public static final String PASS = VALUE_Y;
        public static final String NO_PASS = VALUE_N;
        public static final String PENDING = VALUE_W;
    }

    /**
     * 递送提交类型
     */
    public static class PostSubmitType {
        /**
         * Encodes yes and no as "1" and "0", not the "Y" and "N" used by DataState and StepType.
         */
        public static final String Y = "1";
        public static final String N = "0";
    }

    /**
     * 签证状态
     */
    public static class VisaState {
        public static final String UPLOAD_DATA = "上传资料";
        public static final String POST_DATA = "邮寄资料";
        public static final String REJECT = "拒签";
        /**
         * SUCCESS is "Y" while the other states are Chinese labels, so a state string can be
         * either kind.
         */
        public static final String SUCCESS = VALUE_Y;
        public static final String EVALUATE = "评价";
    }

    public static class StepType {
        /**
         * Positive and negative steps share the "Y" and "N" of DataState.PASS and NO_PASS.
         */
        public static final String POSITIVE = VALUE_Y;
        public static final String NEGTIVE = VALUE_N;
    }

    public static class SubmittedType {
        /**
         * Says what was submitted: a file, a reason, or nothing.
         */
        public static final String FILE = "file";
        public static final String REASON = "reason";
        public static final String NONE = "none";
    }

    /**
     * 退款状态:none-未退款，apply-已申请，deal-已处理，success-成功
     */
    public static class RefundStatus {
        /**
         * The states follow a request from none to apply to deal to success.
         */
        public static final String NONE = "none";
        public static final String APPLY = "apply";
        public static final String DEAL = "deal";
        public static final String SUCCESS = "success";
    }

    /**
     * 邮寄类型:delivery-递送,take-their-自取
     */
    public static class PostType {
        /**
         * Hyphenated "take-their" is the exact text; its dash style differs from the underscores
         * in DataType.
         */
        public static final String DELIVERY = "delivery";
        public static final String TAKE_THEIR = "take-their";
    }

    /**
     * 资料描述:passport_copy-护照复印件，identity_card-身份证，certificate_photo-证件照，marriage_proof-婚姻证明，dwell_proof-居住证明
     * air_ticket-机票，application_form-申请表，common_data-公共资料
     * household_register - 户口簿
     * business_license-营业执照
     */
    public static class DataType {
        /**
         * Document-type values are snake_case and differ from the constant names, e.g. PORTRAIT is
         * "certificate_photo".
         */
        public static final String PASSPORT = "passport_copy";
        public static final String IDENTITY = "identity_card";
        public static final String PORTRAIT = "certificate_photo";
        public static final String MARRY_DOCUMENT = "marriage_proof";
        public static final String RESIDENCE_DOCUMENT = "dwell_proof";
        public static final String AIR_TICKET = "air_ticket";
        public static final String APPLICATION_FORM = "application_form";
        public static final String COMMON_DATA = "common_data";


        /**
         * These two are the document types added beyond those listed in the first lines of the
         * class comment.
         */
        public static final String HOUSEHOLD_REGISTER = "household_register";
        public static final String BUSINESS_LICENSE = "business_license";

    }

    public static class VisaType {
        /**
         * Chinese visa-form labels, compared as exact strings.
         */
        public static final String PASTE = "贴纸签";
        public static final String ELECTRONIC = "电子签";
        public static final String ENTRY = "入境函";
    }

    /**
     * 订单来源类型:app-助手app
     */
    public static class OrderSourceType {
        public static final String TAOBAO = "";
        public static final String APP = "app";
    }

    /**
     * 助手app分销商品类型：ticket-门票，mobile-card-手机卡，air-ticket-机票
     */
    public static class AffiliateProductType {
        /**
         * The same strings as the top-level TICKET, MOBILE_CARD and AIR_TICKET.
         */
        public static final String TICKET = "ticket";
        public static final String MOBILE_CARD = "mobile-card";
        public static final String AIR_TICKET = "air-ticket";
    }

    /**
     * 证件照服务类型
     */
    public static class PictureServiceType {
        /**
         * 生成肖像照
         */
        public static final String PORTRAIT = "1";
        /**
         * 生成护照样片
         */
        public static final String PASSPORT = "2";
        /**
         * 生成身份证
         */
        public static final String IDENTITY = "3";

    }

    public static class CountryName {
        /**
         * Chinese country names used as match keys, so exact characters matter.
         */
        public static final String GERMANY = "德国";
        public static final String THAILAN = "泰国";
        public static final String CAMBODIA = "柬埔寨";
        public static final String AUSTRALIA = "澳大利亚";
        public static final String MALAYSIA = "马来西亚";
        public static final String VIETNAM = "越南";
        public static final String KOREA = "韩国";
        public static final String JAPAN = "日本";
        public static final String SINGAPORE = "新加坡";
        public static final String FRANCE = "法国";
        public static final String ITALY = "意大利";
        public static final String PHILIPPINES = "菲律宾";
        public static final String NEW_ZEALAND = "新西兰";

    }

    public static class VisaProductName {

        /**
         * Holds the same string as CountryName.VIETNAM.
         */
        public static final String Vietnam = "越南";
    }

    /**
     * 消息中心列表中的推送消息类型:
     * activity-活动，article-资讯，banner-图片
     */
    public static class PushMessageType {
        /**
         * Adds "banner" to the activity and article values of PushType.
         */
        public static final String ACTIVITY = "activity";
        public static final String ARTICLE = "article";
        public static final String BANNER = "banner";
    }

    /**
     * 表单字段类型
     */
    public static class FormType {
        /**
         * Chinese labels naming field types; a form field is handled by an exact match of its type
         * text against these.
         */
        public static final String NUMBER = "数字";
        public static final String TEXT = "文本";
        public static final String ENUM = "枚举";
        public static final String INDENTITY_CARD = "身份证";
        public static final String DATE = "日期";
        public static final String PHONE = "手机号";
        public static final String TITLE = "标题";
        public static final String PROVINCE_CITY = "省市";
        public static final String PROVINCE = "省份";
        public static final String ADDRESS = "省市区";
    }

    /**
     * formGroupType:分组类型，common-公共，template-模板
     */
    public static class FormGroupType {
        /**
         * Declared "final static" rather than "static final"; the order of modifiers has no
         * effect.
         */
        public final static String COMMON = "common";
        public final static String TEMPLATE = "template";
    }

    /**
     * 婚姻状况
     */
    public static class MarriageStatus {
        /**
         * Chinese marital-status texts, matched exactly.
         */
        public final static String IS_DIVORCED = "离异";
        public final static String IS_NOT_MARRIED = "未婚";
        public final static String IS_MARRIED = "已婚";
        public final static String IS_WIDOWED = "丧偶";
    }

    /**
     * 广告来源
     */
    public static class AdvertisementSource {
        /**
         * Same strings as StaticsticsParentPage.WAIT and RESULT.
         */
        public static final String WAIT = "wait";
        public static final String RESULT = "result";
    }

    /**
     * 推荐插入的位置:pay-支付，upload-上传资料前
     */
    public static class RecommendPlace {
        /**
         * Where a recommendation is inserted: at payment or before the data upload.
         */
        public static final String PAY = "pay";
        public static final String UPLOAD = "upload";
    }

    /**
     * 支付来源类型:direct-buy-直接购买，multi-buy-多人购买，support-data-recommend-资料推荐，traveler-list-recommend-护照复印件不完整提示
     */
    public static class PaySourceType {
        /**
         * Hyphenated values that name the path that led to payment.
         */
        public static final String DIRECT_BUY = "direct-buy";
        public static final String MULTI_BUY = "multi-buy";
        public static final String SUPPORT_DATA_RECOMMEND = "support-data-recommend";
        public static final String TRAVELER_LIST_RECOMMEND = "traveler-list-recommend";
    }

}
