/*
 * Creates GetLatestMoviesUseCase objects through dagger.internal.Factory. A MediaRepository
 * provider is captured once by create, then resolved on every get call and passed to newInstance
 * for construction.
 */
package app.my.cimovie.domain.media.usecase;

import app.my.cimovie.data.media.repository.MediaRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class GetLatestMoviesUseCase_Factory implements Factory<GetLatestMoviesUseCase> {
  private final Provider<MediaRepository> mediaRepositoryProvider;

  /**
   * Private, so instances come only from create; storing the provider unresolved delays the
   * repository lookup until get.
   */
  private GetLatestMoviesUseCase_Factory(Provider<MediaRepository> mediaRepositoryProvider) {
    this.mediaRepositoryProvider = mediaRepositoryProvider;
  }

  @Override
  public GetLatestMoviesUseCase get() {
    // There is no caching, so each call yields a new GetLatestMoviesUseCase built around whatever
    // repository the provider returns.
    return newInstance(mediaRepositoryProvider.get());
  }

  public static GetLatestMoviesUseCase_Factory create(
      Provider<MediaRepository> mediaRepositoryProvider) {
    return new GetLatestMoviesUseCase_Factory(mediaRepositoryProvider);
  }

  public static GetLatestMoviesUseCase newInstance(MediaRepository mediaRepository) {
    return new GetLatestMoviesUseCase(mediaRepository);
  }
}
