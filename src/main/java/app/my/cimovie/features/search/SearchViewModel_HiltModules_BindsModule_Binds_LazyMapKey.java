/*
 * Stores SearchViewModel's full class name as the key of its ViewModel map entry.
 */
package app.my.cimovie.features.search;

public final class SearchViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  public static String lazyClassKeyName = "app.my.cimovie.features.search.SearchViewModel";

  static SearchViewModel keepFieldType;
}
