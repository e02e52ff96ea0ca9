/*
 * Registers FeatureViewModel_AssistedFactory in a string-keyed map of ViewModel factories within
 * the activity-retained component.
 */
package com.garlero.riseliving.ui.staff.features.viewModel;

import androidx.hilt.lifecycle.ViewModelAssistedFactory;
import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.multibindings.IntoMap;
import dagger.multibindings.StringKey;

@dagger.Module
@dagger.hilt.InstallIn(dagger.hilt.android.components.ActivityRetainedComponent.class)
public interface FeatureViewModel_HiltModule {
  /**
   * The key is the ViewModel's fully qualified class name, and a duplicate key would clash in the
   * map.
   */
  @Binds
  @IntoMap
  @StringKey("com.garlero.riseliving.ui.staff.features.viewModel.FeatureViewModel")
  ViewModelAssistedFactory<? extends ViewModel> bind(FeatureViewModel_AssistedFactory factory);
}
