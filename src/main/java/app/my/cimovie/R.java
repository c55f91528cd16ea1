package app.my.cimovie;

public final class R {
  private R() {
  }

  public static final class bool {
    public static int is_super_app = 2131034112;

    private bool() {
    }
  }

  public static final class color {
    public static int black = 2131099650;

    public static int ic_banner_background = 2131099660;

    public static int purple_200 = 2131099665;

    public static int purple_500 = 2131099666;

    public static int purple_700 = 2131099667;

    public static int teal_200 = 2131099669;

    public static int teal_700 = 2131099670;

    public static int white = 2131099673;

    private color() {
    }
  }

  public static final class mipmap {
    public static int ic_banner = 2131558400;

    public static int ic_banner_foreground = 2131558401;

    public static int ic_launcher = 2131558402;

    public static int ic_launcher_round = 2131558403;

    private mipmap() {
    }
  }

  public static final class string {
    public static int active_flavor = 2131689472;

    public static int app_name = 2131689476;

    public static int default_service = 2131689488;

    private string() {
    }
  }

  public static final class style {
    public static int Theme_CiMovie = 2131755054;

    private style() {
    }
  }

  public static final class xml {
    public static int backup_rules = 2131886080;

    public static int data_extraction_rules = 2131886081;

    public static int file_paths = 2131886082;

    public static int network_security_config = 2131886083;

    private xml() {
    }
  }
}
