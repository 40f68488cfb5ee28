package androidx.core;

public final class R {

    private R() {
    }

    public static final class attr {

        public static final int alpha = 0x7f03002c;
        public static final int font = 0x7f0300d2;
        public static final int fontProviderAuthority = 0x7f0300d4;
        public static final int fontProviderCerts = 0x7f0300d5;
        public static final int fontProviderFetchStrategy = 0x7f0300d6;
        public static final int fontProviderFetchTimeout = 0x7f0300d7;
        public static final int fontProviderPackage = 0x7f0300d8;
        public static final int fontProviderQuery = 0x7f0300d9;
        public static final int fontStyle = 0x7f0300da;
        public static final int fontVariationSettings = 0x7f0300db;
        public static final int fontWeight = 0x7f0300dc;
        public static final int ttcIndex = 0x7f030227;



        private attr() {
        }
    }

    public static final class color {

        public static final int notification_action_color_filter = 0x7f050096;
        public static final int notification_icon_bg_color = 0x7f050097;
        public static final int ripple_material_light = 0x7f0500a9;
        public static final int secondary_text_default_material_light = 0x7f0500ac;


        private color() {
        }
    }

    public static final class dimen {

        public static final int compat_button_inset_horizontal_material = 0x7f06004d;
        public static final int compat_button_inset_vertical_material = 0x7f06004e;
        public static final int compat_button_padding_horizontal_material = 0x7f06004f;
        public static final int compat_button_padding_vertical_material = 0x7f060050;
        public static final int compat_control_corner_material = 0x7f060051;
        public static final int compat_notification_large_icon_max_height = 0x7f060052;
        public static final int compat_notification_large_icon_max_width = 0x7f060053;
        public static final int notification_action_icon_size = 0x7f0601c0;
        public static final int notification_action_text_size = 0x7f0601c1;
        public static final int notification_big_circle_margin = 0x7f0601c2;
        public static final int notification_content_margin_start = 0x7f0601c3;
        public static final int notification_large_icon_height = 0x7f0601c4;
        public static final int notification_large_icon_width = 0x7f0601c5;
        public static final int notification_main_column_padding_top = 0x7f0601c6;
        public static final int notification_media_narrow_margin = 0x7f0601c7;
        public static final int notification_right_icon_size = 0x7f0601c8;
        public static final int notification_right_side_padding_top = 0x7f0601c9;
        public static final int notification_small_icon_background_padding = 0x7f0601ca;
        public static final int notification_small_icon_size_as_large = 0x7f0601cb;
        public static final int notification_subtext_size = 0x7f0601cc;
        public static final int notification_top_pad = 0x7f0601cd;
        public static final int notification_top_pad_large_text = 0x7f0601ce;

        private dimen() {
        }
    }

    public static final class drawable {

        public static final int notification_action_background = 0x7f0700b8;
        public static final int notification_bg = 0x7f0700b9;
        public static final int notification_bg_low = 0x7f0700ba;
        public static final int notification_bg_low_normal = 0x7f0700bb;
        public static final int notification_bg_low_pressed = 0x7f0700bc;
        public static final int notification_bg_normal = 0x7f0700bd;
        public static final int notification_bg_normal_pressed = 0x7f0700be;
        public static final int notification_icon_background = 0x7f0700bf;
        public static final int notification_template_icon_bg = 0x7f0700c0;
        public static final int notification_template_icon_low_bg = 0x7f0700c1;
        public static final int notification_tile_bg = 0x7f0700c2;
        public static final int notify_panel_notification_icon_bg = 0x7f0700c3;

        private drawable() {
        }
    }

    public static final class id {

