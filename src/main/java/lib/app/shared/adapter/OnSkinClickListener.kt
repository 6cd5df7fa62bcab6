/*
 * Receives the adapter position of a tapped skin cell.
 */
package lib.app.shared.adapter

interface OnSkinClickListener {
    fun onItemClick(position: Int)
}
