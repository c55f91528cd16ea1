package app.my.cimovie.features.splash;

public final class R {
  private R() {}
}
