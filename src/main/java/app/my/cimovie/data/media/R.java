package app.my.cimovie.data.media;

public final class R {
    /**
     * 私有建構函式防止實例化
     */
    private R() {}
}
