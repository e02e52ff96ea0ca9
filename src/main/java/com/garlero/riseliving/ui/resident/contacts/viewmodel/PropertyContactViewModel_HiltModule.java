/*
 * Registers the assisted factory in Dagger's multibound map of ViewModel factories for the
 * activity-retained component, keyed by the view model's fully qualified class name.
 */
package com.garlero.riseliving.ui.resident.contacts.viewmodel;

import androidx.hilt.lifecycle.ViewModelAssistedFactory;
import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.multibindings.IntoMap;
import dagger.multibindings.StringKey;

@dagger.Module
@dagger.hilt.InstallIn(dagger.hilt.android.components.ActivityRetainedComponent.class)
public interface PropertyContactViewModel_HiltModule {
  /**
   * The key must match PropertyContactViewModel's real class name, or a lookup by that class will
   * miss this entry.
   */
  @Binds
  @IntoMap
  @StringKey("com.garlero.riseliving.ui.resident.contacts.viewmodel.PropertyContactViewModel")
  ViewModelAssistedFactory<? extends ViewModel> bind(PropertyContactViewModel_AssistedFactory factory);
}
