/*
 * Binds Home's layout: two switch texts, the add image, two total texts and the bill list. Inflate
 * builds the layout and passes its root to bind. bind looks up all six children by id in field
 * order, stops at the first one it cannot find, and throws with that id's resource name. The
 * private constructor only copies the found views into final fields.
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

import androidx.recyclerview.widget.RecyclerView;

import com.calmeno.maofan.R;

/**
 * Views of fragment_home: the month and all switches, add button, totals and bill list.
 */
public final class FragmentHomeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView textThisMoney;

  @NonNull
  public final TextView textAll;

  @NonNull
  public final ImageView imageAdd;

  @NonNull
  public final TextView textZcMoney;

  @NonNull
  public final TextView textSrMoney;

  @NonNull
  public final RecyclerView recycleBill;

  private FragmentHomeBinding(@NonNull LinearLayout rootView, @NonNull TextView textThisMoney,
      @NonNull TextView textAll, @NonNull ImageView imageAdd, @NonNull TextView textZcMoney,
      @NonNull TextView textSrMoney, @NonNull RecyclerView recycleBill) {
    this.rootView = rootView;
    this.textThisMoney = textThisMoney;
    this.textAll = textAll;
    this.imageAdd = imageAdd;
    this.textZcMoney = textZcMoney;
    this.textSrMoney = textSrMoney;
    this.recycleBill = recycleBill;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentHomeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false returns Home's root rather than the parent, while the
    // parent still supplies layout params. A true attachToParent needs a non-null parent for
    // addView.
    View root = inflater.inflate(R.layout.fragment_home, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentHomeBinding bind(@NonNull View rootView) {
    int id;
    // For example, if image_add is absent, text_this_money and text_all are found first. The break
    // then leaves id equal to R.id.image_add, and text_zc_money onward is never looked up.
    missingId: {
      id = R.id.text_this_money;
      TextView textThisMoney = ViewBindings.findChildViewById(rootView, id);
      if (textThisMoney == null) {
        break missingId;
      }

      id = R.id.text_all;
      TextView textAll = ViewBindings.findChildViewById(rootView, id);
      if (textAll == null) {
        break missingId;
      }

      id = R.id.image_add;
      ImageView imageAdd = ViewBindings.findChildViewById(rootView, id);
      if (imageAdd == null) {
        break missingId;
      }

      id = R.id.text_zc_money;
      TextView textZcMoney = ViewBindings.findChildViewById(rootView, id);
      if (textZcMoney == null) {
        break missingId;
      }

      id = R.id.text_sr_money;
      TextView textSrMoney = ViewBindings.findChildViewById(rootView, id);
      if (textSrMoney == null) {
        break missingId;
      }

      id = R.id.recycle_bill;
      RecyclerView recycleBill = ViewBindings.findChildViewById(rootView, id);
      if (recycleBill == null) {
        break missingId;
      }

      // Reached only when all six views were found. The root must be a LinearLayout for the cast
      // to hold.
      return new FragmentHomeBinding((LinearLayout) rootView, textThisMoney, textAll, imageAdd,
          textZcMoney, textSrMoney, recycleBill);
    }
    // The message carries the package:id/name form of the first id that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
