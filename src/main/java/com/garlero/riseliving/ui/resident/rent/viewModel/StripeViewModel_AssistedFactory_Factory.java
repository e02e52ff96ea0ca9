/*
 * Dagger factory for StripeViewModel_AssistedFactory: create wraps a PaymentRepository provider,
 * and get hands that provider to newInstance, which builds a fresh assisted factory.
 */
package com.garlero.riseliving.ui.resident.rent.viewModel;

import com.garlero.riseliving.ui.resident.rent.repository.PaymentRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class StripeViewModel_AssistedFactory_Factory implements Factory<StripeViewModel_AssistedFactory> {
  private final Provider<PaymentRepository> paymentRepositoryProvider;

  public StripeViewModel_AssistedFactory_Factory(
      Provider<PaymentRepository> paymentRepositoryProvider) {
    this.paymentRepositoryProvider = paymentRepositoryProvider;
  }

  @Override
  public StripeViewModel_AssistedFactory get() {
    // The provider is passed unresolved, deferring any repository request until a view model is
    // created; every get returns a new instance.
    return newInstance(paymentRepositoryProvider);
  }

  public static StripeViewModel_AssistedFactory_Factory create(
      Provider<PaymentRepository> paymentRepositoryProvider) {
    return new StripeViewModel_AssistedFactory_Factory(paymentRepositoryProvider);
  }

  public static StripeViewModel_AssistedFactory newInstance(
      Provider<PaymentRepository> paymentRepositoryProvider) {
    return new StripeViewModel_AssistedFactory(paymentRepositoryProvider);
  }
}
