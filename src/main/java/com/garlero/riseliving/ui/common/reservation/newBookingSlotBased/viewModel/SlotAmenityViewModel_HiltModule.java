/*
 * Contributes SlotAmenityViewModel_AssistedFactory to the activity-retained component's map of
 * ViewModel assisted factories, keyed by string.
 */
package com.garlero.riseliving.ui.common.reservation.newBookingSlotBased.viewModel;

import androidx.hilt.lifecycle.ViewModelAssistedFactory;
import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.multibindings.IntoMap;
import dagger.multibindings.StringKey;

@dagger.Module
@dagger.hilt.InstallIn(dagger.hilt.android.components.ActivityRetainedComponent.class)
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public interface SlotAmenityViewModel_HiltModule {
  @Binds
  @IntoMap
  @StringKey("com.garlero.riseliving.ui.common.reservation.newBookingSlotBased.viewModel.SlotAmenityViewModel")
  ViewModelAssistedFactory<? extends ViewModel> bind(
      SlotAmenityViewModel_AssistedFactory factory);
}
