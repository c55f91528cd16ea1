package app.my.cimovie.features.profile;

public final class R {
    private R() {}
}
