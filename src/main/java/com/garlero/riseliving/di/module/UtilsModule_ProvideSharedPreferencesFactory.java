/*
 * Hands out SharedPreferences by resolving a Context and passing it to provideSharedPreferences on
 * the UtilsModule instance supplied at construction. Nothing is stored between calls; every get()
 * repeats the lookup through the module, and Preconditions.checkNotNull rejects a null result with
 * a NullPointerException carrying the message below.
 */
package com.garlero.riseliving.di.module;

import android.content.Context;
import android.content.SharedPreferences;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class UtilsModule_ProvideSharedPreferencesFactory implements Factory<SharedPreferences> {
  private final UtilsModule module;

  private final Provider<Context> contextProvider;

  /**
   * Neither the module nor the provider is null-checked here; a null module fails only when get()
   * calls provideSharedPreferences on it.
   */
  public UtilsModule_ProvideSharedPreferencesFactory(UtilsModule module,
      Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public SharedPreferences get() {
    return provideSharedPreferences(module, contextProvider.get());
  }

  public static UtilsModule_ProvideSharedPreferencesFactory create(UtilsModule module,
      Provider<Context> contextProvider) {
    return new UtilsModule_ProvideSharedPreferencesFactory(module, contextProvider);
  }

  public static SharedPreferences provideSharedPreferences(UtilsModule instance, Context context) {
    return Preconditions.checkNotNull(instance.provideSharedPreferences(context), "Cannot return null from a non-@Nullable @Provides method");
  }
}
