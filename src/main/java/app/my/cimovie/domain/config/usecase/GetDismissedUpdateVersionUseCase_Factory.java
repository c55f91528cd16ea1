/*
 * Supplies GetDismissedUpdateVersionUseCase to Dagger. It resolves a ConfigRepository from its
 * provider and constructs the use case with it through newInstance.
 */
package app.my.cimovie.domain.config.usecase;

import app.my.cimovie.data.config.repository.ConfigRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class GetDismissedUpdateVersionUseCase_Factory implements Factory<GetDismissedUpdateVersionUseCase> {
  private final Provider<ConfigRepository> configRepositoryProvider;

  private GetDismissedUpdateVersionUseCase_Factory(
      Provider<ConfigRepository> configRepositoryProvider) {
    this.configRepositoryProvider = configRepositoryProvider;
  }

  @Override
  public GetDismissedUpdateVersionUseCase get() {
    // The provider is queried on every call and a new use case is returned. The repository it
    // receives may or may not be shared, depending on its binding.
    return newInstance(configRepositoryProvider.get());
  }

  public static GetDismissedUpdateVersionUseCase_Factory create(
      Provider<ConfigRepository> configRepositoryProvider) {
    return new GetDismissedUpdateVersionUseCase_Factory(configRepositoryProvider);
  }

  public static GetDismissedUpdateVersionUseCase newInstance(ConfigRepository configRepository) {
    return new GetDismissedUpdateVersionUseCase(configRepository);
  }
}
