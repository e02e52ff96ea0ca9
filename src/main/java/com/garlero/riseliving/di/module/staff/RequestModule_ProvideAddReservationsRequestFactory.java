/*
 * Creates AddReservationsRequest objects for injection. The factory stores RequestModule and a
 * Context provider. get() resolves the Context and passes it, via the static helper, to the
 * module's builder, whose result must not be null.
 */
package com.garlero.riseliving.di.module.staff;

import android.content.Context;

import com.garlero.riseliving.models.staff.reservations.AddReservationsRequest;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class RequestModule_ProvideAddReservationsRequestFactory implements Factory<AddReservationsRequest> {
  private final RequestModule module;

  private final Provider<Context> appContextProvider;

  public RequestModule_ProvideAddReservationsRequestFactory(RequestModule module,
      Provider<Context> appContextProvider) {
    this.module = module;
    this.appContextProvider = appContextProvider;
  }

  /**
   * The Context provider is consulted anew on each call, and nothing is memoized here.
   */
  @Override
  public AddReservationsRequest get() {
    return provideAddReservationsRequest(module, appContextProvider.get());
  }

  public static RequestModule_ProvideAddReservationsRequestFactory create(RequestModule module,
      Provider<Context> appContextProvider) {
    return new RequestModule_ProvideAddReservationsRequestFactory(module, appContextProvider);
  }

  public static AddReservationsRequest provideAddReservationsRequest(RequestModule instance,
      Context context) {
    // A null return throws NullPointerException carrying this text.
    return Preconditions.checkNotNull(instance.provideAddReservationsRequest(context), "Cannot return null from a non-@Nullable @Provides method");
  }
}
