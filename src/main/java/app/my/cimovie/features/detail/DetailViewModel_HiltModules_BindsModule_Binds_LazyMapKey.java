/*
 * Holds the class name string that BindsModule's lazy class key for DetailViewModel resolves to.
 */
package app.my.cimovie.features.detail;

public final class DetailViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  public static String lazyClassKeyName = "app.my.cimovie.features.detail.DetailViewModel";

  static DetailViewModel keepFieldType;
}
