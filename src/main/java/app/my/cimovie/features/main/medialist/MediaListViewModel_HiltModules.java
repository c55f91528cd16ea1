/*
 * Registers MediaListViewModel with Hilt's view model map. BindsModule binds the instance as a
 * ViewModel under its class key, and KeyModule adds that same key to the key set with a true
 * marker. Both modules use LazyClassKey, so entries are keyed by class name.
 */
package app.my.cimovie.features.main.medialist;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class MediaListViewModel_HiltModules {
  private MediaListViewModel_HiltModules() {}

  @dagger.Module
  public static abstract class BindsModule {
    private BindsModule() {}

    @Binds
    @IntoMap
    @LazyClassKey(MediaListViewModel.class)
    @HiltViewModelMap
    public abstract ViewModel binds(MediaListViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {}

    @Provides
    @IntoMap
    @LazyClassKey(MediaListViewModel.class)
    @HiltViewModelMap.KeySet
    public static boolean provide() {
      return true;
    }
  }
}
