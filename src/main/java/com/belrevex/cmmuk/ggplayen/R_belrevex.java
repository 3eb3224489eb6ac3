/*
 * The app's resource ids (made by aapt in R) in extendable classes, so that each module's R alias
 * class can extend the matching type here. Only the ids that the code uses are listed.
 */
package com.belrevex.cmmuk.ggplayen;

/**
 * Each nested class mirrors one resource type of the generated R class. Each constant only copies
 * the R field of the same name, so if a resource is renamed or removed, this class stops compiling
 * instead of failing at run time.
 */
public class R_belrevex {
    /**
     * The classes with no members still give every resource type a class to extend. To expose
     * another id, declare a constant here that reads the same name from R.
     */
    public static class attr {
    }

    public static class color {
    }

    public static class dimen {
    }

    public static class style {
        /**
         * The dialog theme id, taken unchanged from R like every other constant here.
         */
        public static final int Theme_AppCompat_DayNight_Dialog_Alert = R.style.Theme_AppCompat_DayNight_Dialog_Alert;
    }

    public static class styleable {
    }

    public static class drawable {
        /**
         * The three login drawables pair with the hl_login_google, hl_login_facebook and
         * hl_login_vk strings in the string class; the guest login has a string but no drawable
         * here.
         */
        public static final int hl_login_google = R.drawable.hl_login_google;
        public static final int hl_login_facebook = R.drawable.hl_login_facebook;
        public static final int hl_login_vk = R.drawable.hl_login_vk;
    }

    public static class id {
        public static final int id_content = R.id.id_content;
        public static final int hl_web_loading = R.id.hl_web_loading;
    }

    public static class integer {
    }

    public static class layout {
        public static final int hl_loading = R.layout.hl_loading;
    }

    public static class string {
        /**
         * The string ids keep their R names exactly, so any class that extends this one sees the
         * same names that R uses.
         */
        public static final int hl_bind_channel_binded = R.string.hl_bind_channel_binded;
        public static final int hl_bind_channel_uid_used = R.string.hl_bind_channel_uid_used;
        public static final int hl_bind_channel_uid_new = R.string.hl_bind_channel_uid_new;
        public static final int hl_bind_channel_success = R.string.hl_bind_channel_success;
        public static final int hl_dialog_exit_ok = R.string.hl_dialog_exit_ok;
        public static final int hl_dialog_exit_close = R.string.hl_dialog_exit_close;
        public static final int hl_dialog_exit_msg = R.string.hl_dialog_exit_msg;
        public static final int hl_facebook_login_initfail = R.string.hl_facebook_login_initfail;
        public static final int hl_login_guest = R.string.hl_login_guest;
        public static final int hl_login_google = R.string.hl_login_google;
        public static final int hl_login_facebook = R.string.hl_login_facebook;
        public static final int hl_login_vk = R.string.hl_login_vk;
        public static final int hl_account_uid = R.string.hl_account_uid;
        public static final int hl_account_bound = R.string.hl_account_bound;
        public static final int hl_account_switch = R.string.hl_account_switch;
        public static final int hl_pay_card_number = R.string.hl_pay_card_number;
        public static final int hl_pay_pay = R.string.hl_pay_pay;
        public static final int hl_pay_cancel = R.string.hl_pay_cancel;
        public static final int hl_float_account = R.string.hl_float_account;
    }

    public static class anim {
    }

    public static class xml {
    }

    public static class interpolator {
    }

    public static class bool {
    }

    public static class animator {
    }

    public static class plurals {
    }
}
