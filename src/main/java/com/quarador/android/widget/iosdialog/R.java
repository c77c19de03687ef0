package com.quarador.android.widget.iosdialog;

public final class R {
    private R() {
    }

    public static final class color {
        private color() {
        }

        public static final int ios_bg = 2131099831;
        public static final int ios_blue = 2131099832;
        public static final int ios_btn_normal = 2131099833;
        public static final int ios_btn_press = 2131099834;
        public static final int ios_grey = 2131099835;
        public static final int ios_red = 2131099836;
    }

    public static final class dimen {
        private dimen() {
        }

        public static final int ios_dialog_radius = 2131165382;
        public static final int ios_sheet_dialog_radius = 2131165383;
    }

    public static final class layout {
        private layout() {
        }

        public static final int ios_dialog = 2131493125;
        public static final int ios_sheet_dialog = 2131493126;
        public static final int ios_sheet_item = 2131493127;
    }

    public static final class drawable {
        private drawable() {
        }

        public static final int iosdialog_bg = 2131231238;
        public static final int iosdialog_left_btn_normal = 2131231239;
        public static final int iosdialog_left_btn_press = 2131231240;
        public static final int iosdialog_left_btn_selector = 2131231241;
        public static final int iosdialog_right_btn_normal = 2131231242;
        public static final int iosdialog_right_btn_press = 2131231243;
        public static final int iosdialog_right_btn_selector = 2131231244;
        public static final int iosdialog_sigle_btn_normal = 2131231245;
        public static final int iosdialog_sigle_btn_press = 2131231246;
        public static final int iosdialog_sigle_btn_selector = 2131231247;
        public static final int iossheet_bottom_btn_normal = 2131231248;
        public static final int iossheet_bottom_btn_press = 2131231249;
        public static final int iossheet_bottom_btn_selector = 2131231250;
        public static final int iossheet_middle_btn_normal = 2131231251;
        public static final int iossheet_middle_btn_press = 2131231252;
        public static final int iossheet_middle_btn_selector = 2131231253;
        public static final int iossheet_sigle_btn_normal = 2131231254;
        public static final int iossheet_sigle_btn_press = 2131231255;
        public static final int iossheet_sigle_btn_selector = 2131231256;
        public static final int iossheet_top_btn_normal = 2131231257;
        public static final int iossheet_top_btn_press = 2131231258;
        public static final int iossheet_top_btn_selector = 2131231259;
    }

    public static final class id {
        private id() {
        }

        public static final int btn_cancel = 2131296399;

        public static final int line = 2131296782;
        public static final int title = 2131297376;
        public static final int message_layout = 2131296985;
        public static final int message = 2131296984;
        public static final int cancel_btn = 2131296410;
        public static final int horizontal_line = 2131296670;
        public static final int vertical_line = 2131297566;
        public static final int confirm_btn = 2131296482;
        public static final int dialog_layout = 2131296524;

        public static final int btn_item = 2131296404;
        public static final int btns_panel = 2131296406;
    }

    public static final class style {
        private style() {
        }

        public static final int ios_dialog_style = 2131886822;
        public static final int ios_sheet_anim = 2131886823;
        public static final int ios_sheet_style = 2131886824;
    }

    public static final class string {
        private string() {
        }

        public static final int ios_dialog_default_ok = 2131821356;
        public static final int iossheet_cancel = 2131821357;
    }

    public static final class anim {
        private anim() {
        }

        public static final int iossheet_in = 2130772005;
        public static final int iossheet_out = 2130772006;
    }
}
