package com.ralrevia.main;

public final class R {
    private R() {

    }

    public static final class drawable {
        private drawable() {
        }

        public static final int close = 0x7f040002;
        public static final int ic_launcher = 0x7f040003;
        public static final int title = 0x7f040010;
    }

    public static final class id {
        private id() {
        }

        public static final int closeButton = 0x7f050011;
        public static final int titleImage = 0x7f050031;
        public static final int webView = 0x7f050033;
    }

    public static final class layout {
        private layout() {
        }

        public static final int webview = 0x7f07000f;
    }

    public static final class string {
        private string() {
        }

        public static final int app_name = 0x7f080001;
        public static final int close_button = 0x7f080003;
        public static final int game_view_content_description = 0x7f080005;
        public static final int title_button = 0x7f080007;
    }
}
