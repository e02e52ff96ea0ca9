/*
 * Provides AddEmergencyWorkorderRequest values. The module and the Context provider are captured
 * at construction and kept for the factory's lifetime. Each get() pulls a Context and passes it to
 * RequestModule through the static helper, which also rejects null.
 */
package com.garlero.riseliving.di.module.staff;

import android.content.Context;

import com.garlero.riseliving.models.common.workorders.AddEmergencyWorkorderRequest;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class RequestModule_ProvideAddEmergencyWorkorderRequestFactory implements Factory<AddEmergencyWorkorderRequest> {
  private final RequestModule module;

  private final Provider<Context> appContextProvider;

  public RequestModule_ProvideAddEmergencyWorkorderRequestFactory(RequestModule module,
      Provider<Context> appContextProvider) {
    this.module = module;
    this.appContextProvider = appContextProvider;
  }

  /**
   * The Context is looked up fresh here each time rather than held by the factory.
   */
  @Override
  public AddEmergencyWorkorderRequest get() {
    return provideAddEmergencyWorkorderRequest(module, appContextProvider.get());
  }

  public static RequestModule_ProvideAddEmergencyWorkorderRequestFactory create(
      RequestModule module, Provider<Context> appContextProvider) {
    return new RequestModule_ProvideAddEmergencyWorkorderRequestFactory(module, appContextProvider);
  }

  public static AddEmergencyWorkorderRequest provideAddEmergencyWorkorderRequest(
      RequestModule instance, Context context) {
    // The module's return value is checked; null throws NullPointerException with the quoted
    // message.
    return Preconditions.checkNotNull(instance.provideAddEmergencyWorkorderRequest(context), "Cannot return null from a non-@Nullable @Provides method");
  }
}
