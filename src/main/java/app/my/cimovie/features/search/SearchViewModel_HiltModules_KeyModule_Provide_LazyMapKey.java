/*
 * Stores SearchViewModel's full class name as the key of its key-set entry.
 */
package app.my.cimovie.features.search;

public final class SearchViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  public static String lazyClassKeyName = "app.my.cimovie.features.search.SearchViewModel";

  static SearchViewModel keepFieldType;
}
