/*
 * Adds SharedViewModel_AssistedFactory to the activity-retained component's string-keyed map of
 * ViewModel assisted factories.
 */
package com.garlero.riseliving.ui.common.shared;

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
public interface SharedViewModel_HiltModule {
  @Binds
  @IntoMap
  @StringKey("com.garlero.riseliving.ui.common.shared.SharedViewModel")
  ViewModelAssistedFactory<? extends ViewModel> bind(SharedViewModel_AssistedFactory factory);
}
