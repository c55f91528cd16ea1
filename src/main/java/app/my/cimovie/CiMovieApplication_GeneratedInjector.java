/*
 * Declares the method through which SingletonC, which implements this interface, injects
 * CiMovieApplication.
 */
package app.my.cimovie;

public interface CiMovieApplication_GeneratedInjector {
  void injectCiMovieApplication(CiMovieApplication ciMovieApplication);
}
