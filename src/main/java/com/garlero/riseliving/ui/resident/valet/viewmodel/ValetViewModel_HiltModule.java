/*
 * Adds ValetViewModel_AssistedFactory to a string-keyed map of ViewModel factories inside the
 * ActivityRetainedComponent.
 */
package com.garlero.riseliving.ui.resident.valet.viewmodel;

import androidx.hilt.lifecycle.ViewModelAssistedFactory;
import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.multibindings.IntoMap;
import dagger.multibindings.StringKey;

@dagger.Module
@dagger.hilt.InstallIn(dagger.hilt.android.components.ActivityRetainedComponent.class)
public interface ValetViewModel_HiltModule {
  @Binds
  @IntoMap
  @StringKey("com.garlero.riseliving.ui.resident.valet.viewmodel.ValetViewModel")
  ViewModelAssistedFactory<? extends ViewModel> bind(ValetViewModel_AssistedFactory factory);
}
