/*
 * Shows a centered popup with one text field, through which the user edits a short text and hands
 * it back via ClickListener. Callers pass the title, button texts and colors, default content,
 * hint, length bounds and flags, and onCreate binds them into the dialog_editinfo layout. A
 * TextWatcher keeps the clear icon and the confirm button color in step with whether the trimmed
 * text is blank. The confirm handler enforces the non-empty and minimum-length rules before it
 * dismisses and calls sure with the untrimmed text. Cancel dismisses unconditionally and then
 * calls cancel.
 */
package com.welsalor.cpchatpro.kotlin.ui.dialog

import android.app.Activity
import android.graphics.Color
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import com.lxj.xpopup.core.CenterPopupView
import com.welsalor.cpchatpro.R
import com.welsalor.cpchatpro.kotlin.ext.toast
import com.welsalor.cpchatpro.kotlin.utils.input.InputUtils
import com.welsalor.cpchatpro.kotlin.utils.keybord.keyBordUtil

class EditInfoDialog @JvmOverloads constructor(
    context: Activity,
    title: String,
    clickListener: ClickListener,
    cancelTxt: String = "取消",
    sureText: String = "确定",
    titleColor: Int = Color.parseColor("#ff1f1f1f"),
    cancelColor: Int = Color.parseColor("#ff1f1f1f"),
    sureColor: Int = Color.parseColor("#ff1e6fff"),
    content : String = "",
    hint : String = "",
    minLen : Int = 1,//最小限制
    maxLength : Int = 24,//最大限制
    isSetDif : Boolean = false,
    isCanEmpty : Boolean = false,
    isMultiLine : Boolean = false
) : CenterPopupView(context) {
    /**
     * Constructor arguments are kept in fields because onCreate runs later, when the popup is
     * shown, and reads them there.
     */
    private val mContext: Activity = context
    private val title: String = title
    private val cancelTxt: String = cancelTxt
    private val sureTxt: String = sureText
    private val titleColor: Int = titleColor
    private val cancelColor: Int = cancelColor
    private val sureColor: Int = sureColor
    private val clickListener: ClickListener = clickListener
    private val defContent: String = content
    private val defHint : String = hint
    private val minLen : Int = minLen
    private val maxLen : Int = maxLength
    private val isSetDif : Boolean = isSetDif
    private val isCanEmpty : Boolean = isCanEmpty
    private val isMultiLine : Boolean = isMultiLine

    override fun getImplLayoutId(): Int {
        //绑定dialog布局
        return R.layout.dialog_editinfo
    }

    override fun onCreate() {
        super.onCreate()
        val edit_content = findViewById<EditText>(R.id.edit_content)
        val edit_del = findViewById<ImageView>(R.id.edit_del)
        val edit_cancel = findViewById<TextView>(R.id.edit_cancel)
        val edit_sure = findViewById<TextView>(R.id.edit_sure)

        edit_content.hint = defHint
        // The layout's field is single-line; multi-line callers let the text wrap.
        if (isMultiLine) {
            // Both calls are needed to let the field wrap: setSingleLine(false) allows wrapping,
            // and maxLines caps the visible height at 4 lines.
            edit_content.setSingleLine(false)
            edit_content.maxLines = 4
        }
        edit_content.setText(defContent)
        // Puts the cursor after the default content so typing appends to it.
        edit_content.setSelection(edit_content.text.toString().length)

        // Sets the initial clear-icon state, because the watcher only fires on later edits.
        if (edit_content.text.toString().length > 0){
            edit_del.visibility = View.VISIBLE
        }else{
            edit_del.visibility = View.GONE
            if (!isCanEmpty){
                edit_sure.setTextColor(Color.parseColor("#999999"))
            }
        }

        // Assigning filters replaces the whole array, so only the chosen length filter applies;
        // LengthFilter caps input at maxLen characters.
        if (isSetDif){
            edit_content.filters = arrayOf(InputUtils.lengthResult(maxLen))
        }else{
            edit_content.filters = arrayOf<InputFilter>(
                InputFilter.LengthFilter(maxLen)
            )
        }
        edit_content.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                charSequence: CharSequence,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(
                charSequence: CharSequence,
                start: Int,
                before: Int,
                count: Int
            ) {
                // A whitespace-only text counts as blank here, so it hides the clear icon just
                // like empty text.
                if (charSequence.toString().trim() != ""){
                    edit_del.visibility = View.VISIBLE
                    edit_sure.setTextColor(Color.parseColor("#1E6FFF"))
                }else{
                    edit_del.visibility = View.GONE
                    if (isCanEmpty){
                        edit_sure.setTextColor(Color.parseColor("#1E6FFF"))
                    }else{
                        edit_sure.setTextColor(Color.parseColor("#999999"))
                    }
                }
            }

            override fun afterTextChanged(editable: Editable) {}
        })
        // setText("") also triggers the watcher, which hides the icon and updates the confirm
        // color.
        edit_del.setOnClickListener {
            edit_content.setText("")
            edit_content.requestFocus()
            edit_del.visibility = View.GONE
        }

        // 弹窗一旦出来，所有的把你交互的元素及其数据设置
        val editinfo_title = findViewById<TextView>(R.id.editinfo_title)

        editinfo_title?.let {
            editinfo_title.text = title
            editinfo_title.setTextColor(titleColor)
        }
        edit_cancel?.let {
            edit_cancel.text = cancelTxt
            edit_cancel.setTextColor(cancelColor)
            // Hides the keyboard before dismiss, so it does not linger after the popup closes.
            edit_cancel.setOnClickListener {
                keyBordUtil.hideSoftInput(edit_cancel.context,edit_content)
                dismiss() // 让弹窗消失
                clickListener.cancel()
            }
        }
        edit_sure?.let {
            edit_sure.text = sureTxt
            edit_sure.setTextColor(sureColor)
            edit_sure.setOnClickListener {
                keyBordUtil.hideSoftInput(edit_sure.context,edit_content)
                // On a failed check, only a toast appears and the popup stays open.
                if (!isCanEmpty){//不能为空
                    if (edit_content.text.toString().trim() != ""){
                        if (minLen > 0){//有最小限制
                            // The length check uses the untrimmed text: with minLen 2, " a" passes
                            // (trimmed "a" is not blank, and the length 2 meets 2), while "a"
                            // fails with the toast.
                            if (edit_content.text.toString().length >= minLen){
                                dismiss() // 让弹窗消失
                                clickListener.sure(edit_content.text.toString())
                            }else{
                                "内容不能小于${minLen}个字符长度".toast()
                            }
                        }else{
                            dismiss() // 让弹窗消失
                            clickListener.sure(edit_content.text.toString())
                        }
                    }else{
                        "输入内容不能为空".toast()
                    }
                }else{
                    dismiss() // 让弹窗消失
                    clickListener.sure(edit_content.text.toString())
                }
            }
        }

        if (edit_content.text.toString().length<=0 && !isCanEmpty){
            edit_sure.setTextColor(Color.parseColor("#999999"))
        }

    }

    /**
     * sure receives the raw field text; validation has already happened only when isCanEmpty is
     * false.
     */
    interface ClickListener {
        fun cancel()
        fun sure(content: String)
    }


}
