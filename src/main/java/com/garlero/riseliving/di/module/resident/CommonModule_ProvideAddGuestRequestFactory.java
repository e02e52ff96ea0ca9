/*
 * Builds AddGuestRequest values on demand by passing the application Context, read from its
 * provider, into CommonModule.provideAddGuestRequest. Nothing is stored between calls apart from
 * the module and provider references set at construction.
 */
package com.garlero.riseliving.di.module.resident;

import android.content.Context;

import com.garlero.riseliving.models.resident.visitors.AddGuestRequest;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class CommonModule_ProvideAddGuestRequestFactory implements Factory<AddGuestRequest> {
  private final CommonModule module;

  private final Provider<Context> appContextProvider;

  public CommonModule_ProvideAddGuestRequestFactory(CommonModule module,
      Provider<Context> appContextProvider) {
    this.module = module;
    this.appContextProvider = appContextProvider;
  }

  @Override
  public AddGuestRequest get() {
    // Each call resolves the Context afresh and delegates to the static helper, which carries the
    // null rule.
    return provideAddGuestRequest(module, appContextProvider.get());
  }

  public static CommonModule_ProvideAddGuestRequestFactory create(CommonModule module,
      Provider<Context> appContextProvider) {
    return new CommonModule_ProvideAddGuestRequestFactory(module, appContextProvider);
  }

  public static AddGuestRequest provideAddGuestRequest(CommonModule instance, Context appContext) {
    // Throws NullPointerException with this text when the module returns null.
    return Preconditions.checkNotNull(instance.provideAddGuestRequest(appContext),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
