/*
 * Declares an empty final class with no fields, methods or state.
 */
package app.my.cimovie;

public final class CiMovieApplication_ComponentTreeDeps {
}
