/*
 * Binds the fragment_register layout to typed fields. inflate builds the view tree and passes it
 * to bind. bind finds six child views by id in order and throws a NullPointerException naming the
 * first one that is missing. It then builds the binding with the root ScrollView stored twice:
 * once as the private root that getRoot returns and once as the public scrollView field.
 */
package com.pelvazo.mdm.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.pelvazo.mdm.R;

public final class FragmentRegisterBinding implements ViewBinding {
  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentRegisterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentRegisterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    final View root;
    // Inflation does not attach the view; the parent only supplies layout parameters. If
    // attachToParent is true, the parent must be non-null for the addView call below.
    root = inflater.inflate(R.layout.fragment_register, parent, false);
    if (attachToParent) {
          parent.addView(root);
        }
    return FragmentRegisterBinding.bind(root);
  }

  @NonNull

  public static FragmentRegisterBinding bind(@NonNull View root) {
    int id;
    final String missingId;

    id = R.id.android_mdm;
    final TextView androidMdm;
    androidMdm = ViewBindings.findChildViewById(root, id);
    if (androidMdm == null) {
      missingId = root.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
    id = R.id.btn_enter;
    final Button btnEnter;
    btnEnter = ViewBindings.findChildViewById(root, id);
    if (btnEnter == null) {
      missingId = root.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
    id = R.id.et_deviceId;
    final TextInputEditText etDeviceId;
    // et_deviceId and lyt_deviceId are looked up separately, so the layout must give both the
    // Material text input layout and its edit text those ids.
    etDeviceId = ViewBindings.findChildViewById(root, id);
    if (etDeviceId == null) {
      missingId = root.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
    id = R.id.ic_logo;
    final ImageView icLogo;
    icLogo = ViewBindings.findChildViewById(root, id);
    if (icLogo == null) {
      missingId = root.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
    id = R.id.lyt_deviceId;
    final TextInputLayout lytDeviceId;
    // As with every lookup here, a view with this id that is not a TextInputLayout fails with
    // ClassCastException at the assignment rather than at the null check.
    lytDeviceId = ViewBindings.findChildViewById(root, id);
    if (lytDeviceId == null) {
      missingId = root.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
    id = R.id.powered_by_pelvazo;
    final TextView poweredByPelvazo;
    poweredByPelvazo = ViewBindings.findChildViewById(root, id);
    if (poweredByPelvazo == null) {
      missingId = root.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
    // The root view itself is the scroll view
    final ScrollView scrollView;
    // scrollView needs no id lookup, so it can never trigger the missing-view error. The cast
    // throws ClassCastException if the layout root is not a ScrollView.
    scrollView = (ScrollView) root;
    // The same root reference is passed as the first and last argument, so rootView and scrollView
    // end up being one object.
    return new FragmentRegisterBinding((ScrollView) root, androidMdm, btnEnter, etDeviceId, icLogo,
        lytDeviceId, poweredByPelvazo, scrollView);
  }

  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final TextView androidMdm;

  @NonNull
  public final Button btnEnter;

  @NonNull
  public final TextInputEditText etDeviceId;

  @NonNull
  public final ImageView icLogo;

  @NonNull
  public final TextInputLayout lytDeviceId;

  @NonNull
  public final TextView poweredByPelvazo;

  /**
   * This holds the same object that getRoot returns, so scrolling or styling through either field
   * acts on the single root view.
   */
  @NonNull
  public final ScrollView scrollView;

  /**
   * Only bind calls this constructor; it stores the references as given and does no checks of its
   * own.
   */
  private FragmentRegisterBinding(@NonNull ScrollView rootView, @NonNull TextView androidMdm,
      @NonNull Button btnEnter, @NonNull TextInputEditText etDeviceId, @NonNull ImageView icLogo,
      @NonNull TextInputLayout lytDeviceId, @NonNull TextView poweredByPelvazo,
      @NonNull ScrollView scrollView) {
    this.rootView = rootView;
    this.androidMdm = androidMdm;
    this.btnEnter = btnEnter;
    this.etDeviceId = etDeviceId;
    this.icLogo = icLogo;
    this.lytDeviceId = lytDeviceId;
    this.poweredByPelvazo = poweredByPelvazo;
    this.scrollView = scrollView;
  }

}
