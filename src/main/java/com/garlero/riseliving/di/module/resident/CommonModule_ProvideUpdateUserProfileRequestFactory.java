/*
 * Creates UpdateUserProfileRequest values on demand from
 * CommonModule.provideUpdateUserProfileRequest, using a Context read from the provider at the
 * moment of the call. Only the module and provider references persist in the factory.
 */
package com.garlero.riseliving.di.module.resident;

import android.content.Context;

import com.garlero.riseliving.models.resident.common.UpdateUserProfileRequest;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class CommonModule_ProvideUpdateUserProfileRequestFactory implements Factory<UpdateUserProfileRequest> {
  private final CommonModule module;

  private final Provider<Context> appContextProvider;

  public CommonModule_ProvideUpdateUserProfileRequestFactory(CommonModule module,
      Provider<Context> appContextProvider) {
    this.module = module;
    this.appContextProvider = appContextProvider;
  }

  @Override
  public UpdateUserProfileRequest get() {
    // The provider is read per call. The static method is reused so static callers and get() share
    // one null check.
    return provideUpdateUserProfileRequest(module, appContextProvider.get());
  }

  public static CommonModule_ProvideUpdateUserProfileRequestFactory create(CommonModule module,
      Provider<Context> appContextProvider) {
    return new CommonModule_ProvideUpdateUserProfileRequestFactory(module, appContextProvider);
  }

  public static UpdateUserProfileRequest provideUpdateUserProfileRequest(CommonModule instance,
      Context appContext) {
    // If the module returns null, this throws NullPointerException with the given message.
    return Preconditions.checkNotNull(instance.provideUpdateUserProfileRequest(appContext),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
