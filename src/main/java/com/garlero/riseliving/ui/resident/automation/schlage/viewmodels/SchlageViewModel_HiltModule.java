/*
 * Adds SchlageViewModel_AssistedFactory to a Dagger map of ViewModel factories installed in the
 * activity-retained component, under the view model's class name.
 */
package com.garlero.riseliving.ui.resident.automation.schlage.viewmodels;

import androidx.hilt.lifecycle.ViewModelAssistedFactory;
import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.multibindings.IntoMap;
import dagger.multibindings.StringKey;

@dagger.Module
@dagger.hilt.InstallIn(dagger.hilt.android.components.ActivityRetainedComponent.class)
public interface SchlageViewModel_HiltModule {
  /**
   * The key must match SchlageViewModel's fully qualified class name, so moving or renaming the
   * class means updating this string.
   */
  @Binds
  @IntoMap
  @StringKey("com.garlero.riseliving.ui.resident.automation.schlage.viewmodels.SchlageViewModel")
  ViewModelAssistedFactory<? extends ViewModel> bind(SchlageViewModel_AssistedFactory factory);
}
