/*
 * Binds the add-bill form: the chosen category's icon and name, the date text, the amount and
 * remark fields, the category grid and the save button. Inflate builds the layout and passes its
 * root to bind. bind finds all seven children by id in field order and throws with the resource
 * name of the first one missing. Every field is final and is set once in the private constructor.
 */
package com.calmeno.maofan.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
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
 * Views of fragment_add_bill_record: chosen category, date, amount, remark, grid and save.
 */
public final class FragmentAddBillRecordBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivSelIcon;

  @NonNull
  public final TextView tvSelName;

  @NonNull
  public final TextView tvTime;

  @NonNull
  public final EditText etMoney;

  @NonNull
  public final EditText etRemake;

  @NonNull
  public final RecyclerView rvType;

  @NonNull
  public final Button btnSaveBill;

  private FragmentAddBillRecordBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivSelIcon,
      @NonNull TextView tvSelName, @NonNull TextView tvTime, @NonNull EditText etMoney,
      @NonNull EditText etRemake, @NonNull RecyclerView rvType, @NonNull Button btnSaveBill) {
    this.rootView = rootView;
    this.ivSelIcon = ivSelIcon;
    this.tvSelName = tvSelName;
    this.tvTime = tvTime;
    this.etMoney = etMoney;
    this.etRemake = etRemake;
    this.rvType = rvType;
    this.btnSaveBill = btnSaveBill;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAddBillRecordBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAddBillRecordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false makes inflate return the form's own root. Attaching is left to addView
    // below, which needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_add_bill_record, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAddBillRecordBinding bind(@NonNull View rootView) {
    int id;
    // The first missing view wins. If et_money and rv_type are both absent, the message names only
    // et_money, because et_money is looked up first and the break skips the rest.
    missingId: {
      id = R.id.iv_sel_icon;
      ImageView ivSelIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivSelIcon == null) {
        break missingId;
      }

      id = R.id.tv_sel_name;
      TextView tvSelName = ViewBindings.findChildViewById(rootView, id);
      if (tvSelName == null) {
        break missingId;
      }

      id = R.id.tv_time;
      TextView tvTime = ViewBindings.findChildViewById(rootView, id);
      if (tvTime == null) {
        break missingId;
      }

      id = R.id.et_money;
      EditText etMoney = ViewBindings.findChildViewById(rootView, id);
      if (etMoney == null) {
        break missingId;
      }

      id = R.id.et_remake;
      EditText etRemake = ViewBindings.findChildViewById(rootView, id);
      if (etRemake == null) {
        break missingId;
      }

      id = R.id.rv_type;
      RecyclerView rvType = ViewBindings.findChildViewById(rootView, id);
      if (rvType == null) {
        break missingId;
      }

      id = R.id.btn_save_bill;
      Button btnSaveBill = ViewBindings.findChildViewById(rootView, id);
      if (btnSaveBill == null) {
        break missingId;
      }

      // Reached only when all seven lookups succeeded. The root must be a LinearLayout for the
      // cast to hold.
      return new FragmentAddBillRecordBinding((LinearLayout) rootView, ivSelIcon, tvSelName, tvTime,
          etMoney, etRemake, rvType, btnSaveBill);
    }
    // id still holds the id whose lookup returned null, and getResourceName turns it into a
    // package:id/name string for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
