package com.ralratra.bluetoothcarcontrol;

public final class R {
    public static final class attr {
    }
    public static final class dimen {
        public static final int activity_horizontal_margin=0x7f040000;
        public static final int activity_vertical_margin=0x7f040001;
    }
    public static final class drawable {
        public static final int ac_button=0x7f020000;
        public static final int acbutton_not_pressed=0x7f020001;
        public static final int acbutton_pressed=0x7f020002;
        public static final int button=0x7f020003;
        public static final int button_not_pressed=0x7f020004;
        public static final int button_pressed=0x7f020005;
        public static final int hbtn_not_pressed=0x7f020006;
        public static final int hbtn_pressed=0x7f020007;
        public static final int ic_launcher=0x7f020008;
        public static final int m_button=0x7f020009;
        public static final int mtbutton_not_pressed=0x7f02000a;
        public static final int mtbutton_pressed=0x7f02000b;
        public static final int splash=0x7f02000c;
        public static final int t_button=0x7f02000d;
    }
    public static final class id {
        public static final int TextView01=0x7f080002;
        public static final int TextView02=0x7f08000b;
        public static final int about=0x7f080024;
        public static final int btn_accel=0x7f080006;
        public static final int btn_connect_prg=0x7f08000f;
        public static final int btn_progressbar=0x7f080005;
        public static final int btn_setting_main=0x7f080007;
        public static final int btn_touch=0x7f080004;
        public static final int button_scan=0x7f080021;
        public static final int button_set=0x7f080010;
        public static final int discoverable=0x7f080023;
        public static final int et_freq=0x7f080011;
        public static final int et_lpwm=0x7f080012;
        public static final int et_rpwm=0x7f080014;
        public static final int help=0x7f080025;
        public static final int imageView1=0x7f080019;
        public static final int linearLayout1=0x7f080008;
        public static final int mode=0x7f080016;
        public static final int new_devices=0x7f080020;
        public static final int paired_devices=0x7f08001e;
        public static final int rb_1=0x7f080017;
        public static final int rb_2=0x7f080018;
        public static final int scan=0x7f080022;
        public static final int seekBar1=0x7f080009;
        public static final int seekBar2=0x7f08000a;
        public static final int setting=0x7f080026;
        public static final int textView1=0x7f080000;
        public static final int textView2=0x7f080003;
        public static final int textView3=0x7f080013;
        public static final int textView4=0x7f080001;
        public static final int textView5=0x7f080015;
        public static final int title_left_text=0x7f08001b;
        public static final int title_new_devices=0x7f08001f;
        public static final int title_paired_devices=0x7f08001d;
        public static final int title_right_text=0x7f08001c;
        public static final int tv_angle=0x7f08000e;
        public static final int tv_direction=0x7f08000d;
        public static final int tv_speed=0x7f08000c;
        public static final int v=0x7f08001a;
    }
    public static final class layout {
        public static final int activity_about2=0x7f030000;
        public static final int activity_help=0x7f030001;
        public static final int activity_main=0x7f030002;
        public static final int activity_progress=0x7f030003;
        public static final int activity_setting=0x7f030004;
        public static final int activity_splash=0x7f030005;
        public static final int activity_touch=0x7f030006;
        public static final int custom_title=0x7f030007;
        public static final int device_list=0x7f030008;
        public static final int device_name=0x7f030009;
        public static final int message=0x7f03000a;
    }
    public static final class menu {
        public static final int main=0x7f070000;
        public static final int main_about=0x7f070001;
    }
    public static final class string {
        public static final int about=0x7f050011;
        public static final int app_name=0x7f050000;
        public static final int bt_not_enabled_leaving=0x7f050003;
        public static final int button_scan=0x7f05000d;
        public static final int button_set=0x7f050014;
        public static final int cols_string=0x7f050010;
        public static final int connect=0x7f05000e;
        public static final int discoverable=0x7f05000f;
        public static final int help=0x7f050012;
        public static final int none_found=0x7f05000a;
        public static final int none_paired=0x7f050009;
        public static final int not_connected=0x7f050002;
        public static final int scanning=0x7f050007;
        public static final int select_device=0x7f050008;
        public static final int setting=0x7f050013;
        public static final int sync=0x7f050001;
        public static final int title_connected_to=0x7f050005;
        public static final int title_connecting=0x7f050004;
        public static final int title_not_connected=0x7f050006;
        public static final int title_other_devices=0x7f05000c;
        public static final int title_paired_devices=0x7f05000b;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f060000;
        public static final int AppTheme=0x7f060001;
    }
}
