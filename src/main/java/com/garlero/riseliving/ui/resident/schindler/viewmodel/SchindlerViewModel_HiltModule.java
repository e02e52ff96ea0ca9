/*
 * Adds SchindlerViewModel_AssistedFactory to a string-keyed map of ViewModel factories inside the
 * ActivityRetainedComponent.
 */
package com.garlero.riseliving.ui.resident.schindler.viewmodel;

import androidx.hilt.lifecycle.ViewModelAssistedFactory;
import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.multibindings.IntoMap;
import dagger.multibindings.StringKey;

@dagger.Module
@dagger.hilt.InstallIn(dagger.hilt.android.components.ActivityRetainedComponent.class)
public interface SchindlerViewModel_HiltModule {
  @Binds
  @IntoMap
  @StringKey("com.garlero.riseliving.ui.resident.schindler.viewmodel.SchindlerViewModel")
  ViewModelAssistedFactory<? extends ViewModel> bind(SchindlerViewModel_AssistedFactory factory);
}
