// Synthetic view accessors of layout share_qrcode_viewgroup, for views holding it (what Kotlin's
// Android Extensions plug-in generates in a Gradle build): one property per view id that
// ShareQrCodeAndTextViewGroup uses.
// Kept beside the share sources so that it enters and leaves the build with them.
package kotlinx.android.synthetic.main.share_qrcode_viewgroup.view

import android.view.View
import android.widget.ImageView
import com.renmera.share.R

val View.v_sqvg_body: View get() = findViewById(R.id.v_sqvg_body)
val View.iv_sqvg_top: ImageView get() = findViewById(R.id.iv_sqvg_top)
val View.l_qrcode: View get() = findViewById(R.id.l_qrcode)
