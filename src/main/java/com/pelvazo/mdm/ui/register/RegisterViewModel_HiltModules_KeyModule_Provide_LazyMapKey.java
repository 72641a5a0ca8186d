package com.pelvazo.mdm.ui.register;

/**
 * Must match the Binds holder's string for RegisterViewModel exactly, or the provided key resolves
 * no view model.
 */
public final class RegisterViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  // References the view model type so the class is kept alongside its key name.
  @SuppressWarnings("unused")
  static RegisterViewModel keepFieldType;

  // Fully qualified view model class name used as the lazy map key.
  @SuppressWarnings("unused")
  public static String lazyClassKeyName = "com.pelvazo.mdm.ui.register.RegisterViewModel";
}
