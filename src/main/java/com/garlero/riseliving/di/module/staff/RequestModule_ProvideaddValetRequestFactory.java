/*
 * Supplies AddValetRequest instances to Dagger by delegating to
 * RequestModule.provideaddValetRequest, either through a factory bound to one module via create
 * and get, or through the static helper given a module directly.
 */
package com.garlero.riseliving.di.module.staff;

import com.garlero.riseliving.models.resident.valet.AddValetRequest;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

@SuppressWarnings(value =  "unchecked")
public final class RequestModule_ProvideaddValetRequestFactory implements Factory<AddValetRequest> {
  private final RequestModule module;

  public RequestModule_ProvideaddValetRequestFactory(RequestModule module) {
    this.module = module;
  }

  @Override
  public AddValetRequest get() {
    return provideaddValetRequest(module);
  }

  public static RequestModule_ProvideaddValetRequestFactory create(RequestModule module) {
    return new RequestModule_ProvideaddValetRequestFactory(module);
  }

  public static AddValetRequest provideaddValetRequest(RequestModule instance) {
    // When the module returns null, this throws a NullPointerException carrying this message
    // instead of handing null on.
    return Preconditions.checkNotNull(instance.provideaddValetRequest(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
