package com.dravotro.android;

public final class R {

    public static final class attr {
        public static final int dravoTro_gravity=0x7f0101c9;
        public static final int dravoTro_animationDuration=0x7f0101ca;
        public static final int dravoTro_unselectedAlpha=0x7f0101cb;
        public static final int dravoTro_spacing=0x7f0101cc;
        public static final int dravoTro_selectedScale=0x7f0101cd;
        public static final int dravoTro_scalePivot=0x7f0101ce;
    }
    public static final class id {
        public static final int top=0x7f100039;
        public static final int bottom=0x7f100035;
        public static final int center=0x7f10004a;
    }
    public static final class styleable {
        public static final int[] DravoTro={ 0x7f0101c9, 0x7f0101ca, 0x7f0101cb, 0x7f0101cc, 0x7f0101cd, 0x7f0101ce };
        //The index of the attribute in the style
        public static final int DravoTro_dravoTro_gravity=0;
        public static final int DravoTro_dravoTro_animationDuration=1;
        public static final int DravoTro_dravoTro_unselectedAlpha=2;
        public static final int DravoTro_dravoTro_spacing=3;
        public static final int DravoTro_dravoTro_selectedScale=4;
        public static final int DravoTro_dravoTro_scalePivot=5;
    }
}
