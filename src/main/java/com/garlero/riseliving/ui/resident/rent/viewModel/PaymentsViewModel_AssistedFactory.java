/*
 * Builds PaymentsViewModel instances for the Hilt view-model map, giving each one a
 * PaymentRepository from the injected provider.
 */
package com.garlero.riseliving.ui.resident.rent.viewModel;

import androidx.hilt.lifecycle.ViewModelAssistedFactory;
import androidx.lifecycle.SavedStateHandle;

import com.garlero.riseliving.ui.resident.rent.repository.PaymentRepository;

import javax.inject.Inject;
import javax.inject.Provider;

public final class PaymentsViewModel_AssistedFactory implements ViewModelAssistedFactory<PaymentsViewModel> {
  private final Provider<PaymentRepository> paymentRepository;

  @Inject
  PaymentsViewModel_AssistedFactory(Provider<PaymentRepository> paymentRepository) {
    this.paymentRepository = paymentRepository;
  }

  @Override
  public PaymentsViewModel create(SavedStateHandle handle) {
    // The SavedStateHandle is ignored; the provider is queried on each call, so a repository is
    // obtained only when a view model is built.
    return new PaymentsViewModel(paymentRepository.get());
  }
}
