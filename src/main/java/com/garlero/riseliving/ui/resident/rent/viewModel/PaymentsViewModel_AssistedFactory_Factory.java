/*
 * Dagger factory for PaymentsViewModel_AssistedFactory: create wraps a PaymentRepository provider,
 * and get hands that provider to newInstance, which builds a fresh assisted factory.
 */
package com.garlero.riseliving.ui.resident.rent.viewModel;

import com.garlero.riseliving.ui.resident.rent.repository.PaymentRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class PaymentsViewModel_AssistedFactory_Factory implements Factory<PaymentsViewModel_AssistedFactory> {
  private final Provider<PaymentRepository> paymentRepositoryProvider;

  public PaymentsViewModel_AssistedFactory_Factory(
      Provider<PaymentRepository> paymentRepositoryProvider) {
    this.paymentRepositoryProvider = paymentRepositoryProvider;
  }

  @Override
  public PaymentsViewModel_AssistedFactory get() {
    // The provider is passed unresolved, deferring any repository request until a view model is
    // created; every get returns a new instance.
    return newInstance(paymentRepositoryProvider);
  }

  public static PaymentsViewModel_AssistedFactory_Factory create(
      Provider<PaymentRepository> paymentRepositoryProvider) {
    return new PaymentsViewModel_AssistedFactory_Factory(paymentRepositoryProvider);
  }

  public static PaymentsViewModel_AssistedFactory newInstance(
      Provider<PaymentRepository> paymentRepositoryProvider) {
    return new PaymentsViewModel_AssistedFactory(paymentRepositoryProvider);
  }
}
