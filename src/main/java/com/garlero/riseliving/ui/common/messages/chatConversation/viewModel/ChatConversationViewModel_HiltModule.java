/*
 * Adds ChatConversationViewModel_AssistedFactory to the activity-retained component's map of
 * ViewModel factories, keyed by the ViewModel's fully qualified class name.
 */
package com.garlero.riseliving.ui.common.messages.chatConversation.viewModel;

import androidx.hilt.lifecycle.ViewModelAssistedFactory;
import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.multibindings.IntoMap;
import dagger.multibindings.StringKey;

@dagger.Module
@dagger.hilt.InstallIn(dagger.hilt.android.components.ActivityRetainedComponent.class)
public interface ChatConversationViewModel_HiltModule {
  /**
   * If the ViewModel class moves or is renamed, this key must change with it.
   */
  @Binds
  @IntoMap
  @StringKey("com.garlero.riseliving.ui.common.messages.chatConversation.viewModel.ChatConversationViewModel")
  ViewModelAssistedFactory<? extends ViewModel> bind(
      ChatConversationViewModel_AssistedFactory factory);
}
