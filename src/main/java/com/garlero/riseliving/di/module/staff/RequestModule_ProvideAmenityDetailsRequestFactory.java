/*
 * Supplies AmenityDetailsRequest values for injection. RequestModule builds each one from a
 * Context that get() takes from the stored provider, and the static helper refuses a null result.
 */
package com.garlero.riseliving.di.module.staff;

import android.content.Context;

import com.garlero.riseliving.models.staff.reservations.AmenityDetailsRequest;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class RequestModule_ProvideAmenityDetailsRequestFactory implements Factory<AmenityDetailsRequest> {
  private final RequestModule module;

  private final Provider<Context> appContextProvider;

  public RequestModule_ProvideAmenityDetailsRequestFactory(RequestModule module,
      Provider<Context> appContextProvider) {
    this.module = module;
    this.appContextProvider = appContextProvider;
  }

  /**
   * The factory holds no built request, so each call triggers a new lookup and module call.
   */
  @Override
  public AmenityDetailsRequest get() {
    return provideAmenityDetailsRequest(module, appContextProvider.get());
  }

  public static RequestModule_ProvideAmenityDetailsRequestFactory create(RequestModule module,
      Provider<Context> appContextProvider) {
    return new RequestModule_ProvideAmenityDetailsRequestFactory(module, appContextProvider);
  }

  public static AmenityDetailsRequest provideAmenityDetailsRequest(RequestModule instance,
      Context context) {
    // A null from the module throws NullPointerException with this message.
    return Preconditions.checkNotNull(instance.provideAmenityDetailsRequest(context), "Cannot return null from a non-@Nullable @Provides method");
  }
}
