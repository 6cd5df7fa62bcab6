/*
 * Shows one item_skin cell per SkinItem, with the icon taken from its resource id and the label
 * from its name, and passes on each tap as the cell's position at the moment of the tap.
 */
package lib.app.shared.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dalritor.soundmeter.R
import lib.app.shared.model.SkinItem

/**
 * The skin grid: one cell with the icon and the name of each skin; a tap hands on its position.
 */
class SkinAdapter(
        private val context: Context,
        private val items: List<SkinItem>,
        private val listener: OnSkinClickListener) : RecyclerView.Adapter<SkinAdapter.Holder>() {

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val icon: ImageView = view.findViewById(R.id.icon)
        val name: TextView = view.findViewById(R.id.name)
    }

    /**
     * The cell is inflated against the parent so it gets the parent's layout params, but it is not
     * attached; RecyclerView attaches it.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
            Holder(LayoutInflater.from(context).inflate(R.layout.item_skin, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        holder.icon.setImageResource(items[position].icon)
        holder.name.text = items[position].name
        // The position is read when the tap happens, not when the cell is bound; once the cell is
        // no longer tied to an item, RecyclerView reports NO_POSITION, which is -1.
        holder.itemView.setOnClickListener { listener.onItemClick(holder.adapterPosition) }
    }

    override fun getItemCount(): Int = items.size
}
