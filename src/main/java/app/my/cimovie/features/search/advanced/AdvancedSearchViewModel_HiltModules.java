/*
 * Registers AdvancedSearchViewModel with Hilt's view model lookup through two Dagger modules that
 * share one lazy class key. BindsModule puts the view model into the ViewModel map under that key,
 * and KeyModule adds a true flag for the same class to the key set.
 */
package app.my.cimovie.features.search.advanced;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class AdvancedSearchViewModel_HiltModules {
  private AdvancedSearchViewModel_HiltModules() {
  }

  @dagger.Module
  public static abstract class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(AdvancedSearchViewModel.class)
    @HiltViewModelMap
    public abstract ViewModel binds(AdvancedSearchViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(AdvancedSearchViewModel.class)
    @HiltViewModelMap.KeySet
    public static boolean provide() {
      return true;
    }
  }
}
