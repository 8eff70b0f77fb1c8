/*
 * Shows the user's current real name from UserInfoManager in an edit field, lets the user clear or
 * edit it, and on save sends the trimmed name through ApiClientLogin.savePassportInfo. A success
 * reply writes the new name into the cached user detail and closes the screen, so later readers of
 * UserInfoManager see it without a reload. Every click first passes a fast-double-click guard.
 */
package com.renmera.login.ui.activity

import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import com.common.business.base.BaseActivity
import com.common.business.bean.UserInfoBean
import com.common.business.manager.UserInfoManager
import com.common.business.utils.ClickUtil
import com.common.business.utils.FuncUtils
import com.renmera.login.R
import com.renmera.login.model.bean.SavePassportInfoBean
import com.renmera.login.other.ApiClientLogin
import com.renmera.net.ApiRequestCallBack

class ModifyNameActivity : BaseActivity(), View.OnClickListener {

    companion object {
        /**
         * Takes no extras, because the screen reads the current name itself from UserInfoManager.
         */
        fun start(activity: Activity) {
            activity.startActivity(Intent(activity, ModifyNameActivity::class.java))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Stops the system autofill service from offering suggestions for this window and all
            // its views, and only applies on API 26 and later, where this flag exists.
            window.decorView.importantForAutofill = View.IMPORTANT_FOR_AUTOFILL_NO_EXCLUDE_DESCENDANTS
        }
        setContentView(R.layout.login_activity_modify_name)
        initView()
    }

    private fun initView() {
        findViewById<TextView>(R.id.tv_save).setOnClickListener(this)
        findViewById<ImageView>(R.id.img_back).setOnClickListener(this)
        findViewById<ImageView>(R.id.img_clear).setOnClickListener(this)

        // When no user detail or name is cached, the field starts empty. The text is set before
        // the watcher below is attached, so this first fill does not change the clear icon's
        // visibility.
        val name = UserInfoManager.getInstance().userDetail?.real_name
        if (name != null) {
            findViewById<EditText>(R.id.edit_name).setText(name)
            // Places the cursor after the last character, so a five-letter name puts it at index
            // 5.
            findViewById<EditText>(R.id.edit_name).setSelection(name.length)
        }
        findViewById<EditText>(R.id.edit_name).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (TextUtils.isEmpty(s)) {
                    findViewById<ImageView>(R.id.img_clear).visibility = View.GONE
                } else {
                    findViewById<ImageView>(R.id.img_clear).visibility = View.VISIBLE
                }
            }

        })
    }

    override fun onClick(v: View) {
        if (ClickUtil.isFastDoubleClick()) {
            return
        }

        when (v.id) {
            // Clearing fires onTextChanged with empty text, which hides this same icon.
            R.id.img_clear -> findViewById<EditText>(R.id.edit_name).setText("")
            R.id.tv_save -> {
                // Strips every leading and trailing char whose code is at or below the space, so "
                // Li \t" becomes "Li". An all-blank entry becomes empty and is rejected below.
                val name = findViewById<EditText>(R.id.edit_name).text.toString().trim { it <= ' ' }
                if (TextUtils.isEmpty(name)) {
                    FuncUtils.TipError(this, "账号姓名不能为空")
                    return
                }
                onSaveName(name)
            }
            R.id.img_back -> onBackPressed()
        }
    }

    private fun onSaveName(name: String) {
        pend(ApiClientLogin.savePassportInfo(name, object : ApiRequestCallBack<SavePassportInfoBean>() {

            override fun onSuccess(data: SavePassportInfoBean) {
                FuncUtils.TipSuccess(this@ModifyNameActivity, "修改账号姓名成功")
                // Only the in-memory copy is updated, and if no user detail is cached this does
                // nothing.
                UserInfoManager.getInstance().userDetail?.real_name = name
                finish()
            }

        }))
    }
}
