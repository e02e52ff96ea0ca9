/*
 * Hands out AddThreadTaskRequest objects built by RequestModule from an application Context. The
 * factory keeps the module and the Context provider, get() resolves the Context, and the static
 * helper calls the module and checks for null.
 */
package com.garlero.riseliving.di.module.staff;

import android.content.Context;

import com.garlero.riseliving.models.staff.tasks.AddThreadTaskRequest;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class RequestModule_ProvideAddThreadTaskRequestFactory implements Factory<AddThreadTaskRequest> {
  private final RequestModule module;

  private final Provider<Context> appContextProvider;

  public RequestModule_ProvideAddThreadTaskRequestFactory(RequestModule module,
      Provider<Context> appContextProvider) {
    this.module = module;
    this.appContextProvider = appContextProvider;
  }

  /**
   * Each call asks the provider for a Context again; results are not kept.
   */
  @Override
  public AddThreadTaskRequest get() {
    return provideAddThreadTaskRequest(module, appContextProvider.get());
  }

  public static RequestModule_ProvideAddThreadTaskRequestFactory create(RequestModule module,
      Provider<Context> appContextProvider) {
    return new RequestModule_ProvideAddThreadTaskRequestFactory(module, appContextProvider);
  }

  public static AddThreadTaskRequest provideAddThreadTaskRequest(RequestModule instance,
      Context context) {
    // If the module returns null, this throws NullPointerException with the quoted message.
    return Preconditions.checkNotNull(instance.provideAddThreadTaskRequest(context), "Cannot return null from a non-@Nullable @Provides method");
  }
}
