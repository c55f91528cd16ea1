/*
 * Creates LoginUseCase objects through dagger.internal.Factory. A ProfileRepository provider
 * stored by create is resolved on each get call, and newInstance wraps the repository in a new use
 * case.
 */
package app.my.cimovie.domain.profile.usecase;

import app.my.cimovie.data.profile.repository.ProfileRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class LoginUseCase_Factory implements Factory<LoginUseCase> {
  private final Provider<ProfileRepository> profileRepositoryProvider;

  /**
   * Private, so create is the only way in; the repository lookup is deferred until get.
   */
  private LoginUseCase_Factory(Provider<ProfileRepository> profileRepositoryProvider) {
    this.profileRepositoryProvider = profileRepositoryProvider;
  }

  @Override
  public LoginUseCase get() {
    // Each call constructs a fresh LoginUseCase around whatever repository the provider returns.
    return newInstance(profileRepositoryProvider.get());
  }

  public static LoginUseCase_Factory create(Provider<ProfileRepository> profileRepositoryProvider) {
    return new LoginUseCase_Factory(profileRepositoryProvider);
  }

  public static LoginUseCase newInstance(ProfileRepository profileRepository) {
    return new LoginUseCase(profileRepository);
  }
}
