/*
 * Obtains HomeCheckRequest objects from CommonModule.provideHomeCheckRequest. Unlike most
 * factories here it needs no Context, so it holds only the module reference and calls the module
 * once per get().
 */
package com.garlero.riseliving.di.module.resident;

import com.garlero.riseliving.models.resident.common.HomeCheckRequest;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class CommonModule_ProvideHomeCheckRequestFactory implements Factory<HomeCheckRequest> {
  private final CommonModule module;

  public CommonModule_ProvideHomeCheckRequestFactory(CommonModule module) {
    this.module = module;
  }

  @Override
  public HomeCheckRequest get() {
    // The module method takes no arguments, so the request is built purely from the module's own
    // state.
    return provideHomeCheckRequest(module);
  }

  public static CommonModule_ProvideHomeCheckRequestFactory create(CommonModule module) {
    return new CommonModule_ProvideHomeCheckRequestFactory(module);
  }

  public static HomeCheckRequest provideHomeCheckRequest(CommonModule instance) {
    // Throws NullPointerException with this message if the module yields null.
    return Preconditions.checkNotNull(instance.provideHomeCheckRequest(),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
