package app.my.cimovie.domain.config;

public final class R {

  private R() {
  }
}
