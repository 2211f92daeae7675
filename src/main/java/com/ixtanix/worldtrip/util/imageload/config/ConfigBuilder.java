/*
 * Maps a business image type string to a ready-made Config for that kind of image. getWithType
 * builds a new Config on each call. For most types it sets the same drawable for the loading,
 * empty and error states. Index and banner images also get a RoundCornersShape of 3. The result is
 * passed to the loaders as their config argument.
 */
package com.ixtanix.worldtrip.util.imageload.config;

import com.ixtanix.worldtrip.R;

public class ConfigBuilder {
    /**
     * Type keys accepted by getWithType; the values are matched by the String switch cases.
     */
    public class BusinessImageType {
        public static final String HEAD = "head";
        public static final String INDEX = "index";
        public static final String LIST = "list";
        public static final String BANNER = "banner";
        public static final String MOBILE_CARD = "mobile-card";
        public static final String AIR_TICKET = "air-ticket";
        public static final String TICKET = "ticket";
    }

    /**
     * A null type throws NullPointerException from the String switch. A type with no case returns
     * null, which the loaders treat as having no config.
     */
    public static Config getWithType(String type) {
        Config config = null;
        switch (type) {
            case BusinessImageType.HEAD:  //头像
                config = new Config();
                config.setLoadingImage(R.drawable.default_avatar_120);
                config.setEmptyImage(R.drawable.default_avatar_120);
                config.setErrorImage(R.drawable.default_avatar_120);
                break;
            case BusinessImageType.INDEX:  //首页
                config = new Config();
                config.setLoadingImage(R.drawable.placeholder_match_default);
                config.setEmptyImage(R.drawable.placeholder_match_default);
                config.setErrorImage(R.drawable.placeholder_match_default);
                config.setShape(new RoundCornersShape(3));
                break;
            case BusinessImageType.LIST:  //列表
                config = new Config();
                config.setLoadingImage(R.drawable.placeholder_match_default);
                config.setEmptyImage(R.drawable.placeholder_match_default);
                config.setErrorImage(R.drawable.placeholder_match_default);
                break;
            // Banner sets only the shape, so its three drawable ids stay 0, the same as with a
            // null config.
            case BusinessImageType.BANNER:  //轮播图
                config = new Config();
                config.setShape(new RoundCornersShape(3));
                break;
            // Ticket, air ticket and mobile card each reuse one product drawable for all three
            // states.
            case BusinessImageType.TICKET:  //门票
                config = new Config();
                config.setLoadingImage(R.drawable.product_tickets);
                config.setEmptyImage(R.drawable.product_tickets);
                config.setErrorImage(R.drawable.product_tickets);
                break;
            case BusinessImageType.AIR_TICKET:  //机票
                config = new Config();
                config.setLoadingImage(R.drawable.product_air_ticket);
                config.setEmptyImage(R.drawable.product_air_ticket);
                config.setErrorImage(R.drawable.product_air_ticket);
                break;
            case BusinessImageType.MOBILE_CARD:  //卡
                config = new Config();
                config.setLoadingImage(R.drawable.product_sim_card);
                config.setEmptyImage(R.drawable.product_sim_card);
                config.setErrorImage(R.drawable.product_sim_card);
                break;
        }
        return config;
    }
}
