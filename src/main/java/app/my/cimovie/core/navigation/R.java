package app.my.cimovie.core.navigation;

public final class R {
    private R() { }
}
