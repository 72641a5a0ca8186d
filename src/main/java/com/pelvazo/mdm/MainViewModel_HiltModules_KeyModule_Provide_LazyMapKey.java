package com.pelvazo.mdm;

/**
 * Same key as the Binds holder; both strings must stay identical so the provided key matches the
 * bound view model.
 */
public final class MainViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  // References the view model type so the class is kept alongside its key name.
  @SuppressWarnings("unused")
  static MainViewModel keepFieldType;

  // Fully qualified view model class name used as the lazy map key.
  @SuppressWarnings("unused")
  public static String lazyClassKeyName = "com.pelvazo.mdm.MainViewModel";
}
