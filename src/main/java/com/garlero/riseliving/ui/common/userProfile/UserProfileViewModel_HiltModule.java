/*
 * Adds UserProfileViewModel_AssistedFactory to a Dagger map of ViewModel factories installed in
 * the activity-retained component, keyed by the view model's class name.
 */
package com.garlero.riseliving.ui.common.userProfile;

import androidx.hilt.lifecycle.ViewModelAssistedFactory;
import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.multibindings.IntoMap;
import dagger.multibindings.StringKey;

@dagger.Module
@dagger.hilt.InstallIn(dagger.hilt.android.components.ActivityRetainedComponent.class)
public interface UserProfileViewModel_HiltModule {
  /**
   * The key string is UserProfileViewModel's fully qualified name, so moving or renaming that
   * class means changing this key too.
   */
  @Binds
  @IntoMap
  @StringKey("com.garlero.riseliving.ui.common.userProfile.UserProfileViewModel")
  ViewModelAssistedFactory<? extends ViewModel> bind(UserProfileViewModel_AssistedFactory factory);
}
