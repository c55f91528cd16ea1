package app.my.cimovie.core.network;

public final class R {
    private R() { }
}
