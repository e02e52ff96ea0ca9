/*
 * Supplies AddEmergencyWorkorderRequest instances by handing a Context from the injected provider
 * to CommonModule.provideAddEmergencyWorkorderRequest. The factory caches nothing, so whether
 * callers share one request object depends on the module method or on how this factory is wrapped.
 */
package com.garlero.riseliving.di.module.resident;

import android.content.Context;

import com.garlero.riseliving.models.resident.workorder.AddEmergencyWorkorderRequest;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class CommonModule_ProvideAddEmergencyWorkorderRequestFactory implements Factory<AddEmergencyWorkorderRequest> {
  private final CommonModule module;

  private final Provider<Context> appContextProvider;

  public CommonModule_ProvideAddEmergencyWorkorderRequestFactory(CommonModule module,
      Provider<Context> appContextProvider) {
    this.module = module;
    this.appContextProvider = appContextProvider;
  }

  @Override
  public AddEmergencyWorkorderRequest get() {
    // The context provider is queried again on each call before the module is asked. The result
    // then passes through the null check below.
    return provideAddEmergencyWorkorderRequest(module, appContextProvider.get());
  }

  public static CommonModule_ProvideAddEmergencyWorkorderRequestFactory create(CommonModule module,
      Provider<Context> appContextProvider) {
    return new CommonModule_ProvideAddEmergencyWorkorderRequestFactory(module, appContextProvider);
  }

  public static AddEmergencyWorkorderRequest provideAddEmergencyWorkorderRequest(
      CommonModule instance, Context appContext) {
    // A null from the module throws NullPointerException with this message, so no null request
    // reaches an injection site.
    return Preconditions.checkNotNull(instance.provideAddEmergencyWorkorderRequest(appContext),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
