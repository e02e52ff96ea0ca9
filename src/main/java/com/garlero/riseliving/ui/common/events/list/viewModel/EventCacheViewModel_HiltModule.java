/*
 * Adds the event-cache assisted factory to the activity-retained component's string-keyed map of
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
public interface EventCacheViewModel_HiltModule {
  @Binds
  @IntoMap
  @StringKey("com.garlero.riseliving.ui.common.events.list.viewModel.EventCacheViewModel")
  ViewModelAssistedFactory<? extends ViewModel> bind(
      EventCacheViewModel_AssistedFactory factory);
}
