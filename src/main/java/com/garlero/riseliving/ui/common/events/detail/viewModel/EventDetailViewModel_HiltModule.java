/*
 * Binds the event-detail assisted factory into a string-keyed map of view model factories
 * installed in the activity-retained component.
 */
package com.garlero.riseliving.ui.common.events.detail.viewModel;

import androidx.hilt.lifecycle.ViewModelAssistedFactory;
import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.multibindings.IntoMap;
import dagger.multibindings.StringKey;

@dagger.Module
@dagger.hilt.InstallIn(dagger.hilt.android.components.ActivityRetainedComponent.class)
public interface EventDetailViewModel_HiltModule {
  @Binds
  @IntoMap
  @StringKey("com.garlero.riseliving.ui.common.events.detail.viewModel.EventDetailViewModel")
  ViewModelAssistedFactory<? extends ViewModel> bind(
      EventDetailViewModel_AssistedFactory factory);
}
