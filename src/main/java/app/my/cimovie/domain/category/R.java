package app.my.cimovie.domain.category;

public final class R {

  private R() {
  }
}
