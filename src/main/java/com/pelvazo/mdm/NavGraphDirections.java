/*
 * Builds a NavDirections value for the navigateToEnrollment action, which carries no arguments;
 * the private constructor prevents instances.
 */
package com.pelvazo.mdm;

import androidx.annotation.NonNull;
import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

public class NavGraphDirections {
  private NavGraphDirections() {
  }

  @NonNull
  public static NavDirections navigateToEnrollment() {
    return new ActionOnlyNavDirections(R.id.navigateToEnrollment);
  }
}
