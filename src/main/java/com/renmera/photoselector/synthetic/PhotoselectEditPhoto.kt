// Synthetic view accessors of layout photoselect_edit_photo (what Kotlin's Android Extensions
// plug-in generates in a Gradle build): one property per view id that EditPhotoActivity uses.
// Kept beside the photoselector sources so that it enters and leaves the build with them.
package kotlinx.android.synthetic.main.photoselect_edit_photo

import android.app.Activity
import com.renmera.commonui.view.TopLayout
import com.renmera.photoselector.R

val Activity.top_layout: TopLayout get() = findViewById(R.id.top_layout)
