/*
 * Supplies DismissUpdateUseCase to Dagger. It resolves a ConfigRepository from its provider and
 * passes it to the use case constructor.
 */
package app.my.cimovie.domain.config.usecase;

import app.my.cimovie.data.config.repository.ConfigRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class DismissUpdateUseCase_Factory implements Factory<DismissUpdateUseCase> {
  private final Provider<ConfigRepository> configRepositoryProvider;

  private DismissUpdateUseCase_Factory(Provider<ConfigRepository> configRepositoryProvider) {
    this.configRepositoryProvider = configRepositoryProvider;
  }

  @Override
  public DismissUpdateUseCase get() {
    // The repository is looked up on every get(), and a new use case is returned each time.
    // Whether the repository itself is shared depends on its provider.
    return newInstance(configRepositoryProvider.get());
  }

  public static DismissUpdateUseCase_Factory create(
      Provider<ConfigRepository> configRepositoryProvider) {
    return new DismissUpdateUseCase_Factory(configRepositoryProvider);
  }

  public static DismissUpdateUseCase newInstance(ConfigRepository configRepository) {
    return new DismissUpdateUseCase(configRepository);
  }
}
