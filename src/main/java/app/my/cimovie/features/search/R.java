package app.my.cimovie.features.search;

public final class R {
    private R() {}
}
