/*
 * Yields the Context returned by UtilsModule.provideApplication, given a Context from the injected
 * provider. Unlike the repository factories, it holds a specific UtilsModule instance passed in at
 * construction rather than a static singleton, and a null result triggers a NullPointerException.
 */
package com.garlero.riseliving.di.module;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class UtilsModule_ProvideApplicationFactory implements Factory<Context> {
  private final UtilsModule module;

  private final Provider<Context> contextProvider;

  public UtilsModule_ProvideApplicationFactory(UtilsModule module,
      Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public Context get() {
    return provideApplication(module, contextProvider.get());
  }

  public static UtilsModule_ProvideApplicationFactory create(UtilsModule module,
      Provider<Context> contextProvider) {
    return new UtilsModule_ProvideApplicationFactory(module, contextProvider);
  }

  public static Context provideApplication(UtilsModule instance, Context context) {
    // The module instance is an explicit argument so this static form works with any UtilsModule
    // object.
    return Preconditions.checkNotNull(instance.provideApplication(context), "Cannot return null from a non-@Nullable @Provides method");
  }
}
