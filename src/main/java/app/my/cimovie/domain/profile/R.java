package app.my.cimovie.domain.profile;

public final class R {

  private R() {}
}
