package ctrip.android.oauth;

public final class R {
    private R() {}

    public static final class color {
        public static final int common_bg_btn_disable = 0x7f0600f9;
        public static final int common_bg_search_btn_normal = 0x7f0600fb;
        public static final int common_bg_search_btn_pressed = 0x7f0600fc;
        public static final int transparent = 0x7f06034c;

        private color() {}
    }

    public static final class drawable {
        public static final int common_btn_back_arrow = 0x7f08020b;
        public static final int common_btn_search_selector = 0x7f080227;
        public static final int common_btn_title_left_bg_selector = 0x7f08022f;
        public static final int common_ico_no_network = 0x7f0802e1;
        public static final int common_network_unstable = 0x7f0803aa;
        public static final int common_titlebar_bg = 0x7f0803ff;

        private drawable() {}
    }

    public static final class id {
        public static final int common_titleview_btn_left = 0x7f0a02cf;
        public static final int common_titleview_text = 0x7f0a02da;
        public static final int left_btn_back_arrow = 0x7f0a0550;

        private id() {}
    }

    public static final class layout {
        public static final int common_topbar_layout = 0x7f0d01be;

        private layout() {}
    }

    public static final class string {
        public static final int app_name = 0x7f11002a;

        private string() {}
    }
}
