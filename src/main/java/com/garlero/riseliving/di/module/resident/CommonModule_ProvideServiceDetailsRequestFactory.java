/*
 * Provides ServiceDetailsRequest objects through CommonModule.provideServiceDetailsRequest,
 * feeding it the Context resolved from the injected provider. The constructor and create only
 * record these two references, and each get() runs the module method once.
 */
package com.garlero.riseliving.di.module.resident;

import android.content.Context;

import com.garlero.riseliving.models.resident.common.ServiceDetailsRequest;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class CommonModule_ProvideServiceDetailsRequestFactory implements Factory<ServiceDetailsRequest> {
  private final CommonModule module;

  private final Provider<Context> appContextProvider;

  public CommonModule_ProvideServiceDetailsRequestFactory(CommonModule module,
      Provider<Context> appContextProvider) {
    this.module = module;
    this.appContextProvider = appContextProvider;
  }

  @Override
  public ServiceDetailsRequest get() {
    // The provider is consulted on each call, so a different Context from the provider would reach
    // the module directly.
    return provideServiceDetailsRequest(module, appContextProvider.get());
  }

  public static CommonModule_ProvideServiceDetailsRequestFactory create(CommonModule module,
      Provider<Context> appContextProvider) {
    return new CommonModule_ProvideServiceDetailsRequestFactory(module, appContextProvider);
  }

  public static ServiceDetailsRequest provideServiceDetailsRequest(CommonModule instance,
      Context appContext) {
    // Rejects a null module result by throwing NullPointerException with this message instead of
    // returning it.
    return Preconditions.checkNotNull(instance.provideServiceDetailsRequest(appContext),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
