/*
 * Supplies GroupDetailViewModel_AssistedFactory objects to the injection graph by wrapping a
 * stored ChatRepository provider. create() makes this supplier, and get() or newInstance() make
 * the assisted factory.
 */
package com.garlero.riseliving.ui.common.messages.groupInfo.viewModel;

import com.garlero.riseliving.ui.common.messages.chatRepository.ChatRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class GroupDetailViewModel_AssistedFactory_Factory implements Factory<GroupDetailViewModel_AssistedFactory> {
  private final Provider<ChatRepository> chatRepositoryProvider;

  public GroupDetailViewModel_AssistedFactory_Factory(
      Provider<ChatRepository> chatRepositoryProvider) {
    this.chatRepositoryProvider = chatRepositoryProvider;
  }

  /**
   * The provider is passed on unresolved, which defers the ChatRepository lookup to ViewModel
   * creation. Repeated calls return distinct factories over one provider.
   */
  @Override
  public GroupDetailViewModel_AssistedFactory get() {
    return newInstance(chatRepositoryProvider);
  }

  public static GroupDetailViewModel_AssistedFactory_Factory create(
      Provider<ChatRepository> chatRepositoryProvider) {
    return new GroupDetailViewModel_AssistedFactory_Factory(chatRepositoryProvider);
  }

  public static GroupDetailViewModel_AssistedFactory newInstance(
      Provider<ChatRepository> chatRepositoryProvider) {
    return new GroupDetailViewModel_AssistedFactory(chatRepositoryProvider);
  }
}
