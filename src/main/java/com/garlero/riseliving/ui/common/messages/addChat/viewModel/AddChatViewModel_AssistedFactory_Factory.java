/*
 * Supplies AddChatViewModel_AssistedFactory objects to the injection graph. get() and
 * newInstance() build a factory around the stored ChatRepository provider, and create() wraps a
 * provider in this supplier.
 */
package com.garlero.riseliving.ui.common.messages.addChat.viewModel;

import com.garlero.riseliving.ui.common.messages.chatRepository.ChatRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AddChatViewModel_AssistedFactory_Factory implements Factory<AddChatViewModel_AssistedFactory> {
  private final Provider<ChatRepository> chatRepositoryProvider;

  public AddChatViewModel_AssistedFactory_Factory(
      Provider<ChatRepository> chatRepositoryProvider) {
    this.chatRepositoryProvider = chatRepositoryProvider;
  }

  /**
   * Passes the provider itself rather than a resolved repository, so no ChatRepository is obtained
   * until the assisted factory creates a ViewModel. Each call returns a fresh factory object.
   */
  @Override
  public AddChatViewModel_AssistedFactory get() {
    return newInstance(chatRepositoryProvider);
  }

  public static AddChatViewModel_AssistedFactory_Factory create(
      Provider<ChatRepository> chatRepositoryProvider) {
    return new AddChatViewModel_AssistedFactory_Factory(chatRepositoryProvider);
  }

  public static AddChatViewModel_AssistedFactory newInstance(
      Provider<ChatRepository> chatRepositoryProvider) {
    return new AddChatViewModel_AssistedFactory(chatRepositoryProvider);
  }
}
