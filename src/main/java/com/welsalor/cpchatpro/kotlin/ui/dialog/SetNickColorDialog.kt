/*
 * Shows a bottom sheet of five nickname-colour tiles and reports the chosen tile as an index from
 * 0 to 4. onCreate first wires each tile's click handler. It then marks the tile that matches
 * colorType by showing its _sel view and hiding the other four. A click dismisses the sheet, moves
 * the mark to the clicked tile and then calls SetNickColorCallBack.setColor. Nothing is saved
 * here: the caller must keep the index and pass it back as colorType next time.
 */
package com.welsalor.cpchatpro.kotlin.ui.dialog

import android.app.Activity
import android.view.View
import android.widget.RelativeLayout
import com.lxj.xpopup.core.BottomPopupView
import com.welsalor.cpchatpro.R
import com.welsalor.cpchatpro.kotlin.ext.hide
import com.welsalor.cpchatpro.kotlin.ext.show

/**
 * colorType defaults to 0, so the first tile is marked when the caller gives no current colour.
 */
class SetNickColorDialog(
    private val context: Activity,
    private val colorType: Int = 0,
    private val setNickColorCallBack: SetNickColorCallBack
) : BottomPopupView(
    context
) {
    /**
     * Exposes the constructor's Activity under a separate name, because context itself is private.
     */
    val context2: Activity
        get() = context

    override fun onCreate() {
        super.onCreate()
        // Every tile handler follows the same pattern: hide the four other marks, show its own
        // mark, then pass its position. A sixth tile would need its _sel view added to every
        // handler and to the when block below.
        findViewById<RelativeLayout>(R.id.nickcolor_one).setOnClickListener {
            dismiss()
            findViewById<View>(R.id.nickcolor_two_sel).hide()
            findViewById<View>(R.id.nickcolor_three_sel).hide()
            findViewById<View>(R.id.nickcolor_four_sel).hide()
            findViewById<View>(R.id.nickcolor_five_sel).hide()
            findViewById<View>(R.id.nickcolor_one_sel).show()
            // Indices follow tile order, starting at 0 for the first tile. For example,
            // nickcolor_four sends 3.
            setNickColorCallBack.setColor(0)
        }
        findViewById<RelativeLayout>(R.id.nickcolor_two).setOnClickListener {
            dismiss()
            findViewById<View>(R.id.nickcolor_one_sel).hide()
            findViewById<View>(R.id.nickcolor_three_sel).hide()
            findViewById<View>(R.id.nickcolor_four_sel).hide()
            findViewById<View>(R.id.nickcolor_five_sel).hide()
            findViewById<View>(R.id.nickcolor_two_sel).show()
            setNickColorCallBack.setColor(1)
        }
        findViewById<RelativeLayout>(R.id.nickcolor_three).setOnClickListener {
            dismiss()
            findViewById<View>(R.id.nickcolor_two_sel).hide()
            findViewById<View>(R.id.nickcolor_one_sel).hide()
            findViewById<View>(R.id.nickcolor_four_sel).hide()
            findViewById<View>(R.id.nickcolor_five_sel).hide()
            findViewById<View>(R.id.nickcolor_three_sel).show()
            setNickColorCallBack.setColor(2)
        }
        findViewById<RelativeLayout>(R.id.nickcolor_four).setOnClickListener {
            dismiss()
            findViewById<View>(R.id.nickcolor_two_sel).hide()
            findViewById<View>(R.id.nickcolor_three_sel).hide()
            findViewById<View>(R.id.nickcolor_one_sel).hide()
            findViewById<View>(R.id.nickcolor_five_sel).hide()
            findViewById<View>(R.id.nickcolor_four_sel).show()
            setNickColorCallBack.setColor(3)
        }
        findViewById<RelativeLayout>(R.id.nickcolor_five).setOnClickListener {
            dismiss()
            findViewById<View>(R.id.nickcolor_two_sel).hide()
            findViewById<View>(R.id.nickcolor_three_sel).hide()
            findViewById<View>(R.id.nickcolor_four_sel).hide()
            findViewById<View>(R.id.nickcolor_one_sel).hide()
            findViewById<View>(R.id.nickcolor_five_sel).show()
            setNickColorCallBack.setColor(4)
        }
        // This block runs after the listeners are set, on each onCreate. A colorType outside 0 to
        // 4 matches no branch, so the marks keep whatever visibility the layout gives them.
        when (colorType) {
            0 -> {
                findViewById<View>(R.id.nickcolor_two_sel).hide()
                findViewById<View>(R.id.nickcolor_three_sel).hide()
                findViewById<View>(R.id.nickcolor_four_sel).hide()
                findViewById<View>(R.id.nickcolor_five_sel).hide()
                findViewById<View>(R.id.nickcolor_one_sel).show()
            }
            1 -> {
                findViewById<View>(R.id.nickcolor_one_sel).hide()
                findViewById<View>(R.id.nickcolor_three_sel).hide()
                findViewById<View>(R.id.nickcolor_four_sel).hide()
                findViewById<View>(R.id.nickcolor_five_sel).hide()
                findViewById<View>(R.id.nickcolor_two_sel).show()
            }
            2 -> {
                findViewById<View>(R.id.nickcolor_two_sel).hide()
                findViewById<View>(R.id.nickcolor_one_sel).hide()
                findViewById<View>(R.id.nickcolor_four_sel).hide()
                findViewById<View>(R.id.nickcolor_five_sel).hide()
                findViewById<View>(R.id.nickcolor_three_sel).show()
            }
            3 -> {
                findViewById<View>(R.id.nickcolor_two_sel).hide()
                findViewById<View>(R.id.nickcolor_three_sel).hide()
                findViewById<View>(R.id.nickcolor_one_sel).hide()
                findViewById<View>(R.id.nickcolor_five_sel).hide()
                findViewById<View>(R.id.nickcolor_four_sel).show()
            }
            4 -> {
                findViewById<View>(R.id.nickcolor_two_sel).hide()
                findViewById<View>(R.id.nickcolor_three_sel).hide()
                findViewById<View>(R.id.nickcolor_four_sel).hide()
                findViewById<View>(R.id.nickcolor_one_sel).hide()
                findViewById<View>(R.id.nickcolor_five_sel).show()
            }
        }
    }

    /**
     * Supplies the sheet's content layout. Every nickcolor id looked up in onCreate must exist in
     * it, because a null lookup there throws on the first call made on it.
     */
    override fun getImplLayoutId(): Int {
        return R.layout.dialog_setnickcolor
    }

    /**
     * The caller implements this to receive the picked index, 0 to 4, once for each tile click.
     */
    interface SetNickColorCallBack {
        fun setColor(nickColor: Int)
    }

}
