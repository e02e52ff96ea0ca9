/*
 * Places HourlyAmenityViewModel_AssistedFactory into the string-keyed map of ViewModel assisted
 * factories held by the activity-retained component.
 */
package com.garlero.riseliving.ui.common.reservation.newHourlyAmenity.viewModel;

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
public interface HourlyAmenityViewModel_HiltModule {
  @Binds
  @IntoMap
  @StringKey("com.garlero.riseliving.ui.common.reservation.newHourlyAmenity.viewModel.HourlyAmenityViewModel")
  ViewModelAssistedFactory<? extends ViewModel> bind(
      HourlyAmenityViewModel_AssistedFactory factory);
}
