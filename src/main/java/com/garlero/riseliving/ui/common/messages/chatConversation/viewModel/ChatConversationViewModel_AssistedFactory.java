/*
 * Creates ChatConversationViewModel instances for the ViewModel machinery, each given a
 * ChatRepository drawn from an injected provider.
 */
package com.garlero.riseliving.ui.common.messages.chatConversation.viewModel;

import androidx.hilt.lifecycle.ViewModelAssistedFactory;
import androidx.lifecycle.SavedStateHandle;

import com.garlero.riseliving.ui.common.messages.chatRepository.ChatRepository;

import javax.inject.Inject;
import javax.inject.Provider;

public final class ChatConversationViewModel_AssistedFactory implements ViewModelAssistedFactory<ChatConversationViewModel> {
  private final Provider<ChatRepository> chatRepository;

  @Inject
  ChatConversationViewModel_AssistedFactory(Provider<ChatRepository> chatRepository) {
    this.chatRepository = chatRepository;
  }

  /**
   * The SavedStateHandle goes unused, and the provider is asked for a repository on each create
   * call, not once when this factory is built.
   */
  @Override
  public ChatConversationViewModel create(SavedStateHandle handle) {
    return new ChatConversationViewModel(chatRepository.get());
  }
}
