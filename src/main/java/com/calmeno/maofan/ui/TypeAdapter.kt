/*
 * Shows TypeEntity items as rows with an icon, a name and a selected state, and hands each tapped
 * item to the owner's callback. The owner changes the selection inside that callback; the adapter
 * then redraws every row to show it.
 */
package com.calmeno.maofan.ui

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.calmeno.maofan.data.TypeEntity
import com.calmeno.maofan.databinding.ItemTypeBinding

class TypeAdapter(private val onItemClicked: (TypeEntity) -> Unit) :
    ListAdapter<TypeEntity, TypeAdapter.TypeViewHold>(DiffCallback) {

    companion object {
        private val DiffCallback = object : DiffUtil.ItemCallback<TypeEntity>() {
            override fun areItemsTheSame(oldItem: TypeEntity, newItem: TypeEntity): Boolean {
                // Rows are matched by typeName, so two entries with the same name count as one
                // item to DiffUtil.
                return oldItem.typeName == newItem.typeName
            }

            override fun areContentsTheSame(oldItem: TypeEntity, newItem: TypeEntity): Boolean {
                return oldItem == newItem
            }
        }
    }

    class TypeViewHold(private val binding: ItemTypeBinding) : RecyclerView.ViewHolder(binding.root) {
        fun bind(typeEntity: TypeEntity) {
            binding.itemRecordfragIv.setImageResource(typeEntity.typeRes)
            binding.itemRecordfragTv.setText(typeEntity.typeName)
            // Setting the root's selected state also selects its child views, so state-based
            // drawables in the icon can follow it.
            binding.root.isSelected = typeEntity.isSelect
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TypeViewHold {
        val binding = ItemTypeBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        val holder = TypeViewHold(binding)
        //监听
        holder.itemView.setOnClickListener {
            // The position is NO_POSITION while the holder is being removed or the adapter is
            // waiting for a layout pass; such taps are dropped.
            if (holder.adapterPosition == RecyclerView.NO_POSITION) return@setOnClickListener
            // The callback changes isSelect on the same objects the adapter holds, without
            // submitting a new list, so only a full refresh redraws both the newly selected row
            // and the one that lost its highlight.
            onItemClicked(getItem(holder.adapterPosition))
            //修改完刷新UI
            notifyDataSetChanged()
        }

        return holder
    }

    override fun onBindViewHolder(holder: TypeViewHold, position: Int) {
        val item = getItem(position)
        holder.bind(item)
    }
}
