/*
 * Holds the class name string used as BindsModule's lazy map key.
 */
package app.my.cimovie.features.splash;

public final class SplashViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  static SplashViewModel keepFieldType;

  public static String lazyClassKeyName = "app.my.cimovie.features.splash.SplashViewModel";
}
