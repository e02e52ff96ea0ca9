/*
 * Registers the edit-profile assisted factory in a string-keyed map of view model factories
 * installed in the activity-retained component.
 */
package com.garlero.riseliving.ui.common.editProfile;

import androidx.hilt.lifecycle.ViewModelAssistedFactory;
import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.multibindings.IntoMap;
import dagger.multibindings.StringKey;

@dagger.Module
@dagger.hilt.InstallIn(dagger.hilt.android.components.ActivityRetainedComponent.class)
public interface EditProfileViewModel_HiltModule {
  @Binds
  @IntoMap
  @StringKey("com.garlero.riseliving.ui.common.editProfile.EditProfileViewModel")
  ViewModelAssistedFactory<? extends ViewModel> bind(
      EditProfileViewModel_AssistedFactory factory);
}
