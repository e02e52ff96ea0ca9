/*
 * Builds a PropertyContactViewModel on request for Hilt's ViewModel factory. It keeps providers
 * for the Application and the property-contact repository rather than the objects themselves.
 */
package com.garlero.riseliving.ui.resident.contacts.viewmodel;

import android.app.Application;

import androidx.hilt.lifecycle.ViewModelAssistedFactory;
import androidx.lifecycle.SavedStateHandle;

import com.garlero.riseliving.ui.resident.contacts.repository.IPropertyContactRepository;

import javax.inject.Inject;
import javax.inject.Provider;

public final class PropertyContactViewModel_AssistedFactory implements ViewModelAssistedFactory<PropertyContactViewModel> {
  private final Provider<Application> app;

  private final Provider<IPropertyContactRepository> repo;

  @Inject
  PropertyContactViewModel_AssistedFactory(Provider<Application> app,
      Provider<IPropertyContactRepository> repo) {
    this.app = app;
    this.repo = repo;
  }

  @Override
  public PropertyContactViewModel create(SavedStateHandle handle) {
    // Both providers are read at the moment create runs, so each new view model receives whatever
    // the bindings yield at that time.
    return new PropertyContactViewModel(app.get(), repo.get());
  }
}
