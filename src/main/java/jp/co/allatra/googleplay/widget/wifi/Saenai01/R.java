package jp.co.allatra.googleplay.widget.wifi.Saenai01;

public final class R {
    public static final class attr {
    }
    public static final class drawable {
        public static final int auth120_120=0x7f020000;
        public static final int icon=0x7f020001;
        public static final int off_1x1=0x7f020002;
        public static final int off_2x2=0x7f020003;
        public static final int off_4x4=0x7f020004;
        public static final int off_press_1x1=0x7f020005;
        public static final int off_press_2x2=0x7f020006;
        public static final int off_press_4x4=0x7f020007;
        public static final int on_1x1=0x7f020008;
        public static final int on_2x2=0x7f020009;
        public static final int on_4x4=0x7f02000a;
        public static final int on_press_1x1=0x7f02000b;
        public static final int on_press_2x2=0x7f02000c;
        public static final int on_press_4x4=0x7f02000d;
    }
    public static final class id {
        public static final int authImg=0x7f060001;
        public static final int bgImg=0x7f060000;
    }
    public static final class layout {
        public static final int wifi_widget1x1=0x7f030000;
        public static final int wifi_widget2x2=0x7f030001;
        public static final int wifi_widget4x4=0x7f030002;
    }
    public static final class string {
        public static final int app_name=0x7f050000;
        public static final int app_name_1x1=0x7f050001;
        public static final int app_name_2x2=0x7f050002;
        public static final int app_name_4x4=0x7f050003;
        public static final int auth_error_title=0x7f050004;
        public static final int auth_ng=0x7f050005;
        public static final int auth_validity_period=0x7f050006;
        public static final int auth_free_user=0x7f050007;
        public static final int auth_allatra_not_found=0x7f050008;
		public static final int auth_allatra_too_old = 0x7f050009;
    }
    public static final class xml {
        public static final int wifi_widget_1x1=0x7f040000;
        public static final int wifi_widget_2x2=0x7f040001;
        public static final int wifi_widget_4x4=0x7f040002;
    }
}
