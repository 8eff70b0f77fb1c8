// Synthetic view accessors of layout share_activity_gather (what Kotlin's Android Extensions
// plug-in generates in a Gradle build): one property per view id that ShareGatherActivity uses.
// Kept beside the share sources so that it enters and leaves the build with them.
package kotlinx.android.synthetic.main.share_activity_gather

import android.app.Activity
import android.widget.FrameLayout
import android.widget.LinearLayout
import com.renmera.commonui.view.LKNavigationBar
import com.renmera.share.R
import com.renmera.share.sharepic.view.LKShareView

val Activity.fl_root: FrameLayout get() = findViewById(R.id.fl_root)
val Activity.navbar: LKNavigationBar get() = findViewById(R.id.navbar)
val Activity.layout_top_tip: LinearLayout get() = findViewById(R.id.layout_top_tip)
val Activity.ll_content: LinearLayout get() = findViewById(R.id.ll_content)
val Activity.layout_operation_list: LinearLayout get() = findViewById(R.id.layout_operation_list)
val Activity.shareview: LKShareView get() = findViewById(R.id.shareview)
