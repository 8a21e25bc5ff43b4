package com.syvotor.oppogobang;

public final class R {
  private R() {
  }

  public static final class color {
    public static int black = 2131099681;

    public static int colorBlack = 2131099699;

    public static int color_black = 2131099700;

    public static int color_blue = 2131099701;

    public static int color_button_gray = 2131099702;

    public static int color_button_green = 2131099703;

    public static int color_gray = 2131099704;

    public static int color_light_gray = 2131099705;

    public static int color_light_white = 2131099706;

    public static int color_lintpink = 2131099707;

    public static int color_white = 2131099708;

    public static int purple_200 = 2131100391;

    public static int purple_500 = 2131100392;

    public static int purple_700 = 2131100393;

    public static int teal_200 = 2131100406;

    public static int teal_700 = 2131100407;

    public static int white = 2131100410;

    private color() {
    }
  }

  public static final class drawable {
    public static int back_button_background = 2131230900;

    public static int bg = 2131230901;

    public static int button_state_element = 2131230910;

    public static int chessboard2 = 2131230911;

    public static int com1 = 2131230912;

    public static int com2 = 2131230913;

    public static int com3 = 2131230914;

    public static int ic_launcher_background = 2131230926;

    public static int ic_launcher_foreground = 2131230927;

    public static int icon = 2131230936;

    public static int item_state_element = 2131230937;

    public static int launchpic = 2131230938;

    public static int privacy = 2131231012;

    public static int retangle_dark = 2131231013;

    public static int retangle_gray = 2131231014;

    public static int retangle_green = 2131231015;

    public static int retangle_lightgray = 2131231016;

    public static int star1 = 2131231017;

    public static int stone_black = 2131231018;

    public static int stone_white = 2131231019;

    public static int target2 = 2131231020;

    public static int tips = 2131231022;

    public static int tips2 = 2131231023;

    public static int vs = 2131231026;

    private drawable() {
    }
  }

  public static final class id {
    public static int btn_back = 2131361881;

    public static int btn_cancel = 2131361882;

    public static int btn_confirm = 2131361883;

    public static int chess_board_container = 2131361896;

    public static int chess_board_view = 2131361897;

    public static int computer_first = 2131361906;

    public static int computer_first_container = 2131361907;

    public static int dl_back = 2131361938;

    public static int dl_com1 = 2131361939;

    public static int dl_com2 = 2131361940;

    public static int dl_com3 = 2131361941;

    public static int dl_dual = 2131361942;

    public static int dl_restart = 2131361943;

    public static int dl_setting_container = 2131361944;

    public static int dl_withdraw = 2131361945;

    public static int game_over_overlay = 2131361983;

    public static int game_over_text = 2131361984;

    public static int img_com = 2131362004;

    public static int item_index = 2131362011;

    public static int menu = 2131362050;

    public static int msg_toast = 2131362061;

    public static int player_first = 2131362132;

    public static int player_first_container = 2131362133;

    public static int restart_button = 2131362143;

    public static int scrollview = 2131362162;

    public static int text_privacy = 2131362233;

    public static int time_display = 2131362241;

    public static int top_menu = 2131362248;

    public static int tx_tips = 2131362258;

    public static int txt_back = 2131362259;

    public static int txt_result = 2131362260;

    public static int txt_withdraw = 2131362261;

    public static int who_first = 2131362277;

    private id() {
    }
  }

  public static final class layout {
    public static int ability_main = 2131558428;

    public static int chessboard_layout = 2131558429;

    public static int chessboard_layout_rounded = 2131558430;

    public static int dialoglist_item = 2131558447;

    public static int layout_toast = 2131558448;

    public static int slice_guide = 2131558509;

    public static int slice_help = 2131558510;

    public static int slice_privacy = 2131558511;

    public static int slice_qrcode = 2131558512;

    public static int slice_setting = 2131558513;

    private layout() {
    }
  }

  public static final class mipmap {
    public static int ic_launcher = 2131689472;

    public static int ic_launcher_round = 2131689473;

    private mipmap() {
    }
  }

  public static final class string {
    public static int MainAbility_HelloWorld = 2131820544;

    public static int MainAbility_description = 2131820545;

    public static int agree = 2131820573;

    public static int app_name = 2131820575;

    public static int back = 2131820577;

    public static int continue2 = 2131820591;

    public static int dual = 2131820592;

    public static int entry_MainAbility = 2131820593;

    public static int exit = 2131820596;

    public static int help = 2131820600;

    public static int help_tips = 2131820601;

    public static int menu = 2131820643;

    public static int one_more = 2131820706;

    public static int privacy = 2131820712;

    public static int privacy_kind_tips = 2131820713;

    public static int privacy_tips = 2131820714;

    public static int reject = 2131820715;

    public static int restart = 2131820716;

    public static int time = 2131820724;

    public static int win = 2131820725;

    public static int withdraw = 2131820726;

    private string() {
    }
  }

  public static final class style {
    public static int Theme_Gobang = 2131886632;

    private style() {
    }
  }

  public static final class xml {
    public static int backup_rules = 2132017152;

    public static int data_extraction_rules = 2132017153;

    private xml() {
    }
  }
}
