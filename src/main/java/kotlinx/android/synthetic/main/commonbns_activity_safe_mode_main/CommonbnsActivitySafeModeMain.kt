// Synthetic view accessors of layout commonbns_activity_safe_mode_main (what Kotlin's Android
// Extensions plug-in generates in a Gradle build): one property per view id that
// SafeModeMainActivty uses.
package kotlinx.android.synthetic.main.commonbns_activity_safe_mode_main

import android.app.Activity
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import com.common.business.R

val Activity.iv_back: ImageView get() = findViewById(R.id.iv_back)
val Activity.v_loading_default: ImageView get() = findViewById(R.id.v_loading_default)
val Activity.v_loading_running: ProgressBar get() = findViewById(R.id.v_loading_running)
val Activity.v_loading_complete: ImageView get() = findViewById(R.id.v_loading_complete)
val Activity.tv_tip_title: TextView get() = findViewById(R.id.tv_tip_title)
val Activity.tv_tip_content: TextView get() = findViewById(R.id.tv_tip_content)
val Activity.tv_clean_cache: TextView get() = findViewById(R.id.tv_clean_cache)
val Activity.tv_clean_cache_tip: TextView get() = findViewById(R.id.tv_clean_cache_tip)
