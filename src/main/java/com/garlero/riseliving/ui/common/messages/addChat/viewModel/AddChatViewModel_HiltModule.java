/*
 * Registers AddChatViewModel_AssistedFactory under the ViewModel's fully qualified class name, in
 * a map of ViewModel factories held by the activity-retained component.
 */
package com.garlero.riseliving.ui.common.messages.addChat.viewModel;

import androidx.hilt.lifecycle.ViewModelAssistedFactory;
import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.multibindings.IntoMap;
import dagger.multibindings.StringKey;

@dagger.Module
@dagger.hilt.InstallIn(dagger.hilt.android.components.ActivityRetainedComponent.class)
public interface AddChatViewModel_HiltModule {
  /**
   * The key must equal the ViewModel's class name for a lookup by name to find this entry.
   */
  @Binds
  @IntoMap
  @StringKey("com.garlero.riseliving.ui.common.messages.addChat.viewModel.AddChatViewModel")
  ViewModelAssistedFactory<? extends ViewModel> bind(
      AddChatViewModel_AssistedFactory factory);
}
