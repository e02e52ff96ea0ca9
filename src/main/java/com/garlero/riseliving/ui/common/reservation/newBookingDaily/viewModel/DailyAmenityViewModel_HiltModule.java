/*
 * Registers DailyAmenityViewModel_AssistedFactory in a string-keyed map of ViewModel assisted
 * factories inside the activity-retained component.
 */
package com.garlero.riseliving.ui.common.reservation.newBookingDaily.viewModel;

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
public interface DailyAmenityViewModel_HiltModule {
  @Binds
  @IntoMap
  @StringKey("com.garlero.riseliving.ui.common.reservation.newBookingDaily.viewModel.DailyAmenityViewModel")
  ViewModelAssistedFactory<? extends ViewModel> bind(
      DailyAmenityViewModel_AssistedFactory factory);
}
