/*
 * Creates ChatListViewModel instances, giving each a ChatRepository obtained from an injected
 * provider.
 */
package com.garlero.riseliving.ui.common.messages.viewModel;

import androidx.hilt.lifecycle.ViewModelAssistedFactory;
import androidx.lifecycle.SavedStateHandle;

import com.garlero.riseliving.ui.common.messages.chatRepository.ChatRepository;

import javax.inject.Inject;
import javax.inject.Provider;

public final class ChatListViewModel_AssistedFactory implements ViewModelAssistedFactory<ChatListViewModel> {
  private final Provider<ChatRepository> chatRepository;

  @Inject
  ChatListViewModel_AssistedFactory(Provider<ChatRepository> chatRepository) {
    this.chatRepository = chatRepository;
  }

  /**
   * The handle is not forwarded, and a repository is requested from the provider at each creation
   * rather than held by this factory.
   */
  @Override
  public ChatListViewModel create(SavedStateHandle handle) {
    return new ChatListViewModel(chatRepository.get());
  }
}
