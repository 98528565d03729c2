package com.engine.iab;

public final class R {
    public static final class drawable {
        public static int ic_launcher = 2131165327;
    }

    public static final class style {
        public static int AppBaseTheme = 2131689477;
        public static int AppTheme = 2131689479;
    }
}
