/*
 * A confirm dialog with cancel and sure buttons and a message field. onCreate picks a titleless
 * dialog style, onCreateView inflates the layout and wires the buttons, and onStart then onResume
 * size and center the window. Cancel just dismisses; sure only calls the listener set through
 * setOnSureQuitListener, which leaves any dismissal to that listener.
 */
package com.eldalin.calm.miracast.kds.widget

import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button
import android.widget.TextView
import com.eldalin.calm.miracast.R

class WarningDialogFragment : DialogFragment() {

    private lateinit var btnCancel: Button
    private lateinit var btnSure: Button
    private lateinit var textMsg: TextView

    /**
     * This is read when sure is clicked, so it may be set before or after the view exists; if it
     * is null, sure does nothing.
     */
    private var onSureQuitListener: OnSureQuitListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Holo_Light_Dialog_MinWidth)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view: View = inflater.inflate(R.layout.dialog_kds_warning, container)
        btnCancel = view.findViewById(R.id.btn_cancel)
        btnSure = view.findViewById(R.id.btn_sure)
        textMsg = view.findViewById(R.id.text_msg)

        initListener()
        return view


    }

    private fun initListener() {
        btnCancel?.setOnClickListener {
            dismiss()
        }
        btnSure?.setOnClickListener {
            onSureQuitListener?.quit()
        }
    }


    override fun onStart() {
        super.onStart()
        if (dialog != null) {
            val dm = DisplayMetrics()
            activity?.windowManager?.defaultDisplay?.getMetrics(dm)
            // Width is 75% of the display, so 1920 px gives 1440; height follows the content.
            dialog.getWindow()?.setLayout((dm.widthPixels * 0.75).toInt(), ViewGroup.LayoutParams.WRAP_CONTENT)
        }
    }

    /**
     * This runs after onStart, so these wrap-content sizes are the last ones applied, and the
     * window is centered.
     */
    override fun onResume() {
        super.onResume()
        val dialog = getDialog()

        val dialogWindow = dialog!!.window
        val lp: WindowManager.LayoutParams = dialogWindow!!.attributes
        dialogWindow.setGravity(Gravity.CENTER)
        lp.width = ViewGroup.LayoutParams.WRAP_CONTENT
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT
        dialogWindow.attributes = lp
    }

    interface OnSureQuitListener {
        fun quit()
    }

    fun setOnSureQuitListener(onSureQuitListener: OnSureQuitListener) {
        this.onSureQuitListener = onSureQuitListener
    }
}
