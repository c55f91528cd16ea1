/*
 * Supplies GetLatestSeriesUseCase objects for dagger.internal.Factory. create records a
 * MediaRepository provider, and each get call resolves it and forwards the repository to
 * newInstance, which invokes the constructor.
 */
package app.my.cimovie.domain.media.usecase;

import app.my.cimovie.data.media.repository.MediaRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class GetLatestSeriesUseCase_Factory implements Factory<GetLatestSeriesUseCase> {
  private final Provider<MediaRepository> mediaRepositoryProvider;

  private GetLatestSeriesUseCase_Factory(Provider<MediaRepository> mediaRepositoryProvider) {
    this.mediaRepositoryProvider = mediaRepositoryProvider;
  }

  @Override
  public GetLatestSeriesUseCase get() {
    // A new use case is built on every call; any reuse of the repository comes from the provider's
    // scoping.
    return newInstance(mediaRepositoryProvider.get());
  }

  public static GetLatestSeriesUseCase_Factory create(
      Provider<MediaRepository> mediaRepositoryProvider) {
    return new GetLatestSeriesUseCase_Factory(mediaRepositoryProvider);
  }

  /**
   * Lets callers construct the use case from an already obtained repository without going through
   * a provider.
   */
  public static GetLatestSeriesUseCase newInstance(MediaRepository mediaRepository) {
    return new GetLatestSeriesUseCase(mediaRepository);
  }
}
