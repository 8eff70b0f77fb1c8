// Synthetic view accessors of layout share_qrcodeview, for views holding it (what Kotlin's Android
// Extensions plug-in generates in a Gradle build): one property per view id that ShareQrCodeView
// uses.
// Kept beside the share sources so that it enters and leaves the build with them.
package kotlinx.android.synthetic.main.share_qrcodeview.view

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.renmera.share.R

val View.tv_title: TextView get() = findViewById(R.id.tv_title)
val View.iv_qrcode: ImageView get() = findViewById(R.id.iv_qrcode)
val View.iv_logo: ImageView get() = findViewById(R.id.iv_logo)
