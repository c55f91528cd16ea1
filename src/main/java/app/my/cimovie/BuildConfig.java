package app.my.cimovie;

public final class BuildConfig {
  public static final boolean DEBUG = false;

  public static final String APPLICATION_ID = "app.cimovie";

  public static final String BUILD_TYPE = "release";

  public static final String FLAVOR = "superAppProd";

  public static final int VERSION_CODE = 1000007;

  public static final String VERSION_NAME = "1.0.7";

  public static final String FLAVOR_brand = "superApp";

  public static final String FLAVOR_environment = "prod";

  public static final String CONFIG_URL = "https://git.example/dev/cimovie/-/raw/main/app_config.json";
}
