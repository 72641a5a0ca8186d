package com.pelvazo.mdm.ui.permission;

/**
 * Must carry the same string as the Binds holder for PermissionViewModel, or the key lookup finds
 * no bound view model.
 */
public final class PermissionViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  // References the view model type so the class is kept alongside its key name.
  @SuppressWarnings("unused")
  static PermissionViewModel keepFieldType;

  // Fully qualified view model class name used as the lazy map key.
  @SuppressWarnings("unused")
  public static String lazyClassKeyName = "com.pelvazo.mdm.ui.permission.PermissionViewModel";
}
