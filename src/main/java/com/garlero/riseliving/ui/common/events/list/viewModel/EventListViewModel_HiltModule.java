/*
 * Binds the event-list assisted factory into the activity-retained component's string-keyed map of
 * view model factories.
 */
package com.garlero.riseliving.ui.common.events.list.viewModel;

import androidx.hilt.lifecycle.ViewModelAssistedFactory;
import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.multibindings.IntoMap;
import dagger.multibindings.StringKey;

@dagger.Module
@dagger.hilt.InstallIn(dagger.hilt.android.components.ActivityRetainedComponent.class)
public interface EventListViewModel_HiltModule {
  @Binds
  @IntoMap
  @StringKey("com.garlero.riseliving.ui.common.events.list.viewModel.EventListViewModel")
  ViewModelAssistedFactory<? extends ViewModel> bind(
      EventListViewModel_AssistedFactory factory);
}
