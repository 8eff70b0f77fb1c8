// Synthetic view accessors of layout share_qrcode_view_v2, for views holding it (what Kotlin's
// Android Extensions plug-in generates in a Gradle build): one property per view id that
// ShareQrCodeViewV2 uses.
// Kept beside the share sources so that it enters and leaves the build with them.
package kotlinx.android.synthetic.main.share_qrcode_view_v2.view

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.renmera.share.R

val View.qr_bg: View get() = findViewById(R.id.qr_bg)
val View.qr_desc_1: TextView get() = findViewById(R.id.qr_desc_1)
val View.qr_desc_2: TextView get() = findViewById(R.id.qr_desc_2)
val View.qr_logo_iv: ImageView get() = findViewById(R.id.qr_logo_iv)
