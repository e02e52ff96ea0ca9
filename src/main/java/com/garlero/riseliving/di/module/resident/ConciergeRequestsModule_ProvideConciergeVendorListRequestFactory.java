/*
 * Serves VendorListRequest objects by handing the Context from its provider to
 * ConciergeRequestsModule.provideConciergeVendorListRequest. Only the module and provider
 * references are stored, and each get() runs the module method once without caching its result.
 */
package com.garlero.riseliving.di.module.resident;

import android.content.Context;

import com.garlero.riseliving.models.resident.concierge.VendorListRequest;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ConciergeRequestsModule_ProvideConciergeVendorListRequestFactory implements Factory<VendorListRequest> {
  private final ConciergeRequestsModule module;

  private final Provider<Context> appContextProvider;

  public ConciergeRequestsModule_ProvideConciergeVendorListRequestFactory(
      ConciergeRequestsModule module, Provider<Context> appContextProvider) {
    this.module = module;
    this.appContextProvider = appContextProvider;
  }

  @Override
  public VendorListRequest get() {
    // Resolves the Context lazily on every call before delegating, so the provider need not be
    // ready until first use.
    return provideConciergeVendorListRequest(module, appContextProvider.get());
  }

  public static ConciergeRequestsModule_ProvideConciergeVendorListRequestFactory create(
      ConciergeRequestsModule module, Provider<Context> appContextProvider) {
    return new ConciergeRequestsModule_ProvideConciergeVendorListRequestFactory(module, appContextProvider);
  }

  public static VendorListRequest provideConciergeVendorListRequest(
      ConciergeRequestsModule instance, Context appContext) {
    // A null return from the module throws NullPointerException carrying this message.
    return Preconditions.checkNotNull(instance.provideConciergeVendorListRequest(appContext),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
