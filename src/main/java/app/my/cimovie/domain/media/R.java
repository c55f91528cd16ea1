package app.my.cimovie.domain.media;

public final class R {

  private R() {}
}
