/*
 * Creates DetailViewModel objects by resolving a SavedStateHandle and a GetMediaDetailUseCase from
 * two providers and passing them, in that order, to the view model constructor. create captures
 * the providers once, and get resolves both again on every call. Each call therefore returns a new
 * view model built from whatever the providers return at that moment.
 */
package app.my.cimovie.features.detail;

import androidx.lifecycle.SavedStateHandle;

import app.my.cimovie.domain.media.usecase.GetMediaDetailUseCase;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class DetailViewModel_Factory implements Factory<DetailViewModel> {
  /**
   * Resolved before the use case provider in get, matching the order of the constructor
   * parameters.
   */
  private final Provider<SavedStateHandle> savedStateHandleProvider;

  private final Provider<GetMediaDetailUseCase> getMediaDetailUseCaseProvider;

  private DetailViewModel_Factory(Provider<SavedStateHandle> savedStateHandleProvider,
      Provider<GetMediaDetailUseCase> getMediaDetailUseCaseProvider) {
    this.savedStateHandleProvider = savedStateHandleProvider;
    this.getMediaDetailUseCaseProvider = getMediaDetailUseCaseProvider;
  }

  @Override
  public DetailViewModel get() {
    return newInstance(savedStateHandleProvider.get(), getMediaDetailUseCaseProvider.get());
  }

  public static DetailViewModel_Factory create(
      Provider<SavedStateHandle> savedStateHandleProvider,
      Provider<GetMediaDetailUseCase> getMediaDetailUseCaseProvider) {
    return new DetailViewModel_Factory(savedStateHandleProvider, getMediaDetailUseCaseProvider);
  }

  public static DetailViewModel newInstance(SavedStateHandle savedStateHandle,
      GetMediaDetailUseCase getMediaDetailUseCase) {
    return new DetailViewModel(savedStateHandle, getMediaDetailUseCase);
  }
}
