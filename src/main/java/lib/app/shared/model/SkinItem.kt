package lib.app.shared.model

/**
 * One skin of the skin screen: its name and its icon.
 */
class SkinItem(val name: String, val icon: Int)
