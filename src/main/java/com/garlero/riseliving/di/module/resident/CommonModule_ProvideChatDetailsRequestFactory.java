/*
 * Yields ChatDetailsRequest instances for injection, obtaining each one from
 * CommonModule.provideChatDetailsRequest with the Context supplied by the provider. No value is
 * cached here. Reuse, if any, comes from the module or from an outer scoping wrapper.
 */
package com.garlero.riseliving.di.module.resident;

import android.content.Context;

import com.garlero.riseliving.models.resident.chat.ChatDetailsRequest;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class CommonModule_ProvideChatDetailsRequestFactory implements Factory<ChatDetailsRequest> {
  private final CommonModule module;

  private final Provider<Context> appContextProvider;

  public CommonModule_ProvideChatDetailsRequestFactory(CommonModule module,
      Provider<Context> appContextProvider) {
    this.module = module;
    this.appContextProvider = appContextProvider;
  }

  @Override
  public ChatDetailsRequest get() {
    // The provider is asked for the Context on every get(), and the module method runs once per
    // call.
    return provideChatDetailsRequest(module, appContextProvider.get());
  }

  public static CommonModule_ProvideChatDetailsRequestFactory create(CommonModule module,
      Provider<Context> appContextProvider) {
    return new CommonModule_ProvideChatDetailsRequestFactory(module, appContextProvider);
  }

  public static ChatDetailsRequest provideChatDetailsRequest(CommonModule instance,
      Context appContext) {
    // A null module result raises NullPointerException with this message.
    return Preconditions.checkNotNull(instance.provideChatDetailsRequest(appContext),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
