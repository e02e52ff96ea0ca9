/*
 * Produces ConfirmReservationRequest objects for injection. The factory keeps the module and the
 * Context provider. get() pulls a Context from the provider and forwards it, through the static
 * helper, to RequestModule, and the helper refuses a null request.
 */
package com.garlero.riseliving.di.module.staff;

import android.content.Context;

import com.garlero.riseliving.models.staff.reservations.ConfirmReservationRequest;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class RequestModule_ProvideConfirmReservationRequestFactory implements Factory<ConfirmReservationRequest> {
  private final RequestModule module;

  private final Provider<Context> appContextProvider;

  public RequestModule_ProvideConfirmReservationRequestFactory(RequestModule module,
      Provider<Context> appContextProvider) {
    this.module = module;
    this.appContextProvider = appContextProvider;
  }

  /**
   * The provider and the module are called again on every call; the factory holds no built
   * request.
   */
  @Override
  public ConfirmReservationRequest get() {
    return provideConfirmReservationRequest(module, appContextProvider.get());
  }

  public static RequestModule_ProvideConfirmReservationRequestFactory create(RequestModule module,
      Provider<Context> appContextProvider) {
    return new RequestModule_ProvideConfirmReservationRequestFactory(module, appContextProvider);
  }

  public static ConfirmReservationRequest provideConfirmReservationRequest(RequestModule instance,
      Context context) {
    // A null from the module leads to a NullPointerException with this message.
    return Preconditions.checkNotNull(instance.provideConfirmReservationRequest(context), "Cannot return null from a non-@Nullable @Provides method");
  }
}
