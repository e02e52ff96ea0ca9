/*
 * Creates AddChatViewModel instances for the ViewModel machinery, supplying each one with a
 * ChatRepository taken from an injected provider.
 */
package com.garlero.riseliving.ui.common.messages.addChat.viewModel;

import androidx.hilt.lifecycle.ViewModelAssistedFactory;
import androidx.lifecycle.SavedStateHandle;

import com.garlero.riseliving.ui.common.messages.chatRepository.ChatRepository;

import javax.inject.Inject;
import javax.inject.Provider;

public final class AddChatViewModel_AssistedFactory implements ViewModelAssistedFactory<AddChatViewModel> {
  private final Provider<ChatRepository> chatRepository;

  @Inject
  AddChatViewModel_AssistedFactory(Provider<ChatRepository> chatRepository) {
    this.chatRepository = chatRepository;
  }

  /**
   * The handle is ignored, and the repository is fetched from the provider on every call, not once
   * when this factory is built.
   */
  @Override
  public AddChatViewModel create(SavedStateHandle handle) {
    return new AddChatViewModel(chatRepository.get());
  }
}
