/*
 * Builds a full-screen popup of three four-column option grids, each an OptionAdapter holding one
 * choice or none. Tapping a chip selects it, or clears it if it is already selected. Reset clears
 * all three grids and calls back into the ProFragment given by setFragment. Confirm passes the
 * three selected strings to the listener and dismisses, while tapping the background dismisses
 * without reporting. setFilterData fills the grids and does nothing for null.
 */
package com.eldatro.app.widget

import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.eldatro.app.R
import com.eldatro.app.data.bean.ProFilterBean
import com.eldatro.app.ui.fragment.ProFragment

/**
 * Project filter dropped under the category bar: one choice each of area, investment and intention.
 * Confirm hands the choices ("" for none) to the listener and closes; reset clears them.
 */
class FilterPopWin(activity: Activity?) : PopupWindow() {

    interface OnSelectListener {
        fun onSelect(area: String?, money: String?, person: String?)
    }

    private var listener: OnSelectListener? = null
    private var proFragment: ProFragment? = null
    private val areaAdapter = OptionAdapter()
    private val moneyAdapter = OptionAdapter()
    private val personAdapter = OptionAdapter()

    init {
        val view = LayoutInflater.from(activity).inflate(R.layout.layout_filter_pop, null)
        bind(view.findViewById(R.id.recy_area), areaAdapter)
        bind(view.findViewById(R.id.recy_money), moneyAdapter)
        bind(view.findViewById(R.id.recy_person), personAdapter)
        view.findViewById<TextView>(R.id.tv_reset).setOnClickListener {
            areaAdapter.select(-1)
            moneyAdapter.select(-1)
            personAdapter.select(-1)
            // proFragment is null until setFragment is called, so before that reset only clears
            // the chips.
            proFragment?.reSet()
        }
        view.findViewById<TextView>(R.id.tv_sure).setOnClickListener {
            listener?.onSelect(areaAdapter.selected(), moneyAdapter.selected(), personAdapter.selected())
            dismiss()
        }
        view.findViewById<View>(R.id.v_bg).setOnClickListener { dismiss() }

        this.contentView = view
        // The full-screen size lets the v_bg view catch taps outside the option panel.
        this.width = RelativeLayout.LayoutParams.MATCH_PARENT
        this.height = RelativeLayout.LayoutParams.MATCH_PARENT
        this.isOutsideTouchable = true
        // Being focusable with a background set lets the back key and outside touches close the
        // popup.
        this.isFocusable = true
        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }

    private fun bind(recyclerView: RecyclerView, adapter: OptionAdapter) {
        recyclerView.layoutManager = GridLayoutManager(recyclerView.context, 4)
        recyclerView.adapter = adapter
        // Example: with sel 2, tapping 2 gives -1 and clears the choice; tapping 5 gives 5.
        adapter.setOnItemClickListener { _, _, position ->
            adapter.select(if (adapter.sel == position) -1 else position)
        }
    }

    fun setFragment(fragment: ProFragment) {
        proFragment = fragment
    }

    fun setOnSelectListener(l: OnSelectListener) {
        listener = l
    }

    fun setFilterData(bean: ProFilterBean?) {
        if (bean == null) return
        areaAdapter.setList(bean.area)
        moneyAdapter.setList(bean.money)
        personAdapter.setList(bean.person)
    }

    /** Single-choice option chips; sel is -1 when nothing is chosen. */
    private class OptionAdapter : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_filter) {
        var sel = -1

        fun select(position: Int) {
            sel = position
            // A full refresh is needed because both the old chip and the new chip change their
            // look.
            notifyDataSetChanged()
        }

        /**
         * An out-of-range sel, such as -1 or an index past the end of a list replaced by a shorter
         * one, gives "".
         */
        fun selected(): String = if (sel in data.indices) data[sel] else ""

        override fun convert(holder: BaseViewHolder, item: String) {
            holder.setText(R.id.tv_name, item)
            // This compares layoutPosition with sel, which holds data indices, so it matches only
            // while the adapter has no header.
            holder.getView<TextView>(R.id.tv_name).isSelected = holder.layoutPosition == sel
        }
    }
}
