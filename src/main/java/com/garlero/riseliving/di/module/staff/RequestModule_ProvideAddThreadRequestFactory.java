/*
 * Produces AddThreadRequest objects by handing RequestModule a Context obtained from the injected
 * provider. get() does the lookup, and the static helper builds the request and guards it against
 * null.
 */
package com.garlero.riseliving.di.module.staff;

import android.content.Context;

import com.garlero.riseliving.models.staff.AddThreadRequest;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class RequestModule_ProvideAddThreadRequestFactory implements Factory<AddThreadRequest> {
  private final RequestModule module;

  private final Provider<Context> appContextProvider;

  public RequestModule_ProvideAddThreadRequestFactory(RequestModule module,
      Provider<Context> appContextProvider) {
    this.module = module;
    this.appContextProvider = appContextProvider;
  }

  /**
   * Repeated calls repeat the lookup and the module call, since nothing is cached.
   */
  @Override
  public AddThreadRequest get() {
    return provideAddThreadRequest(module, appContextProvider.get());
  }

  public static RequestModule_ProvideAddThreadRequestFactory create(RequestModule module,
      Provider<Context> appContextProvider) {
    return new RequestModule_ProvideAddThreadRequestFactory(module, appContextProvider);
  }

  public static AddThreadRequest provideAddThreadRequest(RequestModule instance, Context context) {
    // A null result becomes a NullPointerException with the given message.
    return Preconditions.checkNotNull(instance.provideAddThreadRequest(context), "Cannot return null from a non-@Nullable @Provides method");
  }
}
