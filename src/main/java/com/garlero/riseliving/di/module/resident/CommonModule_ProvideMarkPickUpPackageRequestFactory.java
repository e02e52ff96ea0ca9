/*
 * Serves MarkPickUpPackageRequest objects by passing the Context from the injected provider into
 * CommonModule.provideMarkPickUpPackageRequest. The factory stores only the module and the
 * provider and rebuilds nothing itself. The module decides what each returned request holds.
 */
package com.garlero.riseliving.di.module.resident;

import android.content.Context;

import com.garlero.riseliving.models.resident.common.MarkPickUpPackageRequest;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class CommonModule_ProvideMarkPickUpPackageRequestFactory implements Factory<MarkPickUpPackageRequest> {
  private final CommonModule module;

  private final Provider<Context> appContextProvider;

  public CommonModule_ProvideMarkPickUpPackageRequestFactory(CommonModule module,
      Provider<Context> appContextProvider) {
    this.module = module;
    this.appContextProvider = appContextProvider;
  }

  @Override
  public MarkPickUpPackageRequest get() {
    // The Context is resolved lazily on each call, so the provider need not be usable until the
    // first get().
    return provideMarkPickUpPackageRequest(module, appContextProvider.get());
  }

  public static CommonModule_ProvideMarkPickUpPackageRequestFactory create(CommonModule module,
      Provider<Context> appContextProvider) {
    return new CommonModule_ProvideMarkPickUpPackageRequestFactory(module, appContextProvider);
  }

  public static MarkPickUpPackageRequest provideMarkPickUpPackageRequest(CommonModule instance,
      Context appContext) {
    // The module result is checked here, and a null becomes a NullPointerException with this
    // message.
    return Preconditions.checkNotNull(instance.provideMarkPickUpPackageRequest(appContext),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
