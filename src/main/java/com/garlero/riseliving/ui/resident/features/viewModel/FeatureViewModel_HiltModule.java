package com.garlero.riseliving.ui.resident.features.viewModel;

import androidx.hilt.lifecycle.ViewModelAssistedFactory;
import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.multibindings.IntoMap;
import dagger.multibindings.StringKey;

/**
 * <p>This module can be only used by Hilt library. It binds the assisted factory of this
 * {@link androidx.lifecycle.ViewModel} into a map keyed by the view model's class name.</p>
 *
 * <p>See {@link FeatureViewModel}.</p>
 */
@dagger.Module
@dagger.hilt.InstallIn(dagger.hilt.android.components.ActivityRetainedComponent.class)
public interface FeatureViewModel_HiltModule {
  /**
   * The key must stay identical to the view model's fully qualified class name, because it is
   * matched by that string.
   */
  @Binds
  @IntoMap
  @StringKey("com.garlero.riseliving.ui.resident.features.viewModel.FeatureViewModel")
  ViewModelAssistedFactory<? extends ViewModel> bind(
      FeatureViewModel_AssistedFactory factory);
}
