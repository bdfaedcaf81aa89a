package com.lanlarex;

public final class R {
  private R() {
  }

  public static final class xml {
    private xml() {
    }

    public static int file_paths = 0x7F120000;

    public static int network_security_config = 0x7F120001;
  }

  public static final class style {
    private style() {
    }

    public static int Theme_LanlaRex = 0x7F100119;

    public static int Theme_LanlaRex_Startup = 0x7F10011A;
  }

  public static final class string {
    private string() {
    }

    public static int app_name = 0x7F0F0021;

    public static int cancel = 0x7F0F002A;

    public static int cert_go = 0x7F0F002B;

    public static int cert_status_approved = 0x7F0F002C;

    public static int cert_status_none = 0x7F0F002D;

    public static int cert_status_pending = 0x7F0F002E;

    public static int cert_status_rejected = 0x7F0F002F;

    public static int confirm = 0x7F0F0032;

    public static int delete = 0x7F0F0035;

    public static int dispute_description = 0x7F0F0036;

    public static int dispute_evidence = 0x7F0F0037;

    public static int dispute_reason = 0x7F0F0038;

    public static int dispute_submit = 0x7F0F0039;

    public static int dispute_title = 0x7F0F003A;

    public static int edit = 0x7F0F003C;

    public static int error_load_failed = 0x7F0F003D;

    public static int help_contact = 0x7F0F0043;

    public static int help_faq = 0x7F0F0044;

    public static int help_rules = 0x7F0F0045;

    public static int help_title = 0x7F0F0046;

    public static int home_category_all = 0x7F0F0047;

    public static int home_search_hint = 0x7F0F0048;

    public static int home_subtitle = 0x7F0F0049;

    public static int home_title = 0x7F0F004A;

    public static int loading = 0x7F0F004D;

    public static int login_required = 0x7F0F004E;

    public static int mine_accepted = 0x7F0F0091;

    public static int mine_balance = 0x7F0F0092;

    public static int mine_certification = 0x7F0F0093;

    public static int mine_credit_score = 0x7F0F0094;

    public static int mine_dispute = 0x7F0F0095;

    public static int mine_enterprise_cert = 0x7F0F0096;

    public static int mine_help = 0x7F0F0097;

    public static int mine_login_hint = 0x7F0F0098;

    public static int mine_login_prompt = 0x7F0F0099;

    public static int mine_points = 0x7F0F009A;

    public static int mine_published = 0x7F0F009B;

    public static int mine_real_cert = 0x7F0F009C;

    public static int mine_recommend = 0x7F0F009D;

    public static int mine_task_record = 0x7F0F009E;

    public static int mine_version = 0x7F0F009F;

    public static int mine_wallet = 0x7F0F00A0;

    public static int nav_home = 0x7F0F00A1;

    public static int nav_mine = 0x7F0F00A2;

    public static int nav_publish = 0x7F0F00A3;

    public static int network_error = 0x7F0F00A5;

    public static int no_data = 0x7F0F00A6;

    public static int notification_read_all = 0x7F0F00A8;

    public static int notification_title = 0x7F0F00A9;

    public static int publish_button = 0x7F0F00AA;

    public static int publish_count_label = 0x7F0F00AB;

    public static int publish_deadline_label = 0x7F0F00AC;

    public static int publish_description_label = 0x7F0F00AD;

    public static int publish_freeze_hint = 0x7F0F00AE;

    public static int publish_reward_label = 0x7F0F00AF;

    public static int publish_sample_hint = 0x7F0F00B0;

    public static int publish_sample_label = 0x7F0F00B1;

    public static int publish_title = 0x7F0F00B2;

    public static int publish_title_label = 0x7F0F00B3;

    public static int publish_type_label = 0x7F0F00B4;

    public static int retry = 0x7F0F00B7;

    public static int save = 0x7F0F00B8;

    public static int search = 0x7F0F00B9;

    public static int submit = 0x7F0F00C1;

    public static int task_accept_button = 0x7F0F00C4;

    public static int task_completed_button = 0x7F0F00C5;

    public static int task_deadline_label = 0x7F0F00C6;

    public static int task_detail_title = 0x7F0F00C7;

    public static int task_dispute_button = 0x7F0F00C8;

    public static int task_publisher_label = 0x7F0F00C9;

    public static int task_remaining_label = 0x7F0F00CA;

    public static int task_resubmit_button = 0x7F0F00CB;

    public static int task_reward_label = 0x7F0F00CC;

    public static int task_submit_button = 0x7F0F00CD;

    public static int task_type_bargain = 0x7F0F00CE;

