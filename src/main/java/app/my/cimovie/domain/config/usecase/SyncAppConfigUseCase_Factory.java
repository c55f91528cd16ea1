/*
 * Supplies SyncAppConfigUseCase to Dagger. It resolves a ConfigRepository from its provider and
 * passes it to the use case constructor through newInstance.
 */
package app.my.cimovie.domain.config.usecase;

import app.my.cimovie.data.config.repository.ConfigRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class SyncAppConfigUseCase_Factory implements Factory<SyncAppConfigUseCase> {
  private final Provider<ConfigRepository> configRepositoryProvider;

  private SyncAppConfigUseCase_Factory(Provider<ConfigRepository> configRepositoryProvider) {
    this.configRepositoryProvider = configRepositoryProvider;
  }

  @Override
  public SyncAppConfigUseCase get() {
    // Each call resolves the repository again and builds a new use case. Sharing of the repository
    // is decided by its provider.
    return newInstance(configRepositoryProvider.get());
  }

  public static SyncAppConfigUseCase_Factory create(
      Provider<ConfigRepository> configRepositoryProvider) {
    return new SyncAppConfigUseCase_Factory(configRepositoryProvider);
  }

  public static SyncAppConfigUseCase newInstance(ConfigRepository configRepository) {
    return new SyncAppConfigUseCase(configRepository);
  }
}
