package com.mx.dorlabex.ecorporationet;

public final class R {
    private R() {
    }

    public static final class anim {
        public static int turn_round = 2130772010;

        private anim() {
        }
    }

    public static final class color {
        public static int colorAccent = 2131034161;
        public static int colorPrimary = 2131034162;
        public static int colorPrimaryDark = 2131034163;
        public static int color_black = 2131034164;
        public static int color_btn_danger = 2131034165;
        public static int color_btn_disabled = 2131034166;
        public static int color_btn_info = 2131034167;
        public static int color_btn_success = 2131034168;
        public static int color_btn_warning = 2131034169;
        public static int ic_launcher_background = 2131034229;

        private color() {
        }
    }

    public static final class dimen {
        public static int fab_margin = 2131099794;

        private dimen() {
        }
    }

    public static final class drawable {
        public static int car = 2131165316;
        public static int custom_border = 2131165336;
        public static int edit_text_design = 2131165342;
        public static int ic_launcher_background = 2131165349;
        public static int ic_launcher_foreground = 2131165350;
        public static int reload = 2131165430;

        private drawable() {
        }
    }

    public static final class id {
        public static int FullLayout = 2131230725;
        public static int LayoutGlass = 2131230726;
        public static int action_share = 2131230786;
        public static int adView = 2131230790;
        public static int btnGetStatus = 2131230819;
        public static int btnReload = 2131230820;
        public static int textView = 2131231140;
        public static int textView2 = 2131231141;
        public static int txtInfo = 2131231167;
        public static int txtMessage = 2131231168;
        public static int txtPlate = 2131231169;
        public static int txtStatus = 2131231170;
        public static int webView = 2131231183;

        private id() {
        }
    }

    public static final class layout {
        public static int activity_main = 2131427356;

        private layout() {
        }
    }

    public static final class menu {
        public static int menu_main = 2131558400;

        private menu() {
        }
    }

    public static final class mipmap {
        public static int ic_launcher = 2131623936;
        public static int ic_launcher_foreground = 2131623937;
        public static int ic_launcher_round = 2131623938;

        private mipmap() {
        }
    }

    public static final class string {
        public static int Intersticial_ad_unit_id = 2131755008;
        public static int action_settings = 2131755036;
        public static int app_admob_id = 2131755038;
        public static int app_name = 2131755039;
        public static int banner_ad_unit_id = 2131755041;
        public static int butterfly_html = 2131755048;
        public static int errorAccessInternet = 2131755072;
        public static int no_such_page = 2131755186;
        public static int share = 2131755213;
        public static int share_options = 2131755214;
        public static int title_activity_settings = 2131755218;
        public static int url = 2131755219;

        private string() {
        }
    }

    public static final class style {
        public static int AppTheme = 2131820553;

        private style() {
        }
    }
}
