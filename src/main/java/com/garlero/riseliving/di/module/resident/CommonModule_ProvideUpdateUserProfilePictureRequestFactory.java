/*
 * Yields UpdateUserProfilePictureRequest objects by invoking
 * CommonModule.provideUpdateUserProfilePictureRequest with the Context supplied by the provider.
 * The factory holds no request of its own. Each get() call reaches the module afresh, and whether
 * the object is shared depends on the module or on outer scoping.
 */
package com.garlero.riseliving.di.module.resident;

import android.content.Context;

import com.garlero.riseliving.models.resident.common.UpdateUserProfilePictureRequest;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class CommonModule_ProvideUpdateUserProfilePictureRequestFactory implements Factory<UpdateUserProfilePictureRequest> {
  private final CommonModule module;

  private final Provider<Context> appContextProvider;

  public CommonModule_ProvideUpdateUserProfilePictureRequestFactory(CommonModule module,
      Provider<Context> appContextProvider) {
    this.module = module;
    this.appContextProvider = appContextProvider;
  }

  @Override
  public UpdateUserProfilePictureRequest get() {
    // Resolves the Context from the provider before delegating, and the static helper below then
    // applies the null rule.
    return provideUpdateUserProfilePictureRequest(module, appContextProvider.get());
  }

  public static CommonModule_ProvideUpdateUserProfilePictureRequestFactory create(
      CommonModule module, Provider<Context> appContextProvider) {
    return new CommonModule_ProvideUpdateUserProfilePictureRequestFactory(module, appContextProvider);
  }

  public static UpdateUserProfilePictureRequest provideUpdateUserProfilePictureRequest(
      CommonModule instance, Context appContext) {
    // A null from the module throws NullPointerException carrying this message, so callers never
    // receive null.
    return Preconditions.checkNotNull(instance.provideUpdateUserProfilePictureRequest(appContext),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
