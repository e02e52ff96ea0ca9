/*
 * Adds AddWorkOrderViewModel's assisted factory to the string-keyed Dagger map of view model
 * factories, scoped to ActivityRetainedComponent.
 */
package com.garlero.riseliving.ui.resident.workorders.addWorkorder.viewModel;

import androidx.hilt.lifecycle.ViewModelAssistedFactory;
import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.multibindings.IntoMap;
import dagger.multibindings.StringKey;

@dagger.Module
@dagger.hilt.InstallIn(dagger.hilt.android.components.ActivityRetainedComponent.class)
public interface AddWorkOrderViewModel_HiltModule {
  /**
   * The literal key must be edited by hand if the view model class is renamed or moved.
   */
  @Binds
  @IntoMap
  @StringKey("com.garlero.riseliving.ui.resident.workorders.addWorkorder.viewModel.AddWorkOrderViewModel")
  ViewModelAssistedFactory<? extends ViewModel> bind(AddWorkOrderViewModel_AssistedFactory factory);
}
