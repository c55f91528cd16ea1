package app.my.cimovie.data.config;

public final class R {
    private R() { }
}
