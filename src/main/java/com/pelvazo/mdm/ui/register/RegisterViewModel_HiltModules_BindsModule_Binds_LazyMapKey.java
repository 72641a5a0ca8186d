package com.pelvazo.mdm.ui.register;

/**
 * Key holder for RegisterViewModel in the Binds map; the string must equal the class's current
 * fully qualified name.
 */
public final class RegisterViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  // References the view model type so the class is kept alongside its key name.
  @SuppressWarnings("unused")
  static RegisterViewModel keepFieldType;

  // Fully qualified view model class name used as the lazy map key.
  @SuppressWarnings("unused")
  public static String lazyClassKeyName = "com.pelvazo.mdm.ui.register.RegisterViewModel";
}
