package com.torredor.android.receiver.output;

public final class R {
    public static final class attr {
    }
    public static final class dimen {
        public static final int activity_horizontal_margin=0x7f070000;
        public static final int Enabler_Button=0x7f070001;
        public static final int Enabler_Button_hdpi=0x7f070002;
        public static final int Enabler_Button_low=0x7f070003;
        public static final int Padding_Left=0x7f070004;
        public static final int Padding_Left_Btwn=0x7f070005;
        public static final int Padding_Top=0x7f070006;
        public static final int Padding_Txt_Bottom=0x7f070007;
        public static final int Small_Buttons=0x7f070008;
        public static final int activity_vertical_margin=0x7f070009;
    }
    public static final class drawable {
        public static final int carbon_bg=0x7f020000;
        public static final int enable_buttons_norm_off=0x7f020001;
        public static final int enable_buttons_norm_on=0x7f020002;
        public static final int enable_buttons_press_off=0x7f020003;
        public static final int enable_buttons_press_on=0x7f020004;
        public static final int gradient_bg=0x7f020005;
        public static final int ic_app_img=0x7f020006;
        public static final int ic_launcher=0x7f020007;
        public static final int pattern_bg=0x7f020008;
        public static final int small_buttons_down=0x7f020009;
        public static final int small_buttons_norm=0x7f02000a;
    }
    public static final class color {
        public static final int green=0x7f080000;
        public static final int white=0x7f080001;
    }
    public static final class id {
        public static final int btnEnabler=0x7f0a0004;
        public static final int btnInfo=0x7f0a0006;
        public static final int btnWarn=0x7f0a0005;
        public static final int idnt1=0x7f0a0008;
        public static final int ifoappcmp=0x7f0a0003;
        public static final int ifoappname=0x7f0a0001;
        public static final int ifoappversion=0x7f0a0002;
        public static final int imageView1=0x7f0a0000;
        public static final int menu_1=0x7f0a0009;
        public static final int menu_2=0x7f0a000a;
        public static final int warn_dlg=0x7f0a0007;
    }
    public static final class layout {
        public static final int info_dlg=0x7f040000;
        public static final int main=0x7f040001;
        public static final int warn_dlg=0x7f040002;
    }
    public static final class menu {
        public static final int menu=0x7f090000;
    }
    public static final class mipmap {
        public static final int ic_launcher=0x7f030000;
    }
    public static final class string {
        public static final int TxtView=0x7f050001;
        public static final int app_name=0x7f050002;
        public static final int btn_info=0x7f050003;
        public static final int btn_warn=0x7f050004;
        public static final int checkbox1=0x7f050005;
        public static final int info_title=0x7f050006;
        public static final int menu_item1=0x7f050007;
        public static final int menu_item1_shortcut=0x7f050008;
        public static final int menu_item2=0x7f050009;
        public static final int menu_itme2_shortcut=0x7f05000a;
        public static final int notif_action_disable=0x7f05000b;
        public static final int notif_action_enable=0x7f05000c;
        public static final int notif_action_volume_down=0x7f05000d;
        public static final int notif_action_volume_up=0x7f05000e;
        public static final int notif_message=0x7f050000;
        public static final int notif_ticker=0x7f05000f;
        public static final int notif_title=0x7f050010;
        public static final int warn_msg=0x7f050011;
        public static final int warn_title=0x7f050012;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f060000;
        public static final int Theme_Dialog=0x7f060001;
        public static final int AppTheme=0x7f060002;
    }
}
