/*
 * Adds the details-screen assisted factory to the ViewModel factory map in the activity-retained
 * component.
 */
package com.garlero.riseliving.ui.resident.reservations.details.viewModel;

import androidx.hilt.lifecycle.ViewModelAssistedFactory;
import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.multibindings.IntoMap;
import dagger.multibindings.StringKey;

@dagger.Module
@dagger.hilt.InstallIn(dagger.hilt.android.components.ActivityRetainedComponent.class)
public interface ReservationDetailsViewModel_HiltModule {
  @Binds
  @IntoMap
  @StringKey("com.garlero.riseliving.ui.resident.reservations.details.viewModel.ReservationDetailsViewModel")
  ViewModelAssistedFactory<? extends ViewModel> bind(ReservationDetailsViewModel_AssistedFactory factory);
}