        public static final int action_container = 0x7f090016;
        public static final int action_divider = 0x7f090018;
        public static final int action_image = 0x7f09001c;
        public static final int action_text = 0x7f090022;
        public static final int actions = 0x7f090023;
        public static final int async = 0x7f090035;
        public static final int blocking = 0x7f090041;
        public static final int chronometer = 0x7f090058;
        public static final int forever = 0x7f090094;
        public static final int icon = 0x7f0900ba;
        public static final int icon_group = 0x7f0900bd;
        public static final int info = 0x7f0900c3;
        public static final int italic = 0x7f0900c9;
        public static final int line1 = 0x7f0900fb;
        public static final int line3 = 0x7f0900fc;
        public static final int normal = 0x7f09011e;
        public static final int notification_background = 0x7f09011f;
        public static final int notification_main_column = 0x7f090120;
        public static final int notification_main_column_container = 0x7f090121;
        public static final int right_icon = 0x7f090137;
        public static final int right_side = 0x7f090138;
        public static final int tag_transition_group = 0x7f090167;
        public static final int tag_unhandled_key_event_manager = 0x7f090168;
        public static final int tag_unhandled_key_listeners = 0x7f090169;
        public static final int text = 0x7f09016a;
        public static final int text2 = 0x7f09016b;
        public static final int time = 0x7f09016f;
        public static final int title = 0x7f090170;
        // Read by androidx.core 1.1.0, which viewpager2 needs; outside aapt's range of ids.
        public static final int accessibility_action_clickable_span = 0x7f09ff00;
        public static final int accessibility_custom_action_0 = 0x7f09ff01;
        public static final int accessibility_custom_action_1 = 0x7f09ff02;
        public static final int accessibility_custom_action_2 = 0x7f09ff03;
        public static final int accessibility_custom_action_3 = 0x7f09ff04;
        public static final int accessibility_custom_action_4 = 0x7f09ff05;
        public static final int accessibility_custom_action_5 = 0x7f09ff06;
        public static final int accessibility_custom_action_6 = 0x7f09ff07;
        public static final int accessibility_custom_action_7 = 0x7f09ff08;
        public static final int accessibility_custom_action_8 = 0x7f09ff09;
        public static final int accessibility_custom_action_9 = 0x7f09ff0a;
        public static final int accessibility_custom_action_10 = 0x7f09ff0b;
        public static final int accessibility_custom_action_11 = 0x7f09ff0c;
        public static final int accessibility_custom_action_12 = 0x7f09ff0d;
        public static final int accessibility_custom_action_13 = 0x7f09ff0e;
        public static final int accessibility_custom_action_14 = 0x7f09ff0f;
        public static final int accessibility_custom_action_15 = 0x7f09ff10;
        public static final int accessibility_custom_action_16 = 0x7f09ff11;
        public static final int accessibility_custom_action_17 = 0x7f09ff12;
        public static final int accessibility_custom_action_18 = 0x7f09ff13;
        public static final int accessibility_custom_action_19 = 0x7f09ff14;
        public static final int accessibility_custom_action_20 = 0x7f09ff15;
        public static final int accessibility_custom_action_21 = 0x7f09ff16;
        public static final int accessibility_custom_action_22 = 0x7f09ff17;
        public static final int accessibility_custom_action_23 = 0x7f09ff18;
        public static final int accessibility_custom_action_24 = 0x7f09ff19;
        public static final int accessibility_custom_action_25 = 0x7f09ff1a;
        public static final int accessibility_custom_action_26 = 0x7f09ff1b;
        public static final int accessibility_custom_action_27 = 0x7f09ff1c;
        public static final int accessibility_custom_action_28 = 0x7f09ff1d;
        public static final int accessibility_custom_action_29 = 0x7f09ff1e;
        public static final int accessibility_custom_action_30 = 0x7f09ff1f;
        public static final int accessibility_custom_action_31 = 0x7f09ff20;
        public static final int dialog_button = 0x7f09ff21;
        public static final int tag_accessibility_actions = 0x7f09ff22;
        public static final int tag_accessibility_clickable_spans = 0x7f09ff23;
        public static final int tag_accessibility_heading = 0x7f09ff24;
        public static final int tag_accessibility_pane_title = 0x7f09ff25;
        public static final int tag_screen_reader_focusable = 0x7f09ff26;

        private id() {
        }
    }

    public static final class integer {

        public static final int status_bar_notification_info_maxnum = 0x7f0a0027;


        private integer() {
        }
    }

    public static final class layout {

        public static final int notification_action = 0x7f0b0072;
        public static final int notification_action_tombstone = 0x7f0b0073;
        public static final int notification_template_custom_big = 0x7f0b007a;
        public static final int notification_template_icon_group = 0x7f0b007b;
        public static final int notification_template_part_chronometer = 0x7f0b007f;
        public static final int notification_template_part_time = 0x7f0b0080;
        public static final int custom_dialog = 0x7f0bff00;

