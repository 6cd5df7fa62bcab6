/*
 * Lists the selectable skins in a two-column grid. When one is tapped, it stores that position
 * through SkinStore, reports RESULT_OK and closes. Each entry pairs an icon with the description
 * string at the same index, and onCreate builds the items before the adapter is created.
 */
package com.dalritor.soundmeter.activities

import android.os.Bundle
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dalritor.soundmeter.R
import lib.app.shared.model.SkinItem
import lib.app.shared.adapter.OnSkinClickListener
import lib.app.shared.adapter.SkinAdapter
import lib.app.shared.helper.SkinStore

/**
 * Skin selection screen
 */
class SkinActivity : BaseTitleActivity() {
    /**
     * Order matters: the tapped index into this list is what gets saved, so reordering changes
     * which entry a saved position refers to here.
     */
    private val skinIcons = intArrayOf(
            R.mipmap.skin_01,
            R.mipmap.skin_02,
            R.mipmap.skin_03
    )
    /**
     * Parallel to skinIcons: initItems reads this at every index of skinIcons, so it must be at
     * least as long.
     */
    private val descriptionList = intArrayOf(
            R.string.default_skin,
            R.string.red_skin,
            R.string.green_skin
    )
    /**
     * Filled by initItems; a second call would append duplicate entries.
     */
    private var skinItems: ArrayList<SkinItem> = ArrayList()

    override fun getLayoutId(): Int {
        return R.layout.activity_skin
    }

    override fun getPageTitle(): String {
        return resources.getString(R.string.skin)
    }

    fun initItems() {
        for (i in skinIcons.indices) {
            val skinItem = SkinItem(resources.getString(descriptionList[i]), skinIcons[i])
            skinItems.add(skinItem)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initItems()
        setupRecyclerView()
    }

    fun setupRecyclerView() {
        // position is the adapter index, which equals the array index because items are added in
        // array order; tapping the red skin (index 1) saves 1.
        val skinAdapter = SkinAdapter(this, skinItems, object : OnSkinClickListener{
            override fun onItemClick(position: Int) {
                SkinStore.saveSkin(applicationContext, position)
                setResult(RESULT_OK)
                finish()
            }
        })
        val recyclerView = findViewById<RecyclerView>(R.id.recyclerView)
        recyclerView.layoutManager = GridLayoutManager(this, 2)
        recyclerView.adapter = skinAdapter
    }

}
