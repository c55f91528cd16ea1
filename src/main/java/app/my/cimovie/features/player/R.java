package app.my.cimovie.features.player;

public final class R {
    private R() {}

    public static final class layout {
        public static int exo_player_control_view = 0x7f0c0005;

        private layout() {}
    }

    public static final class id {
        public static int exo_close_button = 0x7f0a0047;
        public static int exo_media_title = 0x7f0a0056;
        public static int exo_top_bar = 0x7f0a0071;

        private id() {}
    }

    public static final class drawable {
        public static int player_btn_bg = 0x7f080067;
        public static int player_top_gradient = 0x7f080068;

        private drawable() {}
    }
}
