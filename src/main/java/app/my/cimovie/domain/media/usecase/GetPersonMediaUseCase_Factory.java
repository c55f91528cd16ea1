/*
 * Produces GetPersonMediaUseCase objects for dagger.internal.Factory. create holds a
 * MediaRepository provider; get resolves it on every call and passes the repository through
 * newInstance to the constructor.
 */
package app.my.cimovie.domain.media.usecase;

import app.my.cimovie.data.media.repository.MediaRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class GetPersonMediaUseCase_Factory implements Factory<GetPersonMediaUseCase> {
  private final Provider<MediaRepository> mediaRepositoryProvider;

  private GetPersonMediaUseCase_Factory(Provider<MediaRepository> mediaRepositoryProvider) {
    this.mediaRepositoryProvider = mediaRepositoryProvider;
  }

  @Override
  public GetPersonMediaUseCase get() {
    // No instance is cached here, so repeated calls give distinct use cases, each with whatever
    // repository the provider supplies.
    return newInstance(mediaRepositoryProvider.get());
  }

  public static GetPersonMediaUseCase_Factory create(
      Provider<MediaRepository> mediaRepositoryProvider) {
    return new GetPersonMediaUseCase_Factory(mediaRepositoryProvider);
  }

  /**
   * Direct construction path for callers that already hold a repository rather than a provider.
   */
  public static GetPersonMediaUseCase newInstance(MediaRepository mediaRepository) {
    return new GetPersonMediaUseCase(mediaRepository);
  }
}
