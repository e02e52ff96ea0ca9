/*
 * Builds NotificationsViewModel instances for the Hilt view-model map, giving each one a
 * NotificationsRepository taken from the injected provider.
 */
package com.garlero.riseliving.ui.resident.notifications.viewmodel;

import androidx.hilt.lifecycle.ViewModelAssistedFactory;
import androidx.lifecycle.SavedStateHandle;

import com.garlero.riseliving.ui.resident.notifications.repository.NotificationsRepository;

import javax.inject.Inject;
import javax.inject.Provider;

public final class NotificationsViewModel_AssistedFactory implements ViewModelAssistedFactory<NotificationsViewModel> {
  private final Provider<NotificationsRepository> notificationsRepository;

  @Inject
  NotificationsViewModel_AssistedFactory(
      Provider<NotificationsRepository> notificationsRepository) {
    this.notificationsRepository = notificationsRepository;
  }

  @Override
  public NotificationsViewModel create(SavedStateHandle handle) {
    // The SavedStateHandle is ignored, and the provider is queried on every call, so a repository
    // is only obtained when a view model is actually built.
    return new NotificationsViewModel(notificationsRepository.get());
  }
}
