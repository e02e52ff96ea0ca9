/*
 * Supplies VendorReviewsForUserRequest objects via
 * ConciergeRequestsModule.provideConciergeVendorReviewsForUserRequest, passing the Context read
 * from the injected provider. The factory stores no request. Each get() call asks the module
 * again, so any reuse of one instance must come from the module itself or from scoping applied
 * around this factory.
 */
package com.garlero.riseliving.di.module.resident;

import android.content.Context;

import com.garlero.riseliving.models.resident.concierge.VendorReviewsForUserRequest;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ConciergeRequestsModule_ProvideConciergeVendorReviewsForUserRequestFactory implements Factory<VendorReviewsForUserRequest> {
  private final ConciergeRequestsModule module;

  private final Provider<Context> appContextProvider;

  public ConciergeRequestsModule_ProvideConciergeVendorReviewsForUserRequestFactory(
      ConciergeRequestsModule module, Provider<Context> appContextProvider) {
    this.module = module;
    this.appContextProvider = appContextProvider;
  }

  @Override
  public VendorReviewsForUserRequest get() {
    // The Context provider is consulted per call, and the static helper then applies the non-null
    // rule to the module result.
    return provideConciergeVendorReviewsForUserRequest(module, appContextProvider.get());
  }

  public static ConciergeRequestsModule_ProvideConciergeVendorReviewsForUserRequestFactory create(
      ConciergeRequestsModule module, Provider<Context> appContextProvider) {
    return new ConciergeRequestsModule_ProvideConciergeVendorReviewsForUserRequestFactory(module, appContextProvider);
  }

  public static VendorReviewsForUserRequest provideConciergeVendorReviewsForUserRequest(
      ConciergeRequestsModule instance, Context appContext) {
    // Throws NullPointerException with this message if the module returns null, so the declared
    // non-null contract holds for injection sites.
    return Preconditions.checkNotNull(instance.provideConciergeVendorReviewsForUserRequest(appContext),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
