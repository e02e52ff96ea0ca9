/*
 * Supplies ChatConversationViewModel_AssistedFactory objects to the injection graph. get() and the
 * static newInstance() both wrap the stored ChatRepository provider in a new factory, and create()
 * builds this supplier from a provider.
 */
package com.garlero.riseliving.ui.common.messages.chatConversation.viewModel;

import com.garlero.riseliving.ui.common.messages.chatRepository.ChatRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ChatConversationViewModel_AssistedFactory_Factory implements Factory<ChatConversationViewModel_AssistedFactory> {
  private final Provider<ChatRepository> chatRepositoryProvider;

  public ChatConversationViewModel_AssistedFactory_Factory(
      Provider<ChatRepository> chatRepositoryProvider) {
    this.chatRepositoryProvider = chatRepositoryProvider;
  }

  /**
   * Hands over the provider unresolved, so getting a ChatRepository waits until a ViewModel is
   * created. Every call yields a separate factory object that shares the same provider.
   */
  @Override
  public ChatConversationViewModel_AssistedFactory get() {
    return newInstance(chatRepositoryProvider);
  }

  public static ChatConversationViewModel_AssistedFactory_Factory create(
      Provider<ChatRepository> chatRepositoryProvider) {
    return new ChatConversationViewModel_AssistedFactory_Factory(chatRepositoryProvider);
  }

  public static ChatConversationViewModel_AssistedFactory newInstance(
      Provider<ChatRepository> chatRepositoryProvider) {
    return new ChatConversationViewModel_AssistedFactory(chatRepositoryProvider);
  }
}
