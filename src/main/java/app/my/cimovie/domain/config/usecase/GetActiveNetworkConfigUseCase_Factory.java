/*
 * Supplies GetActiveNetworkConfigUseCase to Dagger. On each get() it resolves a ConfigRepository
 * and hands it to the use case constructor through newInstance.
 */
package app.my.cimovie.domain.config.usecase;

import app.my.cimovie.data.config.repository.ConfigRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class GetActiveNetworkConfigUseCase_Factory implements Factory<GetActiveNetworkConfigUseCase> {
  private final Provider<ConfigRepository> configRepositoryProvider;

  private GetActiveNetworkConfigUseCase_Factory(
      Provider<ConfigRepository> configRepositoryProvider) {
    this.configRepositoryProvider = configRepositoryProvider;
  }

  @Override
  public GetActiveNetworkConfigUseCase get() {
    // Each call yields a separate use case object. Only the provider decides whether the
    // repository behind it is a single shared instance.
    return newInstance(configRepositoryProvider.get());
  }

  public static GetActiveNetworkConfigUseCase_Factory create(
      Provider<ConfigRepository> configRepositoryProvider) {
    return new GetActiveNetworkConfigUseCase_Factory(configRepositoryProvider);
  }

  public static GetActiveNetworkConfigUseCase newInstance(ConfigRepository configRepository) {
    return new GetActiveNetworkConfigUseCase(configRepository);
  }
}
