package app.my.cimovie.features.main;

public final class R {

	private R() {
	}
}
