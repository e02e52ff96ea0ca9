/*
 * Creates GroupDetailViewModel instances for the ViewModel machinery, handing each a
 * ChatRepository from an injected provider.
 */
package com.garlero.riseliving.ui.common.messages.groupInfo.viewModel;

import androidx.hilt.lifecycle.ViewModelAssistedFactory;
import androidx.lifecycle.SavedStateHandle;

import com.garlero.riseliving.ui.common.messages.chatRepository.ChatRepository;

import javax.inject.Inject;
import javax.inject.Provider;

public final class GroupDetailViewModel_AssistedFactory implements ViewModelAssistedFactory<GroupDetailViewModel> {
  private final Provider<ChatRepository> chatRepository;

  @Inject
  GroupDetailViewModel_AssistedFactory(Provider<ChatRepository> chatRepository) {
    this.chatRepository = chatRepository;
  }

  /**
   * Ignores the SavedStateHandle and asks the provider for a repository each time a ViewModel is
   * made.
   */
  @Override
  public GroupDetailViewModel create(SavedStateHandle handle) {
    return new GroupDetailViewModel(chatRepository.get());
  }
}
