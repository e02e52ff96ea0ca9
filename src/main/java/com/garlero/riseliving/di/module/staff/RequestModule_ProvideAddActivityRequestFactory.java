/*
 * Returns AddActivityRequest objects from RequestModule's no-argument method, so the only state
 * held is the module. get() goes through the static helper.
 */
package com.garlero.riseliving.di.module.staff;

import com.garlero.riseliving.models.staff.AddActivityRequest;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class RequestModule_ProvideAddActivityRequestFactory implements Factory<AddActivityRequest> {
  private final RequestModule module;

  public RequestModule_ProvideAddActivityRequestFactory(RequestModule module) {
    this.module = module;
  }

  @Override
  public AddActivityRequest get() {
    return provideAddActivityRequest(module);
  }

  public static RequestModule_ProvideAddActivityRequestFactory create(RequestModule module) {
    return new RequestModule_ProvideAddActivityRequestFactory(module);
  }

  /**
   * Fails with NullPointerException rather than returning null when the module yields nothing.
   */
  public static AddActivityRequest provideAddActivityRequest(RequestModule instance) {
    return Preconditions.checkNotNull(instance.provideAddActivityRequest(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
