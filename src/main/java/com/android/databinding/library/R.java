package com.android.databinding.library;

public final class R {

    private R() {}

    public final static class attr {

        private attr() {}

        public final static int font = 2130968862;

        public final static int fontProviderAuthority = 2130968864;

        public final static int fontProviderCerts = 2130968865;

        public final static int fontProviderFetchStrategy = 2130968866;

        public final static int fontProviderFetchTimeout = 2130968867;

        public final static int fontProviderPackage = 2130968868;

        public final static int fontProviderQuery = 2130968869;

        public final static int fontStyle = 2130968870;

        public final static int fontWeight = 2130968872;
    }

    public final static class bool {

        private bool() {}

        public final static int abc_action_bar_embed_tabs = 2131034112;
    }

    public final static class color {

        private color() {}

        public final static int notification_action_color_filter = 2131099911;

        public final static int notification_icon_bg_color = 2131099912;

        public final static int ripple_material_light = 2131099929;

        public final static int secondary_text_default_material_light = 2131099933;
    }

    public final static class dimen {

        private dimen() {}

        public final static int compat_button_inset_horizontal_material = 2131165303;

        public final static int compat_button_inset_vertical_material = 2131165304;

        public final static int compat_button_padding_horizontal_material = 2131165305;

        public final static int compat_button_padding_vertical_material = 2131165306;

        public final static int compat_control_corner_material = 2131165307;

        public final static int notification_action_icon_size = 2131165548;

        public final static int notification_action_text_size = 2131165549;

        public final static int notification_big_circle_margin = 2131165550;

        public final static int notification_content_margin_start = 2131165551;

        public final static int notification_large_icon_height = 2131165552;

        public final static int notification_large_icon_width = 2131165553;

        public final static int notification_main_column_padding_top = 2131165554;

        public final static int notification_media_narrow_margin = 2131165555;

        public final static int notification_right_icon_size = 2131165556;

        public final static int notification_right_side_padding_top = 2131165557;

        public final static int notification_small_icon_background_padding = 2131165558;

        public final static int notification_small_icon_size_as_large = 2131165559;

        public final static int notification_subtext_size = 2131165560;

        public final static int notification_top_pad = 2131165561;

        public final static int notification_top_pad_large_text = 2131165562;
    }

    public final static class drawable {

        private drawable() {}

        public final static int notification_action_background = 2131231060;

        public final static int notification_bg = 2131231061;

        public final static int notification_bg_low = 2131231062;

        public final static int notification_bg_low_normal = 2131231063;

        public final static int notification_bg_low_pressed = 2131231064;

        public final static int notification_bg_normal = 2131231065;

        public final static int notification_bg_normal_pressed = 2131231066;

        public final static int notification_icon_background = 2131231067;

        public final static int notification_template_icon_bg = 2131231068;

        public final static int notification_template_icon_low_bg = 2131231069;

        public final static int notification_tile_bg = 2131231070;

        public final static int notify_panel_notification_icon_bg = 2131231071;
    }

    public final static class id {

        private id() {}

        public final static int action_container = 2131296271;

        public final static int action_divider = 2131296273;

        public final static int action_image = 2131296274;

        public final static int action_text = 2131296281;

        public final static int actions = 2131296282;

        public final static int async = 2131296300;

        public final static int blocking = 2131296308;

        public final static int chronometer = 2131296390;

        // Assigned in a static block so it is not inlined as a compile-time constant
        public final static int dataBinding;

        static {
            dataBinding = 2131296413;
        }

        public final static int forever = 2131296484;

        public final static int icon = 2131296513;

        public final static int icon_group = 2131296514;

        public final static int info = 2131296532;

        public final static int italic = 2131296536;

        public final static int line1 = 2131296562;

        public final static int line3 = 2131296563;

        public final static int normal = 2131296606;

        public final static int notification_background = 2131296608;

        public final static int notification_main_column = 2131296609;

        public final static int notification_main_column_container = 2131296610;

        public final static int right_icon = 2131296677;

        public final static int right_side = 2131296678;

        public final static int text = 2131296768;

        public final static int text2 = 2131296769;

        public final static int time = 2131296791;

        public final static int title = 2131296794;
    }

    public final static class integer {

        private integer() {}

        public final static int status_bar_notification_info_maxnum = 2131361812;
    }

    public final static class layout {

        private layout() {}

        public final static int notification_action = 2131493051;

        public final static int notification_action_tombstone = 2131493052;

        public final static int notification_template_custom_big = 2131493059;

        public final static int notification_template_icon_group = 2131493060;

        public final static int notification_template_part_chronometer = 2131493064;

        public final static int notification_template_part_time = 2131493065;
    }

    public final static class string {

        private string() {}

        public final static int status_bar_notification_info_overflow = 2131821022;
    }

    public final static class style {

        private style() {}

        public final static int TextAppearance_Compat_Notification = 2131886402;

        public final static int TextAppearance_Compat_Notification_Info = 2131886403;

        public final static int TextAppearance_Compat_Notification_Line2 = 2131886405;

        public final static int TextAppearance_Compat_Notification_Time = 2131886408;

        public final static int TextAppearance_Compat_Notification_Title = 2131886410;

        public final static int Widget_Compat_NotificationActionContainer = 2131886589;

        public final static int Widget_Compat_NotificationActionText = 2131886590;
    }

    public final static class styleable {

        private styleable() {}

        public final static int[] FontFamily = {
            R.attr.fontProviderAuthority, R.attr.fontProviderCerts, R.attr.fontProviderFetchStrategy, R.attr.fontProviderFetchTimeout, R.attr.fontProviderPackage, R.attr.fontProviderQuery
        };

        public final static int FontFamily_fontProviderAuthority = 0;

        public final static int FontFamily_fontProviderCerts = 1;

        public final static int FontFamily_fontProviderFetchStrategy = 2;

        public final static int FontFamily_fontProviderFetchTimeout = 3;

        public final static int FontFamily_fontProviderPackage = 4;

        public final static int FontFamily_fontProviderQuery = 5;

        public final static int[] FontFamilyFont = {
            android.R.attr.font, android.R.attr.fontWeight, android.R.attr.fontStyle, android.R.attr.ttcIndex, android.R.attr.fontVariationSettings, R.attr.font, R.attr.fontStyle, 2130968871, R.attr.fontWeight, 2130969273
        };

        public final static int FontFamilyFont_android_font = 0;

        public final static int FontFamilyFont_android_fontStyle = 2;

        public final static int FontFamilyFont_android_fontVariationSettings = 4;

        public final static int FontFamilyFont_android_fontWeight = 1;

        public final static int FontFamilyFont_android_ttcIndex = 3;

        public final static int FontFamilyFont_font = 5;

        public final static int FontFamilyFont_fontStyle = 6;

        public final static int FontFamilyFont_fontVariationSettings = 7;

        public final static int FontFamilyFont_fontWeight = 8;

        public final static int FontFamilyFont_ttcIndex = 9;
    }
}
