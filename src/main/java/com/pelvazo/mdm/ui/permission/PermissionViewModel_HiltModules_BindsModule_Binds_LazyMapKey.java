package com.pelvazo.mdm.ui.permission;

/**
 * Key holder for PermissionViewModel in the Binds map; renaming or moving the class requires
 * updating the string to the new qualified name.
 */
public final class PermissionViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  // References the view model type so the class is kept alongside its key name.
  @SuppressWarnings("unused")
  static PermissionViewModel keepFieldType;

  // Fully qualified view model class name used as the lazy map key.
  @SuppressWarnings("unused")
  public static String lazyClassKeyName = "com.pelvazo.mdm.ui.permission.PermissionViewModel";
}
