/*
 * Builds the view model this factory is typed for, handing each instance a PaymentRepository from
 * the injected provider, in the same way as PaymentsViewModel_AssistedFactory.
 */
package com.garlero.riseliving.ui.resident.rent.viewModel;

import androidx.hilt.lifecycle.ViewModelAssistedFactory;
import androidx.lifecycle.SavedStateHandle;

import com.garlero.riseliving.ui.resident.rent.repository.PaymentRepository;

import javax.inject.Inject;
import javax.inject.Provider;

public final class StripeViewModel_AssistedFactory implements ViewModelAssistedFactory<StripeViewModel> {
  private final Provider<PaymentRepository> paymentRepository;

  @Inject
  StripeViewModel_AssistedFactory(Provider<PaymentRepository> paymentRepository) {
    this.paymentRepository = paymentRepository;
  }

  @Override
  public StripeViewModel create(SavedStateHandle handle) {
    // The SavedStateHandle is ignored; the provider is queried on each call, so a repository is
    // obtained only when a view model is built.
    return new StripeViewModel(paymentRepository.get());
  }
}
