/*
 * Dagger factory for ChangePasswordViewModel_AssistedFactory. It keeps the Application and
 * repository providers, and each get passes both providers unresolved to newInstance, so every
 * call returns a new assisted factory.
 */
package com.garlero.riseliving.ui.common.changePassword;

import android.app.Application;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ChangePasswordViewModel_AssistedFactory_Factory implements Factory<ChangePasswordViewModel_AssistedFactory> {
  private final Provider<Application> contextProvider;

  private final Provider<IChangePasswordRepository> repoProvider;

  public ChangePasswordViewModel_AssistedFactory_Factory(Provider<Application> contextProvider,
      Provider<IChangePasswordRepository> repoProvider) {
    this.contextProvider = contextProvider;
    this.repoProvider = repoProvider;
  }

  @Override
  public ChangePasswordViewModel_AssistedFactory get() {
    // Forwarding the providers rather than their values means nothing is resolved until the
    // assisted factory's create runs.
    return newInstance(contextProvider, repoProvider);
  }

  /**
   * Static equivalent of the constructor; the argument order, Application first and then
   * repository, must match the constructor's.
   */
  public static ChangePasswordViewModel_AssistedFactory_Factory create(
      Provider<Application> contextProvider, Provider<IChangePasswordRepository> repoProvider) {
    return new ChangePasswordViewModel_AssistedFactory_Factory(contextProvider, repoProvider);
  }

  /**
   * Used by get; it builds the assisted factory straight from the two providers.
   */
  public static ChangePasswordViewModel_AssistedFactory newInstance(Provider<Application> context,
      Provider<IChangePasswordRepository> repo) {
    return new ChangePasswordViewModel_AssistedFactory(context, repo);
  }
}
