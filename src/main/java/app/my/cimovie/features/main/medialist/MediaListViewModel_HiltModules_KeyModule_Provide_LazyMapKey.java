/*
 * Holds the full class name string that KeyModule's lazy class key for MediaListViewModel resolves
 * to.
 */
package app.my.cimovie.features.main.medialist;

public final class MediaListViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  public static String lazyClassKeyName = "app.my.cimovie.features.main.medialist.MediaListViewModel";

  static MediaListViewModel keepFieldType;
}
