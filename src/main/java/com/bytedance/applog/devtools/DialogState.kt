package com.bytedance.applog.devtools

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import com.bytedance.applog.devtools.ui.component.DialogContentView
import com.bytedance.applog.devtools.ui.component.DialogRootView

/**
 * The shown state of one FloatingDialog: its root (a DialogRootView whose events come here) and
 * the container that holds the panel's content.
 */
class DialogState(val dialog: FloatingDialog, val generation: Int) : DialogEventListener {
    val rootLayout: RelativeLayout = dialog.view as RelativeLayout
    val container: RelativeLayout = dialog.view.findViewById(R.id.content)
    val content: View

    init {
        (rootLayout as DialogRootView).listener = this
        val margins = dialog.getContentMargins()
        val density = container.resources.displayMetrics.density
        val params = container.layoutParams as ViewGroup.MarginLayoutParams
        if (margins.left >= 0) params.leftMargin = (margins.left * density).toInt()
        if (margins.top >= 0) params.topMargin = (margins.top * density).toInt()
        if (margins.right >= 0) params.rightMargin = (margins.right * density).toInt()
        if (margins.bottom >= 0) params.bottomMargin = (margins.bottom * density).toInt()
        (container as DialogContentView).topLess = params.topMargin
        content = LayoutInflater.from(container.context).inflate(dialog.panel.layoutRes, container, false)
        container.addView(content)
        rootLayout.setOnClickListener {
            if (dialog.panel.isCancelable()) {
                dismiss()
            }
        }
    }

    /**
     * Removes the dialog's view and tells the panel; a dialog that is not shown is left alone.
     */
    fun dismiss() {
        val parent = dialog.view.parent as? ViewGroup ?: return
        parent.removeView(dialog.view)
        FloatingDialog.dialogStack.remove(this)
        dialog.panel.onClose()
    }

    /**
     * Nothing to do: FloatingDialog.show() focuses the root right after attaching it.
     */
    override fun onShow() {
    }

    override fun onDismiss() {
        FloatingDialog.dialogStack.remove(this)
    }

    override fun onBackPressed(): Boolean {
        if (!dialog.panel.isCancelable()) {
            return false
        }
        dismiss()
        return true
    }
}
