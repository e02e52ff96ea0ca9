/*
 * Hands AddComentAppRequest objects to the injection graph. It holds RequestModule and a Context
 * provider. get() resolves the Context, and the static helper asks the module to build the request
 * from it and checks the result for null.
 */
package com.garlero.riseliving.di.module.staff;

import android.content.Context;

import com.garlero.riseliving.models.staff.newsfeed.AddComentAppRequest;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class RequestModule_ProvideAddComentAppRequestFactory implements Factory<AddComentAppRequest> {
  private final RequestModule module;

  private final Provider<Context> appContextProvider;

  public RequestModule_ProvideAddComentAppRequestFactory(RequestModule module,
      Provider<Context> appContextProvider) {
    this.module = module;
    this.appContextProvider = appContextProvider;
  }

  /**
   * No caching: both the Context lookup and the module call repeat on every invocation.
   */
  @Override
  public AddComentAppRequest get() {
    return provideAddComentAppRequest(module, appContextProvider.get());
  }

  public static RequestModule_ProvideAddComentAppRequestFactory create(RequestModule module,
      Provider<Context> appContextProvider) {
    return new RequestModule_ProvideAddComentAppRequestFactory(module, appContextProvider);
  }

  public static AddComentAppRequest provideAddComentAppRequest(RequestModule instance,
      Context context) {
    // A null request becomes a NullPointerException with this message.
    return Preconditions.checkNotNull(instance.provideAddComentAppRequest(context), "Cannot return null from a non-@Nullable @Provides method");
  }
}
