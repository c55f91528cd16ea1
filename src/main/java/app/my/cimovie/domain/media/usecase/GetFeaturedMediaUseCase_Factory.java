/*
 * Produces GetFeaturedMediaUseCase objects for dagger.internal.Factory. create keeps a
 * MediaRepository provider. Each get call resolves it and hands the repository to newInstance,
 * which calls the use case constructor.
 */
package app.my.cimovie.domain.media.usecase;

import app.my.cimovie.data.media.repository.MediaRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class GetFeaturedMediaUseCase_Factory implements Factory<GetFeaturedMediaUseCase> {
  private final Provider<MediaRepository> mediaRepositoryProvider;

  private GetFeaturedMediaUseCase_Factory(Provider<MediaRepository> mediaRepositoryProvider) {
    this.mediaRepositoryProvider = mediaRepositoryProvider;
  }

  @Override
  public GetFeaturedMediaUseCase get() {
    // Every call constructs a fresh use case; whether the repository is shared across calls is
    // decided by the provider's scoping, not here.
    return newInstance(mediaRepositoryProvider.get());
  }

  public static GetFeaturedMediaUseCase_Factory create(
      Provider<MediaRepository> mediaRepositoryProvider) {
    return new GetFeaturedMediaUseCase_Factory(mediaRepositoryProvider);
  }

  /**
   * Builds the use case directly from a repository that is already resolved, bypassing any
   * provider.
   */
  public static GetFeaturedMediaUseCase newInstance(MediaRepository mediaRepository) {
    return new GetFeaturedMediaUseCase(mediaRepository);
  }
}
