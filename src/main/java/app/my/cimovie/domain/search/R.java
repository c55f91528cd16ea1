package app.my.cimovie.domain.search;

public final class R {

	private R() {
	}
}
