/*
 * Provides the argument-free navigation action from the register screen to the permission screen.
 */
package com.pelvazo.mdm.ui.register;

import androidx.annotation.NonNull;
import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;
import com.pelvazo.mdm.R;

/**
 * Holds the navigation actions that start at the register screen.
 */
public class RegisterFragmentDirections {
  /**
   * Holds only a static factory, so it is never instantiated.
   */
  private RegisterFragmentDirections() {
  }

  @NonNull
  public static NavDirections navigateToPermissions() {
    return new ActionOnlyNavDirections(R.id.navigateToPermissions);
  }
}
