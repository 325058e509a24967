/*
 * Builds and shows a remarks dialog where each entry of the remarks string array becomes a
 * checkbox, one shared listener tracks which remarks are checked, and Save dismisses the dialog
 * before passing the joined remarks and typed text to the callback. Cancel only dismisses, so the
 * callback does not run. The dialog is returned already shown.
 */
package com.ut.eld.view.dialog

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.EditText

import com.ut.eld.R

@SuppressLint("InflateParams")
fun showRemarksDialog(context: Context, function: (String) -> Unit): Dialog {
    // Holds the checked remarks; being a HashSet, its iteration order, and so the order of remarks
    // in the saved text, need not follow the checkbox order.
    val remarksSet = HashSet<String>()

    val dialog = Dialog(context)
    val dialogView = dialog.layoutInflater.inflate(R.layout.dialog_remarks, null)

    val edtCustomRemark = dialogView.findViewById<EditText>(R.id.edtCustomRemark)
    dialog.window?.setBackgroundDrawableResource(R.drawable.dialog_shape)
    dialog.window?.requestFeature(Window.FEATURE_NO_TITLE)
    val containerLeft: ViewGroup = dialogView.findViewById(R.id.checkBoxcontainerLeft)
    val containerRight: ViewGroup = dialogView.findViewById(R.id.checkBoxContainerRight)
    val listener = CompoundButton.OnCheckedChangeListener { buttonView, isChecked ->
        val remark = buttonView.tag as String
        if (remarksSet.contains(remark)) {
            remarksSet.remove(remark)
        } else {
            remarksSet.add(remark)
        }
    }
    val remarksArray = dialogView.context.resources.getStringArray(R.array.remarks)
    remarksArray.forEachIndexed { index, remark ->
        val checkBox = LayoutInflater.from(dialogView.context)
                .inflate(R.layout.item_checkbox, null) as CheckBox
        checkBox.tag = remark
        checkBox.text = remark
        checkBox.setOnCheckedChangeListener(listener)

        // Even indices go left and odd right, so five remarks put entries 0, 2 and 4 on the left
        // and 1 and 3 on the right.
        if (index % 2 == 0) {
            containerLeft.addView(checkBox)
        } else {
            containerRight.addView(checkBox)
        }
    }
    dialogView.findViewById<View>(com.master.eld.R.id.btnCancel).setOnClickListener {
        dialog.dismiss()
    }
    dialogView.findViewById<View>(R.id.btnSave).setOnClickListener {
        dialog.dismiss()
        // Each checked remark gets a trailing "; " and the custom text comes last, so A and B
        // checked with text x gives "A; B; x" in set order, while nothing checked and no text
        // gives an empty string.
        val sb = StringBuilder()
        remarksSet.forEach {
            sb.append(it)
            sb.append("; ")
        }
        sb.append(edtCustomRemark.text.toString())
        function(sb.toString())
    }

    dialog.setContentView(dialogView)
    dialog.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN)
    dialog.window?.setLayout(context.resources.getDimensionPixelSize(R.dimen.warning_dialog_width), WindowManager.LayoutParams.WRAP_CONTENT)
    dialog.show()
    return dialog
}
