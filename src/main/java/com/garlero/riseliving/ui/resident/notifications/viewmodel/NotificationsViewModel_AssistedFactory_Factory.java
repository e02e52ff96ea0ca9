/*
 * Dagger factory for NotificationsViewModel_AssistedFactory: create wraps a repository provider,
 * and each get call passes that same provider to newInstance, which builds a fresh assisted
 * factory.
 */
package com.garlero.riseliving.ui.resident.notifications.viewmodel;

import com.garlero.riseliving.ui.resident.notifications.repository.NotificationsRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class NotificationsViewModel_AssistedFactory_Factory implements Factory<NotificationsViewModel_AssistedFactory> {
  private final Provider<NotificationsRepository> notificationsRepositoryProvider;

  public NotificationsViewModel_AssistedFactory_Factory(
      Provider<NotificationsRepository> notificationsRepositoryProvider) {
    this.notificationsRepositoryProvider = notificationsRepositoryProvider;
  }

  @Override
  public NotificationsViewModel_AssistedFactory get() {
    // The provider is passed unresolved, so no NotificationsRepository is requested until a view
    // model is created; every get returns a new assisted factory.
    return newInstance(notificationsRepositoryProvider);
  }

  public static NotificationsViewModel_AssistedFactory_Factory create(
      Provider<NotificationsRepository> notificationsRepositoryProvider) {
    return new NotificationsViewModel_AssistedFactory_Factory(notificationsRepositoryProvider);
  }

  public static NotificationsViewModel_AssistedFactory newInstance(
      Provider<NotificationsRepository> notificationsRepositoryProvider) {
    return new NotificationsViewModel_AssistedFactory(notificationsRepositoryProvider);
  }
}
