/*
 * Holds the class name string that BindsModule's lazy class key for MainViewModel resolves to.
 */
package app.my.cimovie.features.main;

public final class MainViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  public static String lazyClassKeyName = "app.my.cimovie.features.main.MainViewModel";

  static MainViewModel keepFieldType;
}
