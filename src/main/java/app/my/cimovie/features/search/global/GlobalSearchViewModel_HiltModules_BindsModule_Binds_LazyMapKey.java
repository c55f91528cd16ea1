/*
 * Stores GlobalSearchViewModel's full class name as the string key of its ViewModel map entry.
 */
package app.my.cimovie.features.search.global;

public final class GlobalSearchViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  public static String lazyClassKeyName = "app.my.cimovie.features.search.global.GlobalSearchViewModel";

  static GlobalSearchViewModel keepFieldType;
}
