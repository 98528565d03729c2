package com.engine.platformsystemaos;

public final class R {


    private R() {
    }

    public static final class drawable {
        public static int action_bar = 0x7f07004f;
        public static int bg_transparent = 0x7f070053;
        public static int close = 0x7f07005c;
        public static int google_play_badge = 0x7f070083;
        public static int graybox = 0x7f070086;
        public static int ic_launcher = 0x7f070087;
        public static int round = 0x7f070098;

        private drawable() {
        }
    }

    public static final class id {
        public static int appinstall = 0x7f080041;
        public static int appinstall_ad = 0x7f080042;
        public static int appinstall_app_icon = 0x7f080043;
        public static int appinstall_body = 0x7f080044;
        public static int appinstall_call_to_action = 0x7f080045;
        public static int appinstall_headline = 0x7f080046;
        public static int appinstall_stars = 0x7f080047;
        public static int contentad_advertiser = 0x7f08006e;
        public static int contentad_body = 0x7f08006f;
        public static int contentad_headline = 0x7f080070;
        public static int contentad_image = 0x7f080071;
        public static int google_play_icon = 0x7f080085;

        private id() {
        }
    }

    public static final class layout {
        public static int ad_app_install = 0x7f0b001c;
        public static int ad_content = 0x7f0b001d;

        private layout() {
        }
    }

    public static final class string {
        public static int gamehelper_app_misconfigured = 0x7f0e005a;
        public static int gamehelper_license_failed = 0x7f0e005b;
        public static int gamehelper_sign_in_failed = 0x7f0e005c;
        public static int gamehelper_unknown_error = 0x7f0e005d;

        private string() {
        }
    }

    public static final class style {
        public static int AppSplash = 0x7f0f0006;
        public static int AppTheme = 0x7f0f0007;

        private style() {
        }
    }
}
