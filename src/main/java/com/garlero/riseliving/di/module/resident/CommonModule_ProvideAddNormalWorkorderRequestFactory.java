/*
 * Produces AddNormalWorkorderRequest objects by calling
 * CommonModule.provideAddNormalWorkorderRequest with a Context drawn from the provider at request
 * time. create and the constructor only store the two references, and all work happens in get().
 */
package com.garlero.riseliving.di.module.resident;

import android.content.Context;

import com.garlero.riseliving.models.resident.workorder.AddNormalWorkorderRequest;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class CommonModule_ProvideAddNormalWorkorderRequestFactory implements Factory<AddNormalWorkorderRequest> {
  private final CommonModule module;

  private final Provider<Context> appContextProvider;

  public CommonModule_ProvideAddNormalWorkorderRequestFactory(CommonModule module,
      Provider<Context> appContextProvider) {
    this.module = module;
    this.appContextProvider = appContextProvider;
  }

  @Override
  public AddNormalWorkorderRequest get() {
    // Reads the Context provider, then routes through the static method so that direct static
    // callers get the same null check.
    return provideAddNormalWorkorderRequest(module, appContextProvider.get());
  }

  public static CommonModule_ProvideAddNormalWorkorderRequestFactory create(CommonModule module,
      Provider<Context> appContextProvider) {
    return new CommonModule_ProvideAddNormalWorkorderRequestFactory(module, appContextProvider);
  }

  public static AddNormalWorkorderRequest provideAddNormalWorkorderRequest(CommonModule instance,
      Context appContext) {
    // If the module returns null, a NullPointerException with this message is thrown instead of a
    // null result.
    return Preconditions.checkNotNull(instance.provideAddNormalWorkorderRequest(appContext),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
