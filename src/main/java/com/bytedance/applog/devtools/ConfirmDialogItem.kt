/*
 * Binds a confirm dialog panel. Title and content are always set, and the OK and cancel buttons
 * keep their layout labels when no text is given. Both buttons run their optional callback before
 * dismissing the dialog through its state. The third button is shown only when otherText is set.
 */
package com.bytedance.applog.devtools

import android.view.View
import android.widget.Button
import android.widget.TextView

class ConfirmDialogItem(
    private val title: String,
    private val content: String,
    private val okText: String?,
    private val cancelText: String?,
    private val onOk: View.OnClickListener?,
    private val onCancel: View.OnClickListener?,
    private val otherText: String?,
    private val onOther: View.OnClickListener?
) : BasePanel(R.layout.applog_devtools_dialog_confirm) {
    override fun bind(dialog: FloatingDialog, view: View) {
        val titleView = view.findViewById<TextView>(R.id.title)
        val contentView = view.findViewById<TextView>(R.id.content)
        val okBtn = view.findViewById<Button>(R.id.btn_ok)
        val cancelBtn = view.findViewById<Button>(R.id.btn_cancel)
        val otherBtn = view.findViewById<Button>(R.id.btn_other)

        titleView.text = title
        contentView.text = content
        if (okText != null) {
            okBtn.text = okText
        }
        if (cancelText != null) {
            cancelBtn.text = cancelText
        }

        okBtn.setOnClickListener {
            onOk?.onClick(it)
            dialog.state.dismiss()
        }

        cancelBtn.setOnClickListener {
            onCancel?.onClick(it)
            dialog.state.dismiss()
        }

        // The other button's listener does not dismiss the dialog, unlike OK and cancel. Without
        // onOther the button is visible, but no listener is set here.
        if (otherText != null) {
            otherBtn.text = otherText
            otherBtn.visibility = View.VISIBLE
            if (onOther != null) {
                otherBtn.setOnClickListener(onOther)
            }
        }
    }
}
