package app.my.cimovie.data.category;

public final class R {
    private R() { }
}
