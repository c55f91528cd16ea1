/*
 * Stores ProfileViewModel's full class name as the string key of its key-set entry.
 */
package app.my.cimovie.features.profile;

public final class ProfileViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  public static String lazyClassKeyName = "app.my.cimovie.features.profile.ProfileViewModel";

  static ProfileViewModel keepFieldType;
}
