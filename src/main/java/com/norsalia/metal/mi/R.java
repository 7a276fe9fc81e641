package com.norsalia.metal.mi;

public final class R {
    public static final class string {
        public static final int app_name = 2130968599;
        public static final int down_app_toast_msg = 2130968600;
        public static final int down_failed_msg = 2130968601;
        public static final int down_finished_msg = 2130968602;
        public static final int down_londing_msg = 2130968603;
        public static final int down_pregress_msg = 2130968604;
        public static final int pc_dialog_cancel_msg = 2130968605;
        public static final int pc_dialog_ok_msg = 2130968606;
        public static final int pc_dialog_video_close_msg = 2130968607;
        public static final int pc_toast_cannot_network_msg = 2130968608;
        public static final int pc_toast_no_network_msg = 2130968609;
        public static final int pc_video_close_msg = 2130968610;
        public static final int pc_video_details_msg = 2130968611;
        public static final int pc_video_down_time_msg = 2130968612;
        public static final int plugin_accountSwitch = 2130968593;
        public static final int plugin_achievement = 2130968584;
        public static final int plugin_antiAddictionQuery = 2130968589;
        public static final int plugin_cancel = 2130968580;
        public static final int plugin_center = 2130968585;
        public static final int plugin_data = 2130968598;
        public static final int plugin_exit = 2130968590;
        public static final int plugin_hideTool = 2130968587;
        public static final int plugin_login = 2130968579;
        public static final int plugin_login_account = 2130968577;
        public static final int plugin_login_password = 2130968578;
        public static final int plugin_login_title = 2130968576;
        public static final int plugin_logout = 2130968594;
        public static final int plugin_pause = 2130968591;
        public static final int plugin_pay = 2130968582;
        public static final int plugin_pay_content = 2130968581;
        public static final int plugin_rank = 2130968583;
        public static final int plugin_realNameRegister = 2130968588;
        public static final int plugin_showTool = 2130968586;
        public static final int plugin_submitLoginGameRole = 2130968595;
        public static final int plugin_sure = 2130968592;
        public static final int plugin_tips = 2130968596;
        public static final int plugin_waiting = 2130968597;
        public static final int web_reload_msg = 2130968613;
    }

    public static final class layout {
        public static final int mobvista_reward_activity_mvrewardvideo = 2130903040;
        public static final int plugin_ads = 2130903041;
        public static final int plugin_login = 2130903042;
        public static final int uniplay_notify_layout = 2130903043;
        public static final int uniplay_notify_text_layout = 2130903044;
    }

    public static final class id {
        public static final int mobvista_reward_big = 2131099654;
        public static final int mobvista_reward_iv_finish_close = 2131099660;
        public static final int mobvista_reward_iv_icon = 2131099656;
        public static final int mobvista_reward_ll_loading = 2131099652;
        public static final int mobvista_reward_ll_starLevel = 2131099658;
        public static final int mobvista_reward_rl_finish_bottom = 2131099655;
        public static final int mobvista_reward_sound_switch = 2131099651;
        public static final int mobvista_reward_surfaceview = 2131099649;
        public static final int mobvista_reward_tv_appName = 2131099657;
        public static final int mobvista_reward_tv_cta = 2131099659;
        public static final int mobvista_reward_tv_sound = 2131099650;
        public static final int mobvista_rl_play_page = 2131099648;
        public static final int notify_image = 2131099669;
        public static final int notify_layout = 2131099668;
        public static final int password = 2131099665;
        public static final int plugin_image_ad = 2131099661;
        public static final int plugin_image_close = 2131099662;
        public static final int progressBar = 2131099653;
        public static final int tips = 2131099667;
        public static final int txt_password = 2131099666;
        public static final int txt_username = 2131099664;
        public static final int uniplay_layout_mid = 2131099670;
        public static final int uniplay_notify_text = 2131099672;
        public static final int uniplay_notify_title = 2131099671;
        public static final int username = 2131099663;
    }

    public static final class drawable {
        public static final int btn_close = 2130837504;
        public static final int icon = 2130837505;
        public static final int mobvista_cm_backward = 2130837506;
        public static final int mobvista_cm_backward_disabled = 2130837507;
        public static final int mobvista_cm_backward_nor = 2130837508;
        public static final int mobvista_cm_backward_selected = 2130837509;
        public static final int mobvista_cm_end_animation = 2130837510;
        public static final int mobvista_cm_exits = 2130837511;
        public static final int mobvista_cm_exits_nor = 2130837512;
        public static final int mobvista_cm_exits_selected = 2130837513;
        public static final int mobvista_cm_forward = 2130837514;
        public static final int mobvista_cm_forward_disabled = 2130837515;
        public static final int mobvista_cm_forward_nor = 2130837516;
        public static final int mobvista_cm_forward_selected = 2130837517;
        public static final int mobvista_cm_head = 2130837518;
        public static final int mobvista_cm_highlight = 2130837519;
        public static final int mobvista_cm_progress = 2130837520;
        public static final int mobvista_cm_refresh = 2130837521;
        public static final int mobvista_cm_refresh_nor = 2130837522;
        public static final int mobvista_cm_refresh_selected = 2130837523;
        public static final int mobvista_cm_tail = 2130837524;
        public static final int mobvista_reward_close = 2130837525;
        public static final int mobvista_reward_download = 2130837526;
        public static final int mobvista_reward_full_star = 2130837527;
        public static final int mobvista_reward_full_while_star = 2130837528;
        public static final int mobvista_reward_half_star = 2130837529;
        public static final int mobvista_reward_shape_btn = 2130837530;
        public static final int mobvista_reward_shape_progress = 2130837531;
        public static final int mobvista_reward_sound_close = 2130837532;
        public static final int mobvista_reward_sound_open = 2130837533;
        public static final int plugin_btn_close = 2130837534;
        public static final int plugin_ui_ad = 2130837535;
        public static final int ui_ad = 2130837536;
    }

    public static final class color {
        public static final int mobvista_black = 2131034112;
        public static final int mobvista_reward_black = 2131034113;
        public static final int mobvista_reward_black_transparent = 2131034114;
        public static final int mobvista_reward_cta_color = 2131034115;
        public static final int mobvista_reward_gray = 2131034116;
        public static final int mobvista_reward_green = 2131034117;
        public static final int mobvista_reward_line_one_color = 2131034118;
        public static final int mobvista_reward_line_two_color = 2131034119;
        public static final int mobvista_reward_six_black_transparent = 2131034120;
        public static final int mobvista_reward_white = 2131034121;
    }

    public static final class attr {
    }
}
