package com.white.slidingtablayout;

public final class R {

    public static final class attr {
        public static final int divider_padding = 2130771969;
        public static final int divider_width = 2130771970;
        public static final int indicator_anim_duration = 2130771974;
        public static final int indicator_anim_enable = 2130771975;
        public static final int indicator_bounce_enable = 2130771976;
        public static final int indicator_corner_radius = 2130771978;
        public static final int indicator_gravity = 2130771979;
        public static final int indicator_height = 2130771980;
        public static final int indicator_margin_bottom = 2130771981;
        public static final int indicator_margin_left = 2130771982;
        public static final int indicator_margin_right = 2130771983;
        public static final int indicator_margin_top = 2130771984;
        public static final int indicator_style = 2130771985;
        public static final int indicator_width = 2130771986;
        public static final int indicator_width_equal_title = 2130771987;
        public static final int tab_TextAllCaps = 2130771989;
        public static final int tab_TextBold = 2130771990;
        public static final int tab_TextSelectColor = 2130771991;
        public static final int tab_TextUnselectColor = 2130771992;
        public static final int tab_padding = 2130771993;
        public static final int tab_space_equal = 2130771994;
        public static final int tab_textSelectSize = 2130771995;
        public static final int tab_textSize = 2130771996;
        public static final int tab_width = 2130771997;
        public static final int underline_gravity = 2130772000;
        public static final int underline_height = 2130772001;
        public static final int divider_color = 2130771968;
        public static final int indicator_color = 2130771977;
        public static final int underline_color = 2130771999;
    }

    public static final class id {
        public static final int iv_tab_icon = 2131755778;
        public static final int ll_tap = 2131755777;
        public static final int tv_tab_title = 2131755779;

        public static final int BLOCK = 2131755033;
        public static final int BOTH = 2131755036;
        public static final int BOTTOM = 2131755031;
        public static final int NONE = 2131755037;
        public static final int NORMAL = 2131755034;
        public static final int SELECT = 2131755038;
        public static final int TOP = 2131755032;
        public static final int TRIANGLE = 2131755035;
    }

    public static final class layout {
        public static final int layout_tab = 2130968886;
    }

    public static final class string {
        public static final int app_name = 2131296360;
    }

    public static final class styleable {
        public static final int[] SlidingTabLayout = {2130771968, 2130771969, 2130771970, 2130771977, 2130771978, 2130771979, 2130771980, 2130771981, 2130771982, 2130771983, 2130771984, 2130771985, 2130771986, 2130771987, 2130771989, 2130771990, 2130771991, 2130771992, 2130771993, 2130771994, 2130771995, 2130771996, 2130771997, 2130771999, 2130772000, 2130772001};
        public static final int SlidingTabLayout_divider_color = 0;
        public static final int SlidingTabLayout_divider_padding = 1;
        public static final int SlidingTabLayout_divider_width = 2;
        public static final int SlidingTabLayout_indicator_color = 3;
        public static final int SlidingTabLayout_indicator_corner_radius = 4;
        public static final int SlidingTabLayout_indicator_gravity = 5;
        public static final int SlidingTabLayout_indicator_height = 6;
        public static final int SlidingTabLayout_indicator_margin_bottom = 7;
        public static final int SlidingTabLayout_indicator_margin_left = 8;
        public static final int SlidingTabLayout_indicator_margin_right = 9;
        public static final int SlidingTabLayout_indicator_margin_top = 10;
        public static final int SlidingTabLayout_indicator_style = 11;
        public static final int SlidingTabLayout_indicator_width = 12;
        public static final int SlidingTabLayout_indicator_width_equal_title = 13;
        public static final int SlidingTabLayout_tab_TextAllCaps = 14;
        public static final int SlidingTabLayout_tab_TextBold = 15;
        public static final int SlidingTabLayout_tab_TextSelectColor = 16;
        public static final int SlidingTabLayout_tab_TextUnselectColor = 17;
        public static final int SlidingTabLayout_tab_padding = 18;
        public static final int SlidingTabLayout_tab_space_equal = 19;
        public static final int SlidingTabLayout_tab_textSelectSize = 20;
        public static final int SlidingTabLayout_tab_textSize = 21;
        public static final int SlidingTabLayout_tab_width = 22;
        public static final int SlidingTabLayout_underline_color = 23;
        public static final int SlidingTabLayout_underline_gravity = 24;
        public static final int SlidingTabLayout_underline_height = 25;
    }
}
