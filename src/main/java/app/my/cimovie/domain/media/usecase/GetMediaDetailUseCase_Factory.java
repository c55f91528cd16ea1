/*
 * Builds GetMediaDetailUseCase objects through dagger.internal.Factory. The MediaRepository
 * provider stored by create is resolved on each get call and passed to newInstance, which runs the
 * constructor.
 */
package app.my.cimovie.domain.media.usecase;

import app.my.cimovie.data.media.repository.MediaRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class GetMediaDetailUseCase_Factory implements Factory<GetMediaDetailUseCase> {
  private final Provider<MediaRepository> mediaRepositoryProvider;

  /**
   * Kept private so create is the single entry point; the repository lookup stays deferred until
   * get.
   */
  private GetMediaDetailUseCase_Factory(Provider<MediaRepository> mediaRepositoryProvider) {
    this.mediaRepositoryProvider = mediaRepositoryProvider;
  }

  @Override
  public GetMediaDetailUseCase get() {
    // Each call returns a new use case instance; sharing of the repository depends entirely on the
    // provider.
    return newInstance(mediaRepositoryProvider.get());
  }

  public static GetMediaDetailUseCase_Factory create(
      Provider<MediaRepository> mediaRepositoryProvider) {
    return new GetMediaDetailUseCase_Factory(mediaRepositoryProvider);
  }

  public static GetMediaDetailUseCase newInstance(MediaRepository mediaRepository) {
    return new GetMediaDetailUseCase(mediaRepository);
  }
}
