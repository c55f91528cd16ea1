/*
 * Produces GetProfileUseCase objects for dagger.internal.Factory. create keeps a ProfileRepository
 * provider, and each get call resolves it and hands the repository to newInstance, which calls the
 * constructor.
 */
package app.my.cimovie.domain.profile.usecase;

import app.my.cimovie.data.profile.repository.ProfileRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class GetProfileUseCase_Factory implements Factory<GetProfileUseCase> {
  private final Provider<ProfileRepository> profileRepositoryProvider;

  private GetProfileUseCase_Factory(Provider<ProfileRepository> profileRepositoryProvider) {
    this.profileRepositoryProvider = profileRepositoryProvider;
  }

  @Override
  public GetProfileUseCase get() {
    // Nothing is cached, so every call yields a new use case; whether the repository is reused is
    // decided by the provider's scoping.
    return newInstance(profileRepositoryProvider.get());
  }

  public static GetProfileUseCase_Factory create(
      Provider<ProfileRepository> profileRepositoryProvider) {
    return new GetProfileUseCase_Factory(profileRepositoryProvider);
  }

  /**
   * Builds the use case directly from an already resolved repository, bypassing any provider.
   */
  public static GetProfileUseCase newInstance(ProfileRepository profileRepository) {
    return new GetProfileUseCase(profileRepository);
  }
}
