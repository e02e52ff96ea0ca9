/*
 * Builds CancelReservationsRequest objects for injection by handing RequestModule a Context from
 * the stored provider. create() and the constructor only record the module and the provider. get()
 * later resolves the Context, and the static helper checks the module's result for null.
 */
package com.garlero.riseliving.di.module.staff;

import android.content.Context;

import com.garlero.riseliving.models.staff.reservations.CancelReservationsRequest;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class RequestModule_ProvideCancelReservationsRequestFactory implements Factory<CancelReservationsRequest> {
  private final RequestModule module;

  private final Provider<Context> appContextProvider;

  public RequestModule_ProvideCancelReservationsRequestFactory(RequestModule module,
      Provider<Context> appContextProvider) {
    this.module = module;
    this.appContextProvider = appContextProvider;
  }

  /**
   * The Context lookup and the module call both happen again on every call.
   */
  @Override
  public CancelReservationsRequest get() {
    return provideCancelReservationsRequest(module, appContextProvider.get());
  }

  public static RequestModule_ProvideCancelReservationsRequestFactory create(RequestModule module,
      Provider<Context> appContextProvider) {
    return new RequestModule_ProvideCancelReservationsRequestFactory(module, appContextProvider);
  }

  public static CancelReservationsRequest provideCancelReservationsRequest(RequestModule instance,
      Context context) {
    // Null is turned into a NullPointerException with this message instead of being returned.
    return Preconditions.checkNotNull(instance.provideCancelReservationsRequest(context), "Cannot return null from a non-@Nullable @Provides method");
  }
}
