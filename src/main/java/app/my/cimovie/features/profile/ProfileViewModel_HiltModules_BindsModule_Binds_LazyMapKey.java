/*
 * Stores ProfileViewModel's full class name as the string key of its ViewModel map entry.
 */
package app.my.cimovie.features.profile;

public final class ProfileViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  public static String lazyClassKeyName = "app.my.cimovie.features.profile.ProfileViewModel";

  static ProfileViewModel keepFieldType;
}
