package cn.com.lanrator.bjsi;

/** Automatically generated file. DO NOT MODIFY */
public final class R {
    public static final class anim {
        public static final int alpha_in=0x7f040000;
        public static final int alpha_out=0x7f040001;
    }
    public static final class attr {
    }
    public static final class drawable {
        public static final int bjsi_icon=0x7f020000;
        public static final int home_gradient=0x7f020001;
        public static final int ic_launcher=0x7f020002;
        public static final int logo=0x7f020003;
        public static final int logo_max=0x7f020004;
        public static final int splash=0x7f020005;
        public static final int splash_logo=0x7f020006;
    }
    public static final class id {
        public static final int LinearLayout01=0x7f050002;
        public static final int main_pb_id=0x7f050001;
        public static final int wv_main_id=0x7f050000;
    }
    public static final class layout {
        public static final int activity_main=0x7f030000;
        public static final int activity_splash=0x7f030001;
    }
    public static final class string {
        public static final int app_name=0x7f060000;
        public static final int apk_downlaod_xml=0x7f060007;
        public static final int download_msg=0x7f060006;
        public static final int download_title=0x7f06000c;
        public static final int error=0x7f06000f;
        public static final int login_msg=0x7f06000a;
        public static final int msg=0x7f06000b;
        public static final int save=0x7f060009;
        public static final int splash_dialog_but1=0x7f060004;
        public static final int splash_dialog_but2=0x7f060005;
        public static final int splash_dialog_message=0x7f060003;
        public static final int splash_dialog_title=0x7f060002;
        public static final int tv_cancel=0x7f06000d;
        public static final int update_error_msg=0x7f06000e;
        public static final int update_msg=0x7f060008;
        public static final int url=0x7f060001;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f070000;
        public static final int AppTheme=0x7f070001;
        public static final int progress_dialog=0x7f070002;
    }
}
