/*
 * Renders lists of BillRecord in a RecyclerView. ListAdapter compares each submitted list with
 * DiffCallback to find changed rows. onCreateViewHolder inflates a row and wires its click
 * handler, and onBindViewHolder passes the record at a position to BillViewHolder.bind, which
 * fills in the title, icon, note, signed amount and date. A tap is passed to the caller's
 * onItemClicked lambda with the record now at that holder's position.
 */
package com.calmeno.maofan.ui.home

import android.graphics.Color
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.calmeno.maofan.R
import com.calmeno.maofan.data.BillRecord
import com.calmeno.maofan.data.Type
import com.calmeno.maofan.databinding.ItemBillBinding
import java.text.SimpleDateFormat
import java.util.Date

/**
 * Receives the tapped record; the adapter only reports the tap and does nothing else with it.
 */
class BillAdapter(
    private val onItemClicked: (BillRecord) -> Unit
) : ListAdapter<BillRecord, BillAdapter.BillViewHolder>(DiffCallback) {

    /**
     * This custom ViewHolder will hold a reference to the root RecyclerView item layout
     * defined in res/layout/item_bill.xml.
     */
    class BillViewHolder(private var binding: ItemBillBinding) :
        RecyclerView.ViewHolder(binding.root) {
        fun bind(billRecord: BillRecord) {
            // The when is used as an expression, so it must cover every Type, and a new Type
            // constant will not compile until it gets a branch here and in the icon mapping below.
            binding.itemMainlvTvTitle.text = when (billRecord.type) {
                Type.REPAST -> "\u9910\u996e"
                Type.TREATMENT -> "\u533b\u7597"
                Type.TRANSPORTATION -> "\u4ea4\u901a"
                Type.SHOP -> "\u8d2d\u7269"
                Type.RECREATION -> "\u5a31\u4e50"
                Type.OTHER -> "\u5176\u4ed6"
                Type.LODGING -> "\u4f4f\u623f"
                Type.WATER -> "\u6c34\u7535"
                Type.POCKET -> "\u7ea2\u5305"
                Type.BONUS -> "\u5956\u91d1"
                Type.SALARY -> "\u85aa\u6c34"
                Type.OTHER_INCOME -> "\u5176\u4ed6"
            }
            // Picks the icon per Type the same way; TREATMENT shares the icon used for OTHER.
            binding.itemMainlvIv.setImageResource(
                when (billRecord.type) {
                    Type.REPAST -> R.mipmap.icon_repast_green
                    Type.TREATMENT -> R.mipmap.icon_other_green
                    Type.TRANSPORTATION -> R.mipmap.icon_transportation_green
                    Type.SHOP -> R.mipmap.icon_shop_green
                    Type.RECREATION -> R.mipmap.icon_recreation_green
                    Type.OTHER -> R.mipmap.icon_other_green
                    Type.LODGING -> R.mipmap.icon_lodging_green
                    Type.WATER -> R.mipmap.icon_water_green
                    Type.POCKET -> R.mipmap.icon_pocket_red
                    Type.BONUS -> R.mipmap.icon_bonus_red
                    Type.SALARY -> R.mipmap.icon_salary_red
                    Type.OTHER_INCOME -> R.mipmap.icon_other_red
                }
            )
            binding.itemMainlvTvBeizhu.text = billRecord.remake
            // A clazz of 1 gets a minus sign and the first color, and any other value gets a plus
            // sign and the second color. For example, amount 12.5 with clazz 1 shows "-12.50",
            // rounded to two decimals.
            if (billRecord.clazz == 1) {
                binding.itemMainlvTvMoney.text =
                    "-" + java.lang.String.format("%.2f", billRecord.amount)
                binding.itemMainlvTvMoney.setTextColor(Color.parseColor("#1afa29"))
            } else {
                binding.itemMainlvTvMoney.text =
                    "+" + java.lang.String.format("%.2f", billRecord.amount)
                binding.itemMainlvTvMoney.setTextColor(Color.parseColor("#d81e06"))

            }
            // Reads purchaseTime as milliseconds since the epoch and prints the date only, in the
            // default time zone, dropping the time of day.
            binding.itemMainlvTvTime.text =
                SimpleDateFormat("yyyy-MM-dd").format(Date(billRecord.purchaseTime))
        }

    }

    /**
     * Allows the RecyclerView to determine which items have changed when the [List] of [BillRecord]
     * has been updated.
     */
    companion object {
        private val DiffCallback = object : DiffUtil.ItemCallback<BillRecord>() {
            // Identity is the id alone, so an edited record with the same id is treated as a
            // changed row, not as a removal and an insertion.
            override fun areItemsTheSame(oldItem: BillRecord, newItem: BillRecord): Boolean {
                return oldItem.id == newItem.id
            }

            override fun areContentsTheSame(oldItem: BillRecord, newItem: BillRecord): Boolean {
                // Uses BillRecord's equals; when it returns false, the row is bound again.
                return oldItem == newItem
            }
        }
    }

    /**
     * Create new [RecyclerView] items when the [LayoutManager] needs them.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BillViewHolder {
        val viewHolder = BillViewHolder(
            ItemBillBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            )
        )
        // The listener is set once per holder, not on every bind. It reads the position at click
        // time because holders are reused for different rows.
        viewHolder.itemView.setOnClickListener {
            // NO_POSITION means the holder has no current item, for example while that item is
            // being removed, so getItem is not called then.
            if (viewHolder.adapterPosition != RecyclerView.NO_POSITION)
                onItemClicked(getItem(viewHolder.adapterPosition))
        }
        return viewHolder
    }

    /**
     * Replace the contents of the view as the user scrolls through the dataset.
     * and RecyclerView call this method to display each item in the list.
     */
    override fun onBindViewHolder(holder: BillViewHolder, position: Int) {
        val current = getItem(position)
        holder.bind(current)
    }

}
