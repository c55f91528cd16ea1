package app.my.cimovie.features.detail;

public final class R {

	private R() {
	}
}
