/*
 * Shows a bottom dialog with three choices and a cancel action. It uses dialog_device_name as its
 * layout and wires the buttons in onCreate. Each choice reports 1, 2 or 3 to the DialogListener
 * and then dismisses the dialog. Cancel only dismisses, so the listener is not called.
 */
package com.renmera.personal.feature.self.dialog

import android.app.Activity
import android.os.Bundle
import android.widget.TextView
import com.common.business.dialog2.BaseBottomDialog
import com.common.business.utils.onClick
import com.lanvivia.merchant.R

/**
 * des: 设备设置名称dialog
 */
class DeviceSetNameDialog(
    val activity: Activity,
    val dialogListener: DialogListener,
) :
    BaseBottomDialog(activity) {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initView()
    }

    private fun initView() {
        findViewById<TextView>(R.id.button1).onClick {
            dialogListener.onClick(1)
            dismiss()
        }
        findViewById<TextView>(R.id.button2).onClick {
            dialogListener.onClick(2)
            dismiss()
        }
        findViewById<TextView>(R.id.button3).onClick {
            dialogListener.onClick(3)
            dismiss()
        }
        findViewById<TextView>(R.id.tv_cancel).setOnClickListener {
            dismiss()
        }
    }

    /**
     * initView looks up button1, button2, button3 and tv_cancel, so this layout must contain all
     * four ids.
     */
    override fun getView(): Int {
        return R.layout.dialog_device_name
    }

    interface DialogListener{
        fun onClick(btnId:Int)
    }
}
