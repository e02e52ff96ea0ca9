/*
 * Builds SharedViewModel instances, taking a SharedRepository from the stored provider each time
 * create is invoked.
 */
package com.garlero.riseliving.ui.common.shared;

import androidx.hilt.lifecycle.ViewModelAssistedFactory;
import androidx.lifecycle.SavedStateHandle;

import javax.inject.Inject;
import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class SharedViewModel_AssistedFactory implements ViewModelAssistedFactory<SharedViewModel> {
  // Kept as a provider so the repository is resolved per ViewModel instead of when this factory is
  // constructed.
  private final Provider<SharedRepository> repo;

  @Inject
  SharedViewModel_AssistedFactory(Provider<SharedRepository> repo) {
    this.repo = repo;
  }

  @Override
  public SharedViewModel create(SavedStateHandle handle) {
    return new SharedViewModel(repo.get());
  }
}
