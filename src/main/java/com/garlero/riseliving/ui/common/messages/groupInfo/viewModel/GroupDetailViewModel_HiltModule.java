/*
 * Puts GroupDetailViewModel_AssistedFactory into the activity-retained component's ViewModel
 * factory map, under the ViewModel's fully qualified class name.
 */
package com.garlero.riseliving.ui.common.messages.groupInfo.viewModel;

import androidx.hilt.lifecycle.ViewModelAssistedFactory;
import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.multibindings.IntoMap;
import dagger.multibindings.StringKey;

@dagger.Module
@dagger.hilt.InstallIn(dagger.hilt.android.components.ActivityRetainedComponent.class)
public interface GroupDetailViewModel_HiltModule {
  /**
   * Keep this key in step with the ViewModel's package and class name.
   */
  @Binds
  @IntoMap
  @StringKey("com.garlero.riseliving.ui.common.messages.groupInfo.viewModel.GroupDetailViewModel")
  ViewModelAssistedFactory<? extends ViewModel> bind(
      GroupDetailViewModel_AssistedFactory factory);
}
