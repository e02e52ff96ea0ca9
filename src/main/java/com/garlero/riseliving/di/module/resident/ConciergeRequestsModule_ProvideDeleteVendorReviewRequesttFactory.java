/*
 * Provides DeleteVendorReviewRequest objects by calling
 * ConciergeRequestsModule.provideDeleteVendorReviewRequestt with a Context taken from the provider
 * when requested. The factory keeps only its two constructor arguments, so every object comes
 * straight from the module method on each get().
 */
package com.garlero.riseliving.di.module.resident;

import android.content.Context;

import com.garlero.riseliving.models.resident.concierge.DeleteVendorReviewRequest;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ConciergeRequestsModule_ProvideDeleteVendorReviewRequesttFactory implements Factory<DeleteVendorReviewRequest> {
  private final ConciergeRequestsModule module;

  private final Provider<Context> appContextProvider;

  public ConciergeRequestsModule_ProvideDeleteVendorReviewRequesttFactory(
      ConciergeRequestsModule module, Provider<Context> appContextProvider) {
    this.module = module;
    this.appContextProvider = appContextProvider;
  }

  @Override
  public DeleteVendorReviewRequest get() {
    // Fetches the Context on each call, then routes through the static method below so that its
    // null check applies here too.
    return provideDeleteVendorReviewRequestt(module, appContextProvider.get());
  }

  public static ConciergeRequestsModule_ProvideDeleteVendorReviewRequesttFactory create(
      ConciergeRequestsModule module, Provider<Context> appContextProvider) {
    return new ConciergeRequestsModule_ProvideDeleteVendorReviewRequesttFactory(module, appContextProvider);
  }

  public static DeleteVendorReviewRequest provideDeleteVendorReviewRequestt(
      ConciergeRequestsModule instance, Context appContext) {
    // A null module result becomes a NullPointerException with this message instead of reaching
    // the caller.
    return Preconditions.checkNotNull(instance.provideDeleteVendorReviewRequestt(appContext),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
