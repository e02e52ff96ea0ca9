/*
 * Builds AddActivityComentRequest instances for injection by calling RequestModule with a Context.
 * get() obtains the Context, then the static helper forwards it to the module and checks the
 * result for null. The static helper can also be called directly with a module and a Context,
 * without a factory.
 */
package com.garlero.riseliving.di.module.staff;

import android.content.Context;

import com.garlero.riseliving.models.staff.activity.AddActivityComentRequest;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class RequestModule_ProvideAddActivityComentRequestFactory implements Factory<AddActivityComentRequest> {
  private final RequestModule module;

  private final Provider<Context> appContextProvider;

  public RequestModule_ProvideAddActivityComentRequestFactory(RequestModule module,
      Provider<Context> appContextProvider) {
    this.module = module;
    this.appContextProvider = appContextProvider;
  }

  /**
   * Each call resolves the Context and invokes the module anew; no result is stored.
   */
  @Override
  public AddActivityComentRequest get() {
    return provideAddActivityComentRequest(module, appContextProvider.get());
  }

  public static RequestModule_ProvideAddActivityComentRequestFactory create(RequestModule module,
      Provider<Context> appContextProvider) {
    return new RequestModule_ProvideAddActivityComentRequestFactory(module, appContextProvider);
  }

  public static AddActivityComentRequest provideAddActivityComentRequest(RequestModule instance,
      Context context) {
    // Null from the module ends in a NullPointerException carrying this message.
    return Preconditions.checkNotNull(instance.provideAddActivityComentRequest(context), "Cannot return null from a non-@Nullable @Provides method");
  }
}
