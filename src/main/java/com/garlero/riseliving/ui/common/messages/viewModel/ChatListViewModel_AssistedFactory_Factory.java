/*
 * Supplies ChatListViewModel_AssistedFactory objects to the injection graph, each wrapping the
 * stored ChatRepository provider. create() builds this supplier from a provider.
 */
package com.garlero.riseliving.ui.common.messages.viewModel;

import com.garlero.riseliving.ui.common.messages.chatRepository.ChatRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ChatListViewModel_AssistedFactory_Factory implements Factory<ChatListViewModel_AssistedFactory> {
  private final Provider<ChatRepository> chatRepositoryProvider;

  public ChatListViewModel_AssistedFactory_Factory(
      Provider<ChatRepository> chatRepositoryProvider) {
    this.chatRepositoryProvider = chatRepositoryProvider;
  }

  /**
   * Passing the provider and not its value means no ChatRepository is fetched here. That waits
   * until the assisted factory creates a ViewModel, and each call makes a new factory.
   */
  @Override
  public ChatListViewModel_AssistedFactory get() {
    return newInstance(chatRepositoryProvider);
  }

  public static ChatListViewModel_AssistedFactory_Factory create(
      Provider<ChatRepository> chatRepositoryProvider) {
    return new ChatListViewModel_AssistedFactory_Factory(chatRepositoryProvider);
  }

  public static ChatListViewModel_AssistedFactory newInstance(
      Provider<ChatRepository> chatRepositoryProvider) {
    return new ChatListViewModel_AssistedFactory(chatRepositoryProvider);
  }
}
