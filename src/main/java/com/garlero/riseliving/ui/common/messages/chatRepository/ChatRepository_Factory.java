/*
 * Builds ChatRepository objects from a ServerAPI for the injection graph.
 */
package com.garlero.riseliving.ui.common.messages.chatRepository;

import com.garlero.riseliving.network.ServerAPI;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ChatRepository_Factory implements Factory<ChatRepository> {
  private final Provider<ServerAPI> serverAPIProvider;

  public ChatRepository_Factory(Provider<ServerAPI> serverAPIProvider) {
    this.serverAPIProvider = serverAPIProvider;
  }

  /**
   * Resolves the ServerAPI right away and constructs a new ChatRepository on every call.
   * newInstance does the same construction for callers that already hold a ServerAPI.
   */
  @Override
  public ChatRepository get() {
    return newInstance(serverAPIProvider.get());
  }

  public static ChatRepository_Factory create(Provider<ServerAPI> serverAPIProvider) {
    return new ChatRepository_Factory(serverAPIProvider);
  }

  public static ChatRepository newInstance(ServerAPI serverAPI) {
    return new ChatRepository(serverAPI);
  }
}
