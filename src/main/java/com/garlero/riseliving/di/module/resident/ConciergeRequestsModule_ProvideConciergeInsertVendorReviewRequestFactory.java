/*
 * Produces InsertVendorReviewRequest objects by calling
 * ConciergeRequestsModule.provideConciergeInsertVendorReviewRequest with the Context from the
 * injected provider. The constructor and create only keep references. All object creation happens
 * inside the module method, once per get() call, with no caching in this class.
 */
package com.garlero.riseliving.di.module.resident;

import android.content.Context;

import com.garlero.riseliving.models.resident.concierge.InsertVendorReviewRequest;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ConciergeRequestsModule_ProvideConciergeInsertVendorReviewRequestFactory implements Factory<InsertVendorReviewRequest> {
  private final ConciergeRequestsModule module;

  private final Provider<Context> appContextProvider;

  public ConciergeRequestsModule_ProvideConciergeInsertVendorReviewRequestFactory(
      ConciergeRequestsModule module, Provider<Context> appContextProvider) {
    this.module = module;
    this.appContextProvider = appContextProvider;
  }

  @Override
  public InsertVendorReviewRequest get() {
    // Reads the provider on each call so that the module always receives the Context the provider
    // currently supplies.
    return provideConciergeInsertVendorReviewRequest(module, appContextProvider.get());
  }

  public static ConciergeRequestsModule_ProvideConciergeInsertVendorReviewRequestFactory create(
      ConciergeRequestsModule module, Provider<Context> appContextProvider) {
    return new ConciergeRequestsModule_ProvideConciergeInsertVendorReviewRequestFactory(module, appContextProvider);
  }

  public static InsertVendorReviewRequest provideConciergeInsertVendorReviewRequest(
      ConciergeRequestsModule instance, Context appContext) {
    // A null module result is turned into a NullPointerException with this message instead of
    // being returned.
    return Preconditions.checkNotNull(instance.provideConciergeInsertVendorReviewRequest(appContext),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
