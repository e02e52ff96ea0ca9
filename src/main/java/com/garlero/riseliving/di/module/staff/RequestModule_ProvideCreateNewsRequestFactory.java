/*
 * Returns CreateNewsRequest objects from RequestModule's no-argument method. Only the module is
 * kept, and get() delegates to the static helper.
 */
package com.garlero.riseliving.di.module.staff;

import com.garlero.riseliving.models.staff.CreateNewsRequest;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class RequestModule_ProvideCreateNewsRequestFactory implements Factory<CreateNewsRequest> {
  private final RequestModule module;

  public RequestModule_ProvideCreateNewsRequestFactory(RequestModule module) {
    this.module = module;
  }

  @Override
  public CreateNewsRequest get() {
    return provideCreateNewsRequest(module);
  }

  public static RequestModule_ProvideCreateNewsRequestFactory create(RequestModule module) {
    return new RequestModule_ProvideCreateNewsRequestFactory(module);
  }

  /**
   * The helper throws NullPointerException with this message when the module returns null.
   */
  public static CreateNewsRequest provideCreateNewsRequest(RequestModule instance) {
    return Preconditions.checkNotNull(instance.provideCreateNewsRequest(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
