package com.dramevik.app;

public final class R {

    public static final class color {
        public static int ic_launcher_background = 2131099711;

        private color() {
        }
    }

    public static final class drawable {
        public static int ic_launcher_foreground = 2131230902;
        public static int launch_background = 2131230903;
        public static int tv_banner = 2131230996;

        private drawable() {
        }
    }

    public static final class mipmap {
        public static int ic_launcher = 2131623936;

        private mipmap() {
        }
    }

    public static final class style {
        public static int LaunchTheme = 2131820738;
        public static int NormalTheme = 2131820739;

        private style() {
        }
    }

    public static final class xml {
        public static int backup_rules = 2131951616;
        public static int data_extraction_rules = 2131951617;
        public static int network_security_config = 2131951619;

        private xml() {
        }
    }

    private R() {
    }
}
