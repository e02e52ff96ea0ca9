/*
 * Registers RenewalListViewModel_AssistedFactory in Dagger's map of view-model factories,
 * installed in the activity-retained component.
 */
package com.garlero.riseliving.ui.resident.leaseRenewal.viewModel;

import androidx.hilt.lifecycle.ViewModelAssistedFactory;
import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.multibindings.IntoMap;
import dagger.multibindings.StringKey;

@dagger.Module
@dagger.hilt.InstallIn(dagger.hilt.android.components.ActivityRetainedComponent.class)
public interface RenewalListViewModel_HiltModule {
  @Binds
  @IntoMap
  @StringKey("com.garlero.riseliving.ui.resident.leaseRenewal.viewModel.RenewalListViewModel")
  ViewModelAssistedFactory<? extends ViewModel> bind(RenewalListViewModel_AssistedFactory factory);
}
