package com.pelvazo.mdm;

public final class R {
    private R() {}

    public static final class color {
        private color() {}

        public static int black = 0x7f050021;

        public static int colorAppBlack = 0x7f05002f;

        public static int colorAppGray = 0x7f050030;

        public static int colorAppGreen = 0x7f050031;

        public static int colorAppGreenInactive = 0x7f050032;

        public static int colorPermissionStrokeActive = 0x7f050033;

        public static int colorPoweredByPelvazo = 0x7f050034;

        public static int colorSwitchThumbDisabled = 0x7f050035;

        public static int colorSwitchTrackDisabled = 0x7f050036;

        public static int colorSwitchTrackEnabled = 0x7f050037;

        public static int colorTextInactive = 0x7f050038;

        public static int colorWhiteText = 0x7f050039;

        public static int color_text_input_outline = 0x7f05003a;

        public static int gray_700 = 0x7f050074;

        public static int ic_launcher_background = 0x7f050077;

        public static int permission_item_stroke_color = 0x7f05024c;

        public static int purple_200 = 0x7f050255;

        public static int purple_500 = 0x7f050256;

        public static int purple_700 = 0x7f050257;

        public static int switch_thumb_color = 0x7f05025f;

        public static int switch_track_color = 0x7f050266;

        public static int teal_200 = 0x7f050267;

        public static int teal_700 = 0x7f050268;

        public static int white = 0x7f05026e;
    }

    public static final class drawable {
        private drawable() {}

        public static int ic_launcher_background = 0x7f07007e;

        public static int ic_launcher_foreground = 0x7f07007f;

        public static int ic_logo = 0x7f070080;

        public static int ic_logo_shadow = 0x7f070081;

        public static int ic_logo_vc = 0x7f070082;

        public static int vc_icon_bk = 0x7f0700b7;
    }

    public static final class id {
        private id() {}

        public static int accessibilityService = 0x7f08000f;

        public static int android_mdm = 0x7f08004f;

        public static int app_version = 0x7f080055;

        public static int btn_enter = 0x7f080068;

        public static int cameraPermission = 0x7f08006c;

        public static int clear_device_owner = 0x7f08007e;

        public static int deviceAdmin = 0x7f0800a1;

        public static int device_id = 0x7f0800a2;

        public static int et_deviceId = 0x7f0800be;

        public static int executor_version = 0x7f0800bf;

        public static int externalStorageAccessPermission = 0x7f0800c3;

        public static int fps = 0x7f0800ce;

        public static int ic_logo = 0x7f0800e0;

        public static int linear_layout = 0x7f0800fa;

        public static int locationPermission = 0x7f0800fe;

        public static int lyt_deviceId = 0x7f080100;

        public static int nav_graph = 0x7f08013a;

        public static int nav_host_fragment = 0x7f08013b;

        public static int navigateToEnrollment = 0x7f08013d;

        public static int navigateToPermissions = 0x7f08013e;

        public static int permissionFragment = 0x7f080162;

        public static int phoneStatePermission = 0x7f080163;

        public static int powered_by_pelvazo = 0x7f080167;

        public static int registerFragment = 0x7f08016d;

        public static int scrollView = 0x7f08017f;

        public static int swtch_permission = 0x7f0801b6;

        public static int tv_permissionName = 0x7f0801e9;

        public static int usageAccessPermission = 0x7f0801ee;
    }

    public static final class layout {
        private layout() {}

        public static int activity_main = 0x7f0b001c;

        public static int fragment_permission = 0x7f0b002d;

        public static int fragment_register = 0x7f0b002e;

        public static int item_permission = 0x7f0b002f;
    }

    public static final class mipmap {
        private mipmap() {}

        public static int ic_launcher = 0x7f0c0000;

        public static int ic_launcher_foreground = 0x7f0c0001;

        public static int ic_launcher_round = 0x7f0c0002;

        public static int ic_launcher_round_insta = 0x7f0c0003;

        public static int ic_launcher_round_vc = 0x7f0c0004;

        public static int ic_launcher_vc = 0x7f0c0005;

        public static int ic_voda_launcher_foreground = 0x7f0c0006;

        public static int ic_voda_launcher_round = 0x7f0c0007;
    }

    public static final class navigation {
        private navigation() {}

        public static int nav_graph = 0x7f0d0000;
    }

    public static final class string {
        private string() {}

        public static int accessibilty_description = 0x7f0f001c;

        public static int android_mdm = 0x7f0f001d;

        public static int app_name = 0x7f0f001f;

        public static int app_version_s = 0x7f0f0020;

        public static int clear_device_owner = 0x7f0f0029;

        public static int device_admin_description = 0x7f0f003f;

        public static int device_admin_label = 0x7f0f0040;

        public static int device_id_cannot_be_longer_than = 0x7f0f0041;

        public static int device_id_hint = 0x7f0f0042;

        public static int device_id_s = 0x7f0f0043;

        public static int enable_accessibility_service_dialog_title = 0x7f0f0044;

        public static int enter = 0x7f0f0045;

        public static int module_version_s = 0x7f0f007c;

        public static int not_found = 0x7f0f00a3;

        public static int open_accessibility_settings = 0x7f0f00a4;

        public static int please_enter_valid_id = 0x7f0f00ab;

        public static int powered_by_pelvazo = 0x7f0f00ac;

        public static int screencast_in_progress = 0x7f0f00ad;

        public static int unknown_device_id = 0x7f0f00b0;
    }

    public static final class style {
        private style() {}

        public static int Theme_AndroidMdm = 0x7f1001d8;

        public static int Theme_Transparent = 0x7f10023e;
    }

    public static final class xml {
        private xml() {}

        public static int filepaths = 0x7f120000;

        public static int mdm_device_admin = 0x7f120001;

        public static int remote_touch_service = 0x7f120002;
    }
}
