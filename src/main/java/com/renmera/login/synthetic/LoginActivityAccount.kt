// Synthetic view accessors of layout login_activity_account (what Kotlin's Android Extensions
// plug-in generates in a Gradle build), kept beside the module so that it enters and leaves the
// build with it: one property per view id that AccountActivity uses.
package kotlinx.android.synthetic.main.login_activity_account

import android.app.Activity
import android.widget.RelativeLayout
import android.widget.TextView
import com.renmera.login.R

val Activity.lay_modify_phone: RelativeLayout get() = findViewById(R.id.lay_modify_phone)
val Activity.tv_phone: TextView get() = findViewById(R.id.tv_phone)
val Activity.lay_modify_password: RelativeLayout get() = findViewById(R.id.lay_modify_password)
val Activity.tv_set_pwd: TextView get() = findViewById(R.id.tv_set_pwd)
val Activity.lay_wx: RelativeLayout get() = findViewById(R.id.lay_wx)
val Activity.tv_wx: TextView get() = findViewById(R.id.tv_wx)
val Activity.lay_zfb: RelativeLayout get() = findViewById(R.id.lay_zfb)
val Activity.tv_zfb: TextView get() = findViewById(R.id.tv_zfb)
val Activity.login_settingpage_logout: TextView get() = findViewById(R.id.login_settingpage_logout)
val Activity.btn_login_out: TextView get() = findViewById(R.id.btn_login_out)
