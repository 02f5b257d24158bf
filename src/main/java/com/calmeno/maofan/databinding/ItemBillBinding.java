/*
 * Binds one bill row: an image and four texts for title, remark, amount and date. Either inflate
 * overload builds the row layout and hands the root to bind, which finds the five children by id
 * in field order. bind throws a NullPointerException naming the first id it cannot find.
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

/**
 * Views of one bill row: icon, title, remark, amount and date.
 */
public final class ItemBillBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView itemMainlvIv;

  @NonNull
  public final TextView itemMainlvTvTitle;

  @NonNull
  public final TextView itemMainlvTvBeizhu;

  @NonNull
  public final TextView itemMainlvTvMoney;

  @NonNull
  public final TextView itemMainlvTvTime;

  private ItemBillBinding(@NonNull LinearLayout rootView, @NonNull ImageView itemMainlvIv,
      @NonNull TextView itemMainlvTvTitle, @NonNull TextView itemMainlvTvBeizhu,
      @NonNull TextView itemMainlvTvMoney, @NonNull TextView itemMainlvTvTime) {
    this.rootView = rootView;
    this.itemMainlvIv = itemMainlvIv;
    this.itemMainlvTvTitle = itemMainlvTvTitle;
    this.itemMainlvTvBeizhu = itemMainlvTvBeizhu;
    this.itemMainlvTvMoney = itemMainlvTvMoney;
    this.itemMainlvTvTime = itemMainlvTvTime;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemBillBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemBillBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false returns the row's own root, with layout params taken from a non-null
    // parent. Attaching is optional and needs that parent when attachToParent is true.
    View root = inflater.inflate(R.layout.item_bill, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemBillBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup first stores its id. If item_mainlv_tv_money is missing, title and remark are
    // already found, and the break leaves id at the money view's id.
    missingId: {
      id = R.id.item_mainlv_iv;
      ImageView itemMainlvIv = ViewBindings.findChildViewById(rootView, id);
      if (itemMainlvIv == null) {
        break missingId;
      }

      id = R.id.item_mainlv_tv_title;
      TextView itemMainlvTvTitle = ViewBindings.findChildViewById(rootView, id);
      if (itemMainlvTvTitle == null) {
        break missingId;
      }

      id = R.id.item_mainlv_tv_beizhu;
      TextView itemMainlvTvBeizhu = ViewBindings.findChildViewById(rootView, id);
      if (itemMainlvTvBeizhu == null) {
        break missingId;
      }

      id = R.id.item_mainlv_tv_money;
      TextView itemMainlvTvMoney = ViewBindings.findChildViewById(rootView, id);
      if (itemMainlvTvMoney == null) {
        break missingId;
      }

      id = R.id.item_mainlv_tv_time;
      TextView itemMainlvTvTime = ViewBindings.findChildViewById(rootView, id);
      if (itemMainlvTvTime == null) {
        break missingId;
      }

      // Reached only when all five lookups succeeded. The row root must be a LinearLayout.
      return new ItemBillBinding((LinearLayout) rootView, itemMainlvIv, itemMainlvTvTitle,
          itemMainlvTvBeizhu, itemMainlvTvMoney, itemMainlvTvTime);
    }
    // getResourceName turns the stored id into its package:id/name form for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
