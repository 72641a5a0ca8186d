package com.pelvazo.mdm;

/**
 * Holds the string key for MainViewModel in the Binds map; the string must match the class's fully
 * qualified name exactly.
 */
public final class MainViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  // References the view model type so the class is kept alongside its key name.
  @SuppressWarnings("unused")
  static MainViewModel keepFieldType;

  // Fully qualified view model class name used as the lazy map key.
  @SuppressWarnings("unused")
  public static String lazyClassKeyName = "com.pelvazo.mdm.MainViewModel";
}
