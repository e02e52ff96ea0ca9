/*
 * Obtains a Realm by passing the provided Context to provideRealm on the held UtilsModule
 * instance. Each get() resolves the context and calls the module again, keeping no Realm itself,
 * and a null Realm raises a NullPointerException through checkNotNull.
 */
package com.garlero.riseliving.di.module;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import io.realm.Realm;

import javax.inject.Provider;

public final class UtilsModule_ProvideRealmFactory implements Factory<Realm> {
  private final UtilsModule module;

  private final Provider<Context> contextProvider;

  public UtilsModule_ProvideRealmFactory(UtilsModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public Realm get() {
    // Any exception from the context provider or the module propagates unchanged to the caller.
    return provideRealm(module, contextProvider.get());
  }

  public static UtilsModule_ProvideRealmFactory create(UtilsModule module,
      Provider<Context> contextProvider) {
    return new UtilsModule_ProvideRealmFactory(module, contextProvider);
  }

  public static Realm provideRealm(UtilsModule instance, Context context) {
    return Preconditions.checkNotNull(instance.provideRealm(context), "Cannot return null from a non-@Nullable @Provides method");
  }
}
