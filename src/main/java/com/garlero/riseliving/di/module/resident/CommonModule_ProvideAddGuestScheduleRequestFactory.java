package com.garlero.riseliving.di.module.resident;

import android.content.Context;

import com.garlero.riseliving.models.resident.visitors.AddGuestScheduleRequest;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Turns a CommonModule plus a Context provider into a source of AddGuestScheduleRequest objects.
 * Each get() passes the current Context to the module method and checks the result for null. The
 * factory keeps no instance of its own.
 */
public final class CommonModule_ProvideAddGuestScheduleRequestFactory implements Factory<AddGuestScheduleRequest> {
  private final CommonModule module;

  private final Provider<Context> appContextProvider;

  public CommonModule_ProvideAddGuestScheduleRequestFactory(CommonModule module,
      Provider<Context> appContextProvider) {
    this.module = module;
    this.appContextProvider = appContextProvider;
  }

  @Override
  public AddGuestScheduleRequest get() {
    // The Context is fetched from the provider on each call instead of once in the constructor, so
    // the provider controls its lifetime.
    return provideAddGuestScheduleRequest(module, appContextProvider.get());
  }

  public static CommonModule_ProvideAddGuestScheduleRequestFactory create(CommonModule module,
      Provider<Context> appContextProvider) {
    return new CommonModule_ProvideAddGuestScheduleRequestFactory(module, appContextProvider);
  }

  public static AddGuestScheduleRequest provideAddGuestScheduleRequest(CommonModule instance,
      Context appContext) {
    // The non-null contract is enforced here. A null return from the module method surfaces as a
    // NullPointerException with the given message.
    return Preconditions.checkNotNull(instance.provideAddGuestScheduleRequest(appContext),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
