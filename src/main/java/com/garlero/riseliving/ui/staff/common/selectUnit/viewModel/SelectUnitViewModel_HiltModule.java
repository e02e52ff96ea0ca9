/*
 * Registers SelectUnitViewModel_AssistedFactory in a string-keyed map of ViewModel factories
 * within the activity-retained component.
 */
package com.garlero.riseliving.ui.staff.common.selectUnit.viewModel;

import androidx.hilt.lifecycle.ViewModelAssistedFactory;
import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.multibindings.IntoMap;
import dagger.multibindings.StringKey;

@dagger.Module
@dagger.hilt.InstallIn(dagger.hilt.android.components.ActivityRetainedComponent.class)
public interface SelectUnitViewModel_HiltModule {
  /**
   * The key is the ViewModel's fully qualified class name, so a second binding with the same key
   * would clash in the map.
   */
  @Binds
  @IntoMap
  @StringKey("com.garlero.riseliving.ui.staff.common.selectUnit.viewModel.SelectUnitViewModel")
  ViewModelAssistedFactory<? extends ViewModel> bind(SelectUnitViewModel_AssistedFactory factory);
}
