/*
 * Binds the fragment_permission layout to typed fields. inflate builds the view tree and passes it
 * to bind, which finds thirteen child views by id in a fixed sequence and then hands them to the
 * private constructor. The first id that cannot be found stops the whole bind with a
 * NullPointerException naming that id, so no partly filled binding is returned. The result holds
 * the ScrollView root, seven PermissionItem rows, four text views, a Button and a
 * LinearLayoutCompat container.
 */
package com.pelvazo.mdm.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pelvazo.mdm.R;
import com.pelvazo.mdm.ui.permission.PermissionItem;

public final class FragmentPermissionBinding implements ViewBinding {
  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPermissionBinding inflate(@NonNull LayoutInflater inflater) {
    // This overload passes no parent, so the root gets no parent layout parameters and is not
    // attached to anything.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPermissionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    final View root;
    // Inflation itself never attaches; the parent, if any, only supplies layout parameters for the
    // root.
    root = inflater.inflate(R.layout.fragment_permission, parent, false);
    // When attachToParent is true the parent must be non-null, because addView is called on it
    // directly.
    if (attachToParent) {
          parent.addView(root);
        }
    return FragmentPermissionBinding.bind(root);
  }

  @NonNull

  public static FragmentPermissionBinding bind(@NonNull View root) {
    // id is reused for each lookup, so the failure branch reports whichever id was being resolved
    // when the lookup came back null.
    int id;
    final String missingId;

    id = R.id.accessibilityService;
    final PermissionItem accessibilityService;
    // A null result means the inflated tree has no view with this id under root, and bind stops
    // here before looking up the remaining ids.
    accessibilityService = ViewBindings.findChildViewById(root, id);
    if (accessibilityService == null) {
      missingId = root.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
    id = R.id.app_version;
    final TextView appVersion;
    appVersion = ViewBindings.findChildViewById(root, id);
    if (appVersion == null) {
      missingId = root.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
    id = R.id.cameraPermission;
    final PermissionItem cameraPermission;
    cameraPermission = ViewBindings.findChildViewById(root, id);
    if (cameraPermission == null) {
      missingId = root.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
    // The lookup is generic and its type comes from the declared local. A view with this id that
    // is not a Button fails with ClassCastException at this assignment, before the null check.
    id = R.id.clear_device_owner;
    final Button clearDeviceOwner;
    clearDeviceOwner = ViewBindings.findChildViewById(root, id);
    if (clearDeviceOwner == null) {
      missingId = root.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
    id = R.id.deviceAdmin;
    final PermissionItem deviceAdmin;
    deviceAdmin = ViewBindings.findChildViewById(root, id);
    if (deviceAdmin == null) {
      missingId = root.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
    id = R.id.device_id;
    final TextView deviceId;
    deviceId = ViewBindings.findChildViewById(root, id);
    if (deviceId == null) {
      missingId = root.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
    id = R.id.executor_version;
    final TextView executorVersion;
    executorVersion = ViewBindings.findChildViewById(root, id);
    if (executorVersion == null) {
      missingId = root.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
    id = R.id.externalStorageAccessPermission;
    final PermissionItem externalStorageAccessPermission;
    externalStorageAccessPermission = ViewBindings.findChildViewById(root, id);
    if (externalStorageAccessPermission == null) {
      missingId = root.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
    id = R.id.fps;
    final TextView fps;
    fps = ViewBindings.findChildViewById(root, id);
    if (fps == null) {
      missingId = root.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
    id = R.id.linear_layout;
    final LinearLayoutCompat linearLayout;
    linearLayout = ViewBindings.findChildViewById(root, id);
    if (linearLayout == null) {
      missingId = root.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
    id = R.id.locationPermission;
    final PermissionItem locationPermission;
    locationPermission = ViewBindings.findChildViewById(root, id);
    if (locationPermission == null) {
      missingId = root.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
    id = R.id.phoneStatePermission;
    final PermissionItem phoneStatePermission;
    phoneStatePermission = ViewBindings.findChildViewById(root, id);
    if (phoneStatePermission == null) {
      missingId = root.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
    id = R.id.usageAccessPermission;
    final PermissionItem usageAccessPermission;
    usageAccessPermission = ViewBindings.findChildViewById(root, id);
    if (usageAccessPermission == null) {
      missingId = root.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
    // The arguments must follow the constructor's parameter order exactly. Several neighbours
    // share a type (seven PermissionItem, four TextView), so a swap would still compile and bind
    // the wrong view to a field.
    return new FragmentPermissionBinding((ScrollView) root, accessibilityService, appVersion,
        cameraPermission, clearDeviceOwner, deviceAdmin, deviceId, executorVersion,
        externalStorageAccessPermission, fps, linearLayout, locationPermission,
        phoneStatePermission, usageAccessPermission);
  }

  /**
   * This field is private and exposed only through getRoot, which narrows the ViewBinding return
   * type to ScrollView.
   */
  @NonNull
  private final ScrollView rootView;

  /**
   * Each public view field holds a reference that bind has already checked for null, so callers
   * can use it without checking again.
   */
  @NonNull
  public final PermissionItem accessibilityService;

  @NonNull
  public final TextView appVersion;

  @NonNull
  public final PermissionItem cameraPermission;

  @NonNull
  public final Button clearDeviceOwner;

  @NonNull
  public final PermissionItem deviceAdmin;

  @NonNull
  public final TextView deviceId;

  @NonNull
  public final TextView executorVersion;

  @NonNull
  public final PermissionItem externalStorageAccessPermission;

  @NonNull
  public final TextView fps;

  @NonNull
  public final LinearLayoutCompat linearLayout;

  @NonNull
  public final PermissionItem locationPermission;

  @NonNull
  public final PermissionItem phoneStatePermission;

  @NonNull
  public final PermissionItem usageAccessPermission;

  /**
   * Only bind calls this constructor; it stores the references and does no lookup or validation of
   * its own.
   */
  private FragmentPermissionBinding(@NonNull ScrollView rootView,
      @NonNull PermissionItem accessibilityService, @NonNull TextView appVersion,
      @NonNull PermissionItem cameraPermission, @NonNull Button clearDeviceOwner,
      @NonNull PermissionItem deviceAdmin, @NonNull TextView deviceId,
      @NonNull TextView executorVersion, @NonNull PermissionItem externalStorageAccessPermission,
      @NonNull TextView fps, @NonNull LinearLayoutCompat linearLayout,
      @NonNull PermissionItem locationPermission, @NonNull PermissionItem phoneStatePermission,
      @NonNull PermissionItem usageAccessPermission) {
    this.rootView = rootView;
    this.accessibilityService = accessibilityService;
    this.appVersion = appVersion;
    this.cameraPermission = cameraPermission;
    this.clearDeviceOwner = clearDeviceOwner;
    this.deviceAdmin = deviceAdmin;
    this.deviceId = deviceId;
    this.executorVersion = executorVersion;
    this.externalStorageAccessPermission = externalStorageAccessPermission;
    this.fps = fps;
    this.linearLayout = linearLayout;
    this.locationPermission = locationPermission;
    this.phoneStatePermission = phoneStatePermission;
    this.usageAccessPermission = usageAccessPermission;
  }

}
