package ru.drarovio.affirmations;

public final class R {
    public static final class array {
        public static final int category=0x7f050003;
        public static final int sett_message_places=0x7f050004;
        public static final int sett_widget_action=0x7f050001;
        public static final int sett_widget_font_size=0x7f050005;
        public static final int sett_widget_theme=0x7f050007;
        public static final int sett_widget_theme_text=0x7f050006;
        public static final int sett_widget_update=0x7f050000;
        public static final int sex=0x7f050002;
    }
    public static final class attr {
    }
    public static final class drawable {
        public static final int background_round_black_fl=0x7f020000;
        public static final int background_round_black_tr=0x7f020001;
        public static final int background_round_white_fl=0x7f020002;
        public static final int background_round_white_tr=0x7f020003;
        public static final int body_w=0x7f020004;
        public static final int food=0x7f020005;
        public static final int health=0x7f020006;
        public static final int icon=0x7f020007;
        public static final int love_sex=0x7f020008;
        public static final int luck=0x7f020009;
        public static final int marriage=0x7f02000a;
        public static final int no_alcohol=0x7f02000b;
        public static final int no_smoking=0x7f02000c;
        public static final int pregnancy=0x7f02000d;
        public static final int protection=0x7f02000e;
        public static final int self_esteem=0x7f02000f;
        public static final int stress=0x7f020010;
        public static final int target=0x7f020011;
        public static final int title=0x7f020012;
        public static final int title_icon=0x7f020013;
        public static final int vision=0x7f020014;
        public static final int wealth=0x7f020015;
        public static final int weight=0x7f020016;
        public static final int women=0x7f020017;
    }
    public static final class id {
        public static final int button1=0x7f090001;
        public static final int button10=0x7f090003;
        public static final int button5=0x7f090002;
        public static final int buttonClose=0x7f090004;
        public static final int color_picker_view=0x7f09000d;
        public static final int contentFragments=0x7f09000b;
        public static final int contentFrame=0x7f090010;
        public static final int contentFrameReklama=0x7f090007;
        public static final int contentList=0x7f090012;
        public static final int errorFrame=0x7f090016;
        public static final int errorText=0x7f090017;
        public static final int fragmentList=0x7f090008;
        public static final int fragmentListContent=0x7f090006;
        public static final int fragmentListFeature=0x7f09000a;
        public static final int item_about=0x7f09002c;
        public static final int item_rules=0x7f09002a;
        public static final int item_settings=0x7f09002b;
        public static final int listFrame=0x7f090011;
        public static final int listItemImage=0x7f090023;
        public static final int listItemImageIcon=0x7f090020;
        public static final int listItemSLayout=0x7f09001f;
        public static final int listItemText=0x7f090024;
        public static final int listItemTextStatus=0x7f090021;
        public static final int listLayout=0x7f090005;
        public static final int loaderText=0x7f09001b;
        public static final int mainFrameReklama=0x7f090009;
        public static final int mainWidgetLayout=0x7f090025;
        public static final int new_color_panel=0x7f09000f;
        public static final int old_color_panel=0x7f09000e;
        public static final int progressFrame=0x7f090019;
        public static final int progressLoader=0x7f09001a;
        public static final int retryButton=0x7f090018;
        public static final int rulesFrame=0x7f090014;
        public static final int rulesFrameReklama=0x7f09000c;
        public static final int rulesText=0x7f090015;
        public static final int sectionList=0x7f090013;
        public static final int text=0x7f090000;
        public static final int textbutt=0x7f090022;
        public static final int titleIcon=0x7f09001e;
        public static final int titleLayout=0x7f09001c;
        public static final int titleText=0x7f09001d;
        public static final int widgetBackground=0x7f090026;
        public static final int widgetImage=0x7f090028;
        public static final int widgetLayout=0x7f090027;
        public static final int widgetText=0x7f090029;
    }
    public static final class layout {
        public static final int activity_donate=0x7f030000;
        public static final int activity_list_content=0x7f030001;
        public static final int activity_main=0x7f030002;
        public static final int activity_rules=0x7f030003;
        public static final int dialog_check=0x7f030004;
        public static final int dialog_color_picker=0x7f030005;
        public static final int fragment_list_content=0x7f030006;
        public static final int fragment_list_section=0x7f030007;
        public static final int fragment_rules=0x7f030008;
        public static final int layout_error=0x7f030009;
        public static final int layout_progress=0x7f03000a;
        public static final int layout_short_title_bar=0x7f03000b;
        public static final int list_content_item_w=0x7f03000c;
        public static final int list_section_item=0x7f03000d;
        public static final int widget=0x7f03000e;
    }
    public static final class menu {
        public static final int main_menu=0x7f080000;
        public static final int rules_menu=0x7f080001;
    }
    public static final class string {
        public static final int about_dlg_nbutton=0x7f060021;
        public static final int about_dlg_pbutton=0x7f060020;
        public static final int app_label_widget=0x7f060001;
        public static final int app_name=0x7f060000;
        public static final int bunner_message=0x7f060025;
        public static final int dialog_color_picker=0x7f060027;
        public static final int dlg_message_content=0x7f06001f;
        public static final int dlg_title_content=0x7f06001e;
        public static final int donate_text=0x7f060026;
        public static final int mi_about=0x7f060004;
        public static final int mi_copy_as_text=0x7f060005;
        public static final int mi_make_post=0x7f060007;
        public static final int mi_rules=0x7f060002;
        public static final int mi_settings=0x7f060003;
        public static final int mi_share=0x7f060006;
        public static final int pref_about=0x7f06001d;
        public static final int pref_cat_main=0x7f060008;
        public static final int pref_cat_message=0x7f060012;
        public static final int pref_cat_other=0x7f06001c;
        public static final int pref_cat_widget=0x7f06000a;
        public static final int pref_donate=0x7f06001a;
        public static final int pref_donate_sum=0x7f06001b;
        public static final int pref_enable_message=0x7f060013;
        public static final int pref_enable_message_sum=0x7f060014;
        public static final int pref_main_sex=0x7f060009;
        public static final int pref_message_place=0x7f060015;
        public static final int pref_widget_action=0x7f060016;
        public static final int pref_widget_action_copy=0x7f060019;
        public static final int pref_widget_action_default=0x7f060017;
        public static final int pref_widget_action_preferences=0x7f060018;
        public static final int pref_widget_category=0x7f06000e;
        public static final int pref_widget_font_size=0x7f06000c;
        public static final int pref_widget_theme=0x7f060011;
        public static final int pref_widget_update=0x7f06000b;
        public static final int pref_widgetdialog_update=0x7f06000d;
        public static final int press_color_to_apply=0x7f060028;
        public static final int toast_in_clipboard=0x7f060024;
        public static final int toast_long_tap=0x7f060023;
        public static final int toast_widget_copy=0x7f060022;
        public static final int widget_background_color=0x7f060010;
        public static final int widget_text_color=0x7f06000f;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f070000;
        public static final int PreffTheme=0x7f070001;
    }
    public static final class xml {
        public static final int widget_info=0x7f040000;
    }
}
