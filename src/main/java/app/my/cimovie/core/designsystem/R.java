package app.my.cimovie.core.designsystem;

public final class R {
    private R() {}

    public static final class drawable {
        public static int fast_server = 2131230802;
        public static int ic_app_logo = 2131230803;
        public static int server_1 = 2131230825;
        public static int server_2 = 2131230826;
        public static int server_3 = 2131230827;

        private drawable() {}
    }

    public static final class font {
        public static int bold = 2131296256;
        public static int medium = 2131296257;
        public static int regular = 2131296258;

        private font() {}
    }
}
