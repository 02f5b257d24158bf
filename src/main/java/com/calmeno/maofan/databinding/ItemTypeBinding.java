/*
 * Binds the item_type layout to typed fields. The inflate methods build the view tree from the
 * layout and then call bind, which looks up the image and text children by ID and keeps them
 * together with the root, which must be a LinearLayout. Callers can either inflate new views or
 * bind a root that is already inflated.
 */
package com.calmeno.maofan.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.calmeno.maofan.R;

public final class ItemTypeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView itemRecordfragIv;

  @NonNull
  public final TextView itemRecordfragTv;

  private ItemTypeBinding(@NonNull LinearLayout rootView, @NonNull ImageView itemRecordfragIv,
      @NonNull TextView itemRecordfragTv) {
    this.rootView = rootView;
    this.itemRecordfragIv = itemRecordfragIv;
    this.itemRecordfragTv = itemRecordfragTv;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemTypeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemTypeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachment off and adding the view by hand gives the same result either way;
    // when attachToParent is true, parent must be non-null or addView fails.
    View root = inflater.inflate(R.layout.item_type, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemTypeBinding bind(@NonNull View rootView) {
    // Look up each required child; the first one missing is reported by its ID.
    int id;
    // Each failed lookup breaks out of this labeled block with id still holding the ID that was
    // not found; for example, a missing text view leaves id as item_recordfrag_tv.
    missingId: {
      id = R.id.item_recordfrag_iv;
      ImageView itemRecordfragIv = ViewBindings.findChildViewById(rootView, id);
      if (itemRecordfragIv == null) {
        break missingId;
      }

      id = R.id.item_recordfrag_tv;
      TextView itemRecordfragTv = ViewBindings.findChildViewById(rootView, id);
      if (itemRecordfragTv == null) {
        break missingId;
      }

      return new ItemTypeBinding((LinearLayout) rootView, itemRecordfragIv, itemRecordfragTv);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