        private layout() {
        }
    }

    public static final class string {

        public static final int status_bar_notification_info_overflow = 0x7f0e0067;


        private string() {
        }
    }

    public static final class style {

        public static final int TextAppearance_Compat_Notification = 0x7f0f011d;
        public static final int TextAppearance_Compat_Notification_Info = 0x7f0f011e;
        public static final int TextAppearance_Compat_Notification_Line2 = 0x7f0f0120;
        public static final int TextAppearance_Compat_Notification_Time = 0x7f0f0123;
        public static final int TextAppearance_Compat_Notification_Title = 0x7f0f0125;
        public static final int Widget_Compat_NotificationActionContainer = 0x7f0f01b1;
        public static final int Widget_Compat_NotificationActionText = 0x7f0f01b2;


        private style() {
        }
    }

    public static final class styleable {

        public static final int ColorStateListItem_alpha = 0x00000002;
        public static final int ColorStateListItem_android_alpha = 0x00000001;
        public static final int ColorStateListItem_android_color = 0x00000000;
        public static final int FontFamilyFont_android_font = 0x00000000;
        public static final int FontFamilyFont_android_fontStyle = 0x00000002;
        public static final int FontFamilyFont_android_fontVariationSettings = 0x00000004;
        public static final int FontFamilyFont_android_fontWeight = 0x00000001;
        public static final int FontFamilyFont_android_ttcIndex = 0x00000003;
        public static final int FontFamilyFont_font = 0x00000005;
        public static final int FontFamilyFont_fontStyle = 0x00000006;
        public static final int FontFamilyFont_fontVariationSettings = 0x00000007;
        public static final int FontFamilyFont_fontWeight = 0x00000008;
        public static final int FontFamilyFont_ttcIndex = 0x00000009;
        public static final int FontFamily_fontProviderAuthority = 0x00000000;
        public static final int FontFamily_fontProviderCerts = 0x00000001;
        public static final int FontFamily_fontProviderFetchStrategy = 0x00000002;
        public static final int FontFamily_fontProviderFetchTimeout = 0x00000003;
        public static final int FontFamily_fontProviderPackage = 0x00000004;
        public static final int FontFamily_fontProviderQuery = 0x00000005;
        public static final int GradientColorItem_android_color = 0x00000000;
        public static final int GradientColorItem_android_offset = 0x00000001;
        public static final int GradientColor_android_centerColor = 0x00000007;
        public static final int GradientColor_android_centerX = 0x00000003;
        public static final int GradientColor_android_centerY = 0x00000004;
        public static final int GradientColor_android_endColor = 0x00000001;
        public static final int GradientColor_android_endX = 0x0000000a;
        public static final int GradientColor_android_endY = 0x0000000b;
        public static final int GradientColor_android_gradientRadius = 0x00000005;
        public static final int GradientColor_android_startColor = 0x00000000;
        public static final int GradientColor_android_startX = 0x00000008;
        public static final int GradientColor_android_startY = 0x00000009;
        public static final int GradientColor_android_tileMode = 0x00000006;
        public static final int GradientColor_android_type = 0x00000002;
        public static final int ColorStateListItem[] = {
                0x010101a5, 0x0101031f, 0x7f03002c
        };
        public static final int FontFamily[] = {
                0x7f0300d4, 0x7f0300d5, 0x7f0300d6, 0x7f0300d7, 0x7f0300d8, 0x7f0300d9
        };
        public static final int FontFamilyFont[] = {
                0x01010532, 0x01010533, 0x0101053f, 0x0101056f, 0x01010570, 0x7f0300d2, 0x7f0300da, 0x7f0300db,
                0x7f0300dc, 0x7f030227
        };
        public static final int GradientColor[] = {
                0x0101019d, 0x0101019e, 0x010101a1, 0x010101a2, 0x010101a3, 0x010101a4, 0x01010201, 0x0101020b,
                0x01010510, 0x01010511, 0x01010512, 0x01010513
        };
        public static final int GradientColorItem[] = {
                0x010101a5, 0x01010514
        };



        private styleable() {
        }
    }


}
