/*
 * Supplies AddNormalWorkorderRequest instances by giving RequestModule a Context taken from the
 * stored provider. create() and the constructor only record their two arguments; the Context is
 * first looked up inside get(). The static helper builds the request and rejects null.
 */
package com.garlero.riseliving.di.module.staff;

import android.content.Context;

import com.garlero.riseliving.models.common.workorders.AddNormalWorkorderRequest;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class RequestModule_ProvideAddNormalWorkorderRequestFactory implements Factory<AddNormalWorkorderRequest> {
  private final RequestModule module;

  private final Provider<Context> appContextProvider;

  public RequestModule_ProvideAddNormalWorkorderRequestFactory(RequestModule module,
      Provider<Context> appContextProvider) {
    this.module = module;
    this.appContextProvider = appContextProvider;
  }

  /**
   * Every call repeats the Context lookup and the module call; this class stores no result.
   */
  @Override
  public AddNormalWorkorderRequest get() {
    return provideAddNormalWorkorderRequest(module, appContextProvider.get());
  }

  public static RequestModule_ProvideAddNormalWorkorderRequestFactory create(RequestModule module,
      Provider<Context> appContextProvider) {
    return new RequestModule_ProvideAddNormalWorkorderRequestFactory(module, appContextProvider);
  }

  public static AddNormalWorkorderRequest provideAddNormalWorkorderRequest(RequestModule instance,
      Context context) {
    // Null from the module triggers NullPointerException with this message.
    return Preconditions.checkNotNull(instance.provideAddNormalWorkorderRequest(context), "Cannot return null from a non-@Nullable @Provides method");
  }
}
