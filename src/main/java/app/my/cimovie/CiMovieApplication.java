package app.my.cimovie;

import android.app.Application;

import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.internal.GeneratedComponentManager;

/**
 * The application and the root of the Dagger graph: it builds SingletonC through the Dagger-generated
 * component, offers it to hilt-android's component managers, and injects itself.
 */
public class CiMovieApplication extends Application implements GeneratedComponentManager<Object> {
  private CiMovieApplication_HiltComponents.SingletonC component;

  @Override
  public synchronized Object generatedComponent() {
    if (component == null) {
      component = DaggerCiMovieApplication_HiltComponents_SingletonC.builder()
          .applicationContextModule(new ApplicationContextModule(this))
          .build();
    }
    return component;
  }

  @Override
  public void onCreate() {
    ((CiMovieApplication_GeneratedInjector) generatedComponent()).injectCiMovieApplication(this);
    super.onCreate();
  }
}
