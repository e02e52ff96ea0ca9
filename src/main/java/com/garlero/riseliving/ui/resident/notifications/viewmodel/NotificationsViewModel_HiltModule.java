/*
 * Registers NotificationsViewModel_AssistedFactory in Dagger's map of view-model factories,
 * installed in the activity-retained component.
 */
package com.garlero.riseliving.ui.resident.notifications.viewmodel;

import androidx.hilt.lifecycle.ViewModelAssistedFactory;
import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.multibindings.IntoMap;
import dagger.multibindings.StringKey;

@dagger.Module
@dagger.hilt.InstallIn(dagger.hilt.android.components.ActivityRetainedComponent.class)
public interface NotificationsViewModel_HiltModule {
  @Binds
  @IntoMap
  @StringKey("com.garlero.riseliving.ui.resident.notifications.viewmodel.NotificationsViewModel")
  ViewModelAssistedFactory<? extends ViewModel> bind(
      NotificationsViewModel_AssistedFactory factory);
}
