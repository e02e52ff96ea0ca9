/*
 * Provides CloseTaskStaffRequest instances. get() draws a Context from the stored provider, and
 * the static helper asks RequestModule to build the request from it and rejects null.
 */
package com.garlero.riseliving.di.module.staff;

import android.content.Context;

import com.garlero.riseliving.models.staff.tasks.CloseTaskStaffRequest;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class RequestModule_ProvideCloseTaskStaffRequestFactory implements Factory<CloseTaskStaffRequest> {
  private final RequestModule module;

  private final Provider<Context> appContextProvider;

  public RequestModule_ProvideCloseTaskStaffRequestFactory(RequestModule module,
      Provider<Context> appContextProvider) {
    this.module = module;
    this.appContextProvider = appContextProvider;
  }

  /**
   * Nothing is remembered between calls; each one reaches the provider and the module afresh.
   */
  @Override
  public CloseTaskStaffRequest get() {
    return provideCloseTaskStaffRequest(module, appContextProvider.get());
  }

  public static RequestModule_ProvideCloseTaskStaffRequestFactory create(RequestModule module,
      Provider<Context> appContextProvider) {
    return new RequestModule_ProvideCloseTaskStaffRequestFactory(module, appContextProvider);
  }

  public static CloseTaskStaffRequest provideCloseTaskStaffRequest(RequestModule instance,
      Context context) {
    // A null result from the module throws NullPointerException with this message.
    return Preconditions.checkNotNull(instance.provideCloseTaskStaffRequest(context), "Cannot return null from a non-@Nullable @Provides method");
  }
}
