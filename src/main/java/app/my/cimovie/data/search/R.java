package app.my.cimovie.data.search;

public final class R {

  private R() {
  }
}
