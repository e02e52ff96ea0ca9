/*
 * Supplies WorkorderEmergencyListRequest objects by passing a Context from the injected provider
 * to ListRequestModule and returning what it builds. create() wires a factory from a module and a
 * Context provider, get() fetches the Context, and the static helper does the module call and the
 * null check.
 */
package com.garlero.riseliving.di.module.staff;

import android.content.Context;

import com.garlero.riseliving.models.staff.lists.WorkorderEmergencyListRequest;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ListRequestModule_ProvideWorkorderEmergencyListRequestFactory implements Factory<WorkorderEmergencyListRequest> {
  private final ListRequestModule module;

  private final Provider<Context> appContextProvider;

  public ListRequestModule_ProvideWorkorderEmergencyListRequestFactory(ListRequestModule module,
      Provider<Context> appContextProvider) {
    this.module = module;
    this.appContextProvider = appContextProvider;
  }

  /**
   * Nothing is cached, so each call asks the Context provider again and runs the module method
   * again.
   */
  @Override
  public WorkorderEmergencyListRequest get() {
    return provideWorkorderEmergencyListRequest(module, appContextProvider.get());
  }

  public static ListRequestModule_ProvideWorkorderEmergencyListRequestFactory create(
      ListRequestModule module, Provider<Context> appContextProvider) {
    return new ListRequestModule_ProvideWorkorderEmergencyListRequestFactory(module, appContextProvider);
  }

  public static WorkorderEmergencyListRequest provideWorkorderEmergencyListRequest(
      ListRequestModule instance, Context context) {
    // A null result throws NullPointerException with this message instead of reaching the
    // dependent.
    return Preconditions.checkNotNull(instance.provideWorkorderEmergencyListRequest(context), "Cannot return null from a non-@Nullable @Provides method");
  }
}
