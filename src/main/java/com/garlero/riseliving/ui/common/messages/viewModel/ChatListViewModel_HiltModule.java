/*
 * Registers ChatListViewModel_AssistedFactory in the activity-retained component's ViewModel
 * factory map, keyed by the ViewModel's fully qualified class name.
 */
package com.garlero.riseliving.ui.common.messages.viewModel;

import androidx.hilt.lifecycle.ViewModelAssistedFactory;
import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.multibindings.IntoMap;
import dagger.multibindings.StringKey;

@dagger.Module
@dagger.hilt.InstallIn(dagger.hilt.android.components.ActivityRetainedComponent.class)
public interface ChatListViewModel_HiltModule {
  /**
   * The key must follow any rename or move of the ViewModel class.
   */
  @Binds
  @IntoMap
  @StringKey("com.garlero.riseliving.ui.common.messages.viewModel.ChatListViewModel")
  ViewModelAssistedFactory<? extends ViewModel> bind(ChatListViewModel_AssistedFactory factory);
}
