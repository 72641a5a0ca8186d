/*
 * Binds the item_permission layout, a MaterialCardView holding a SwitchCompat and a TextView for
 * the permission name. Both inflate overloads create the card and pass it to bind. bind looks up
 * both children by id and throws a NullPointerException naming the first missing one, before any
 * binding is built.
 */
package com.pelvazo.mdm.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.pelvazo.mdm.R;

public final class ItemPermissionBinding implements ViewBinding {
  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemPermissionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemPermissionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    final View root;
    // Attach is false at inflate time. A true attachToParent adds the card to the parent
    // afterwards, so the parent must then be non-null.
    root = inflater.inflate(R.layout.item_permission, parent, false);
    if (attachToParent) {
          parent.addView(root);
        }
    return ItemPermissionBinding.bind(root);
  }

  @NonNull

  public static ItemPermissionBinding bind(@NonNull View root) {
    int id;
    final String missingId;

    id = R.id.swtch_permission;
    final SwitchCompat swtchPermission;
    // The switch is looked up first, so if both ids are missing the error names swtch_permission.
    swtchPermission = ViewBindings.findChildViewById(root, id);
    if (swtchPermission == null) {
      missingId = root.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
    // The name view is resolved only after the switch has passed its null check.
    id = R.id.tv_permissionName;
    final TextView tvPermissionName;
    tvPermissionName = ViewBindings.findChildViewById(root, id);
    if (tvPermissionName == null) {
      missingId = root.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
    // The cast requires the layout root to be a MaterialCardView; getRoot returns that type, so
    // callers need no cast of their own.
    return new ItemPermissionBinding((MaterialCardView) root, swtchPermission, tvPermissionName);
  }

  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final SwitchCompat swtchPermission;

  @NonNull
  public final TextView tvPermissionName;

  /**
   * The constructor is private, so bind is the only way to get an instance, and by then both
   * children have been checked.
   */
  private ItemPermissionBinding(@NonNull MaterialCardView rootView,
      @NonNull SwitchCompat swtchPermission, @NonNull TextView tvPermissionName) {
    this.rootView = rootView;
    this.swtchPermission = swtchPermission;
    this.tvPermissionName = tvPermissionName;
  }

}
