// Synthetic view accessors of layout share_act_share_single (what Kotlin's Android Extensions
// plug-in generates in a Gradle build): one property per view id that ShareSingleActivity uses.
// Kept beside the share sources so that it enters and leaves the build with them.
package kotlinx.android.synthetic.main.share_act_share_single

import android.app.Activity
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import com.renmera.share.R
import com.renmera.share.sharepic.view.LKAllShareWayBottomView

val Activity.fl_root: FrameLayout get() = findViewById(R.id.fl_root)
val Activity.fl_share_outside_frame: FrameLayout get() = findViewById(R.id.fl_share_outside_frame)
val Activity.ll_content: LinearLayout get() = findViewById(R.id.ll_content)
val Activity.shareview: LKAllShareWayBottomView get() = findViewById(R.id.shareview)
val Activity.iv_close: View get() = findViewById(R.id.iv_close)
