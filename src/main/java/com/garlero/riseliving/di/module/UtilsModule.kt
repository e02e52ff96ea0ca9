/*
 * Supplies app-wide basics to Hilt: the private "loginData" SharedPreferences file, a Realm
 * instance, and the application Context as an unqualified Context.
 */
package com.garlero.riseliving.di.module

import android.content.Context
import android.content.SharedPreferences

import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.components.SingletonComponent

import io.realm.Realm
import io.realm.RealmConfiguration

@Module
@InstallIn(SingletonComponent::class)
class UtilsModule {

    @Provides
    fun provideSharedPreferences(@ApplicationContext context: Context): SharedPreferences {
        return context.getSharedPreferences("loginData", Context.MODE_PRIVATE)
    }

    @Provides
    fun provideRealm(@ApplicationContext context: Context): Realm {
        // Realm.init must run before getInstance. Because this provider is unscoped, both calls
        // run again on every injection.
        Realm.init(context)
        return Realm.getInstance(
            RealmConfiguration.Builder()
                .deleteRealmIfMigrationNeeded()
                .build()
        )
    }

    /**
     * Exposes the application context without a qualifier, which is the Context that
     * RepositoryModule's providers receive.
     */
    @Provides
    fun provideApplication(@ApplicationContext context: Context): Context {
        return context
    }


}