    public static int task_type_comment = 0x7F0F00CF;

    public static int task_type_download = 0x7F0F00D0;

    public static int task_type_favorite = 0x7F0F00D1;

    public static int task_type_follow = 0x7F0F00D2;

    public static int task_type_like = 0x7F0F00D3;

    public static int task_type_register = 0x7F0F00D4;

    public static int task_type_share = 0x7F0F00D5;

    public static int task_type_survey = 0x7F0F00D6;

    public static int task_type_vote = 0x7F0F00D7;

    public static int task_waiting_button = 0x7F0F00D8;

    public static int wallet_available = 0x7F0F00DC;

    public static int wallet_flow = 0x7F0F00DD;

    public static int wallet_frozen = 0x7F0F00DE;

    public static int wallet_income = 0x7F0F00DF;

    public static int wallet_recharge = 0x7F0F00E0;

    public static int wallet_title = 0x7F0F00E1;

    public static int wallet_withdraw = 0x7F0F00E2;

    public static int wallet_withdraw_button = 0x7F0F00E3;

    public static int withdraw_amount = 0x7F0F00E4;

    public static int withdraw_bank = 0x7F0F00E5;

    public static int withdraw_password = 0x7F0F00E6;

    public static int withdraw_submit = 0x7F0F00E7;

    public static int withdraw_title = 0x7F0F00E8;
  }

  public static final class raw {
    private raw() {
    }

    public static int area = 0x7F0E0000;

    public static int xsb_empty_state = 0x7F0E0002;

    public static int xsb_loading_button = 0x7F0E0003;

    public static int xsb_loading_page_tasks = 0x7F0E0004;

    public static int xsb_loading_submit = 0x7F0E0005;

    public static int xsb_loading_upload = 0x7F0E0006;
  }

  public static final class mipmap {
    private mipmap() {
    }

    public static int ic_launcher = 0x7F0D0000;

    public static int ic_launcher_foreground = 0x7F0D0001;

    public static int ic_launcher_round = 0x7F0D0002;
  }

  public static final class drawable {
    private drawable() {
    }

    public static int home_bg = 0x7F080073;

    public static int ic_home_filled = 0x7F08007A;

    public static int ic_home_outlined = 0x7F08007B;

    public static int ic_mine_filled = 0x7F08007C;

    public static int ic_mine_outlined = 0x7F08007D;

    public static int ic_publish_filled = 0x7F08007E;

    public static int ic_publish_outlined = 0x7F08007F;

    public static int mine_header_bg = 0x7F080081;

    public static int personal_home_bg = 0x7F08008F;

    public static int publish_bg = 0x7F080090;

    public static int startup_splash = 0x7F080091;
  }

  public static final class color {
    private color() {
    }

    public static int background_dark = 0x7F06001E;

    public static int background_light = 0x7F060021;

    public static int card_background = 0x7F060030;

    public static int divider_color = 0x7F060035;

    public static int error_red = 0x7F060038;

    public static int gradient_end = 0x7F06003B;

    public static int gradient_start = 0x7F06003C;

    public static int ic_launcher_background = 0x7F060040;

    public static int info_blue = 0x7F060041;

    public static int orange_100 = 0x7F060050;

    public static int orange_200 = 0x7F060051;

    public static int orange_300 = 0x7F060052;

    public static int orange_400 = 0x7F060053;

    public static int orange_50 = 0x7F060054;

    public static int orange_500 = 0x7F060055;

    public static int orange_600 = 0x7F060056;

    public static int orange_700 = 0x7F060057;

    public static int orange_800 = 0x7F060058;

    public static int orange_900 = 0x7F060059;

    public static int primary = 0x7F06005B;

    public static int primary_dark = 0x7F06005C;

    public static int primary_light = 0x7F06005F;

    public static int success_green = 0x7F06006C;

    public static int surface_dark = 0x7F06006D;

    public static int surface_light = 0x7F06006E;

    public static int task_bargain = 0x7F060075;

    public static int task_comment = 0x7F060076;

    public static int task_download = 0x7F060077;

    public static int task_favorite = 0x7F060078;

    public static int task_follow = 0x7F060079;

    public static int task_like = 0x7F06007A;

    public static int task_register = 0x7F06007B;

    public static int task_share = 0x7F06007C;

    public static int task_survey = 0x7F06007D;

    public static int task_vote = 0x7F06007E;

    public static int text_hint = 0x7F06007F;

    public static int text_primary = 0x7F060080;

    public static int text_secondary = 0x7F060081;

    public static int warning_yellow = 0x7F060086;
  }
}
