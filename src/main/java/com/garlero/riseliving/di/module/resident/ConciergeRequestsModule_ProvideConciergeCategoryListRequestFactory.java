/*
 * Supplies CategoryListRequest objects from
 * ConciergeRequestsModule.provideConciergeCategoryListRequest, passing in the Context resolved
 * from the provider. The factory caches nothing, so each get() asks the module again, and any
 * sharing of the returned object is decided outside this class.
 */
package com.garlero.riseliving.di.module.resident;

import android.content.Context;

import com.garlero.riseliving.models.resident.concierge.CategoryListRequest;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ConciergeRequestsModule_ProvideConciergeCategoryListRequestFactory implements Factory<CategoryListRequest> {
  private final ConciergeRequestsModule module;

  private final Provider<Context> appContextProvider;

  public ConciergeRequestsModule_ProvideConciergeCategoryListRequestFactory(
      ConciergeRequestsModule module, Provider<Context> appContextProvider) {
    this.module = module;
    this.appContextProvider = appContextProvider;
  }

  @Override
  public CategoryListRequest get() {
    // The Context is obtained from the provider each time, then the module call goes through the
    // null-checking helper.
    return provideConciergeCategoryListRequest(module, appContextProvider.get());
  }

  public static ConciergeRequestsModule_ProvideConciergeCategoryListRequestFactory create(
      ConciergeRequestsModule module, Provider<Context> appContextProvider) {
    return new ConciergeRequestsModule_ProvideConciergeCategoryListRequestFactory(module, appContextProvider);
  }

  public static CategoryListRequest provideConciergeCategoryListRequest(ConciergeRequestsModule instance,
      Context appContext) {
    // Throws NullPointerException with this message when the module returns null, keeping the
    // result non-null for injection sites.
    return Preconditions.checkNotNull(instance.provideConciergeCategoryListRequest(appContext),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
