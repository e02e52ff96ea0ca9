/*
 * Yields AddSignatureRequest instances. get() fetches a Context from the stored provider, the
 * static helper asks RequestModule to build the request from it, and a null result is refused.
 */
package com.garlero.riseliving.di.module.staff;

import android.content.Context;

import com.garlero.riseliving.models.staff.AddSignatureRequest;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class RequestModule_ProvideAddSignatureRequestFactory implements Factory<AddSignatureRequest> {
  private final RequestModule module;

  private final Provider<Context> appContextProvider;

  public RequestModule_ProvideAddSignatureRequestFactory(RequestModule module,
      Provider<Context> appContextProvider) {
    this.module = module;
    this.appContextProvider = appContextProvider;
  }

  /**
   * No instance is kept between calls; each call reaches the provider and the module again.
   */
  @Override
  public AddSignatureRequest get() {
    return provideAddSignatureRequest(module, appContextProvider.get());
  }

  public static RequestModule_ProvideAddSignatureRequestFactory create(RequestModule module,
      Provider<Context> appContextProvider) {
    return new RequestModule_ProvideAddSignatureRequestFactory(module, appContextProvider);
  }

  public static AddSignatureRequest provideAddSignatureRequest(RequestModule instance,
      Context context) {
    // Null from the module surfaces as NullPointerException with this message.
    return Preconditions.checkNotNull(instance.provideAddSignatureRequest(context), "Cannot return null from a non-@Nullable @Provides method");
  }
}
