/*
 * Binds activity_user's root and the web_user WebView inside it. Inflate builds the layout and
 * passes the root to bind, which finds web_user by id or throws with its resource name.
 */
package com.calmeno.maofan.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.calmeno.maofan.R;

/**
 * Views of activity_user: the web view that shows an agreement page.
 */
public final class ActivityUserBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final WebView webUser;

  private ActivityUserBinding(@NonNull LinearLayout rootView, @NonNull WebView webUser) {
    this.rootView = rootView;
    this.webUser = webUser;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityUserBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityUserBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating without attaching returns the layout's root. A non-null parent still shapes its
    // layout params, and attaching below needs that parent to be non-null.
    View root = inflater.inflate(R.layout.activity_user, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityUserBinding bind(@NonNull View rootView) {
    int id;
    // id is assigned before the lookup, so a break leaves the missing id in place for the error
    // message.
    missingId: {
      id = R.id.web_user;
      WebView webUser = ViewBindings.findChildViewById(rootView, id);
      if (webUser == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or the cast fails.
      return new ActivityUserBinding((LinearLayout) rootView, webUser);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
