/*
 * Supplies NotificationsRequest objects by calling CommonModule.provideNotificationsRequest with a
 * Context taken from its provider at call time. No result is held between calls. Repeated get()
 * calls return whatever the module produces each time.
 */
package com.garlero.riseliving.di.module.resident;

import android.content.Context;

import com.garlero.riseliving.models.resident.common.NotificationsRequest;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class CommonModule_ProvideNotificationsRequestFactory implements Factory<NotificationsRequest> {
  private final CommonModule module;

  private final Provider<Context> appContextProvider;

  public CommonModule_ProvideNotificationsRequestFactory(CommonModule module,
      Provider<Context> appContextProvider) {
    this.module = module;
    this.appContextProvider = appContextProvider;
  }

  @Override
  public NotificationsRequest get() {
    // Fetches the Context per call, then delegates to the static helper that performs the null
    // check.
    return provideNotificationsRequest(module, appContextProvider.get());
  }

  public static CommonModule_ProvideNotificationsRequestFactory create(CommonModule module,
      Provider<Context> appContextProvider) {
    return new CommonModule_ProvideNotificationsRequestFactory(module, appContextProvider);
  }

  public static NotificationsRequest provideNotificationsRequest(CommonModule instance,
      Context appContext) {
    // A null return throws NullPointerException with the message shown, which keeps the declared
    // non-null contract.
    return Preconditions.checkNotNull(instance.provideNotificationsRequest(appContext),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
