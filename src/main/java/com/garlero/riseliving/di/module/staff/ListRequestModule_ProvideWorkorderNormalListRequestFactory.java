/*
 * Produces WorkorderNormalListRequest values for injection by handing a Context to
 * ListRequestModule. The factory only keeps the module and the Context provider, get() resolves
 * the Context and delegates to the static helper, and that helper rejects a null result.
 */
package com.garlero.riseliving.di.module.staff;

import android.content.Context;

import com.garlero.riseliving.models.staff.lists.WorkorderNormalListRequest;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ListRequestModule_ProvideWorkorderNormalListRequestFactory implements Factory<WorkorderNormalListRequest> {
  private final ListRequestModule module;

  private final Provider<Context> appContextProvider;

  public ListRequestModule_ProvideWorkorderNormalListRequestFactory(ListRequestModule module,
      Provider<Context> appContextProvider) {
    this.module = module;
    this.appContextProvider = appContextProvider;
  }

  @Override
  public WorkorderNormalListRequest get() {
    // The provider is queried on every call; this class keeps no earlier result.
    return provideWorkorderNormalListRequest(module, appContextProvider.get());
  }

  public static ListRequestModule_ProvideWorkorderNormalListRequestFactory create(
      ListRequestModule module, Provider<Context> appContextProvider) {
    return new ListRequestModule_ProvideWorkorderNormalListRequestFactory(module, appContextProvider);
  }

  public static WorkorderNormalListRequest provideWorkorderNormalListRequest(
      ListRequestModule instance, Context context) {
    // Throws NullPointerException with the given message when the module returns null.
    return Preconditions.checkNotNull(instance.provideWorkorderNormalListRequest(context), "Cannot return null from a non-@Nullable @Provides method");
  }
}
