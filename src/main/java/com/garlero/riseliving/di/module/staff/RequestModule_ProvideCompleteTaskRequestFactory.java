/*
 * Supplies CompleteTaskRequest objects for injection. get() resolves a Context, and the static
 * helper passes it to RequestModule and checks that the result is not null.
 */
package com.garlero.riseliving.di.module.staff;

import android.content.Context;

import com.garlero.riseliving.models.staff.tasks.CompleteTaskRequest;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class RequestModule_ProvideCompleteTaskRequestFactory implements Factory<CompleteTaskRequest> {
  private final RequestModule module;

  private final Provider<Context> appContextProvider;

  public RequestModule_ProvideCompleteTaskRequestFactory(RequestModule module,
      Provider<Context> appContextProvider) {
    this.module = module;
    this.appContextProvider = appContextProvider;
  }

  /**
   * Each invocation repeats the Context lookup and the module call, as no value is cached.
   */
  @Override
  public CompleteTaskRequest get() {
    return provideCompleteTaskRequest(module, appContextProvider.get());
  }

  public static RequestModule_ProvideCompleteTaskRequestFactory create(RequestModule module,
      Provider<Context> appContextProvider) {
    return new RequestModule_ProvideCompleteTaskRequestFactory(module, appContextProvider);
  }

  public static CompleteTaskRequest provideCompleteTaskRequest(RequestModule instance,
      Context context) {
    // Throws NullPointerException with this message if the module returns null.
    return Preconditions.checkNotNull(instance.provideCompleteTaskRequest(context), "Cannot return null from a non-@Nullable @Provides method");
  }
}
