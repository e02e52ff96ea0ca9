/*
 * Supplies AddEditTaskRequest objects through RequestModule's task method, using a Context from
 * the stored provider. The static helper does the module call and the null check, so get() only
 * has to resolve the Context.
 */
package com.garlero.riseliving.di.module.staff;

import android.content.Context;

import com.garlero.riseliving.models.staff.AddEditTaskRequest;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class RequestModule_ProvideAddTaskRequestFactory implements Factory<AddEditTaskRequest> {
  private final RequestModule module;

  private final Provider<Context> appContextProvider;

  public RequestModule_ProvideAddTaskRequestFactory(RequestModule module,
      Provider<Context> appContextProvider) {
    this.module = module;
    this.appContextProvider = appContextProvider;
  }

  /**
   * The Context provider and the module are both invoked on each call.
   */
  @Override
  public AddEditTaskRequest get() {
    return provideAddTaskRequest(module, appContextProvider.get());
  }

  public static RequestModule_ProvideAddTaskRequestFactory create(RequestModule module,
      Provider<Context> appContextProvider) {
    return new RequestModule_ProvideAddTaskRequestFactory(module, appContextProvider);
  }

  public static AddEditTaskRequest provideAddTaskRequest(RequestModule instance, Context context) {
    // Throws NullPointerException with this message if the module returns null.
    return Preconditions.checkNotNull(instance.provideAddTaskRequest(context), "Cannot return null from a non-@Nullable @Provides method");
  }
}
