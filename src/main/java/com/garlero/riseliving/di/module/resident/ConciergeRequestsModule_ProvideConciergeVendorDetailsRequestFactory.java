/*
 * Obtains VendorDetailsRequest objects from
 * ConciergeRequestsModule.provideConciergeVendorDetailsRequest, using a Context taken from the
 * provider at call time. No state changes after construction, and the factory keeps no result
 * between calls, so repeated get() calls reach the module each time.
 */
package com.garlero.riseliving.di.module.resident;

import android.content.Context;

import com.garlero.riseliving.models.resident.concierge.VendorDetailsRequest;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ConciergeRequestsModule_ProvideConciergeVendorDetailsRequestFactory implements Factory<VendorDetailsRequest> {
  private final ConciergeRequestsModule module;

  private final Provider<Context> appContextProvider;

  public ConciergeRequestsModule_ProvideConciergeVendorDetailsRequestFactory(
      ConciergeRequestsModule module, Provider<Context> appContextProvider) {
    this.module = module;
    this.appContextProvider = appContextProvider;
  }

  @Override
  public VendorDetailsRequest get() {
    // The provider is read per call, and the static helper below supplies the null check for the
    // returned request.
    return provideConciergeVendorDetailsRequest(module, appContextProvider.get());
  }

  public static ConciergeRequestsModule_ProvideConciergeVendorDetailsRequestFactory create(
      ConciergeRequestsModule module, Provider<Context> appContextProvider) {
    return new ConciergeRequestsModule_ProvideConciergeVendorDetailsRequestFactory(module, appContextProvider);
  }

  public static VendorDetailsRequest provideConciergeVendorDetailsRequest(
      ConciergeRequestsModule instance, Context appContext) {
    // If the module yields null, NullPointerException is thrown with this message, so no null
    // request is injected.
    return Preconditions.checkNotNull(instance.provideConciergeVendorDetailsRequest(appContext),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
