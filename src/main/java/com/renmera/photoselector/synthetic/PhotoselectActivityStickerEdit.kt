// Synthetic view accessors of layout photoselect_activity_sticker_edit (what Kotlin's Android
// Extensions plug-in generates in a Gradle build): one property per view id that
// StickerEditActivity uses. Kept beside the photoselector sources so that it enters and leaves the
// build with them.
package kotlinx.android.synthetic.main.photoselect_activity_sticker_edit

import android.app.Activity
import android.view.View
import android.widget.ImageView
import androidx.viewpager.widget.ViewPager
import com.renmera.commonui.view.xtablayout.XTabLayout
import com.renmera.photoselector.R
import com.renmera.photoselector.view.LKStickerPlayView

val Activity.sticker_play_view: LKStickerPlayView get() = findViewById(R.id.sticker_play_view)
val Activity.sticker_panel_on_off: ImageView get() = findViewById(R.id.sticker_panel_on_off)
val Activity.layout_sticker_panel: View get() = findViewById(R.id.layout_sticker_panel)
val Activity.layout_sticker_panel_on_off: View get() = findViewById(R.id.layout_sticker_panel_on_off)
val Activity.iv_sticker_close: ImageView get() = findViewById(R.id.iv_sticker_close)
val Activity.iv_sticker_gou: ImageView get() = findViewById(R.id.iv_sticker_gou)
val Activity.sticker_panel_pager: ViewPager get() = findViewById(R.id.sticker_panel_pager)
val Activity.sticker_tabLayout: XTabLayout get() = findViewById(R.id.sticker_tabLayout)
