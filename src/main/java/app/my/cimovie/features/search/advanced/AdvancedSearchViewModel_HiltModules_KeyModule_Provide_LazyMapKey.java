/*
 * Stores AdvancedSearchViewModel's full class name as the string key of its key-set entry.
 */
package app.my.cimovie.features.search.advanced;

public final class AdvancedSearchViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  public static String lazyClassKeyName = "app.my.cimovie.features.search.advanced.AdvancedSearchViewModel";

  static AdvancedSearchViewModel keepFieldType;
}
