/*
 * Creates MediaListViewModel objects from a SavedStateHandle and a GetSectionMediaUseCase, each
 * taken from its own provider. create keeps both providers. get resolves them on every call and
 * passes them to newInstance, which calls the constructor with the handle first and the use case
 * second.
 */
package app.my.cimovie.features.main.medialist;

import androidx.lifecycle.SavedStateHandle;

import app.my.cimovie.domain.media.usecase.GetSectionMediaUseCase;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class MediaListViewModel_Factory implements Factory<MediaListViewModel> {
  private final Provider<SavedStateHandle> savedStateHandleProvider;

  /**
   * Resolved after the saved state handle in get, and a new use case is requested each time unless
   * the provider caches its own result.
   */
  private final Provider<GetSectionMediaUseCase> getSectionMediaUseCaseProvider;

  private MediaListViewModel_Factory(Provider<SavedStateHandle> savedStateHandleProvider,
      Provider<GetSectionMediaUseCase> getSectionMediaUseCaseProvider) {
    this.savedStateHandleProvider = savedStateHandleProvider;
    this.getSectionMediaUseCaseProvider = getSectionMediaUseCaseProvider;
  }

  @Override
  public MediaListViewModel get() {
    return newInstance(savedStateHandleProvider.get(), getSectionMediaUseCaseProvider.get());
  }

  public static MediaListViewModel_Factory create(
      Provider<SavedStateHandle> savedStateHandleProvider,
      Provider<GetSectionMediaUseCase> getSectionMediaUseCaseProvider) {
    return new MediaListViewModel_Factory(savedStateHandleProvider, getSectionMediaUseCaseProvider);
  }

  public static MediaListViewModel newInstance(SavedStateHandle savedStateHandle,
      GetSectionMediaUseCase getSectionMediaUseCase) {
    return new MediaListViewModel(savedStateHandle, getSectionMediaUseCase);
  }
}
