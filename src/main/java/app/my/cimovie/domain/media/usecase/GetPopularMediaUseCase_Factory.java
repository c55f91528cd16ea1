/*
 * Creates GetPopularMediaUseCase objects through dagger.internal.Factory. A MediaRepository
 * provider captured by create is resolved on each get call, and newInstance wraps the resulting
 * repository in a new use case.
 */
package app.my.cimovie.domain.media.usecase;

import app.my.cimovie.data.media.repository.MediaRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class GetPopularMediaUseCase_Factory implements Factory<GetPopularMediaUseCase> {
  private final Provider<MediaRepository> mediaRepositoryProvider;

  /**
   * Private, so factories come only from create; the provider is kept unresolved until get runs.
   */
  private GetPopularMediaUseCase_Factory(Provider<MediaRepository> mediaRepositoryProvider) {
    this.mediaRepositoryProvider = mediaRepositoryProvider;
  }

  @Override
  public GetPopularMediaUseCase get() {
    // Every call constructs a fresh use case; reuse of the repository is governed by the
    // provider's scoping.
    return newInstance(mediaRepositoryProvider.get());
  }

  public static GetPopularMediaUseCase_Factory create(
      Provider<MediaRepository> mediaRepositoryProvider) {
    return new GetPopularMediaUseCase_Factory(mediaRepositoryProvider);
  }

  public static GetPopularMediaUseCase newInstance(MediaRepository mediaRepository) {
    return new GetPopularMediaUseCase(mediaRepository);
  }
}
