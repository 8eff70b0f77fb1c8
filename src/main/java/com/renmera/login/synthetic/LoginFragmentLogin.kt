// Synthetic view accessors of layout login_fragment_login (what Kotlin's Android Extensions plug-in
// generates in a Gradle build), kept beside the module so that it enters and leaves the build with
// it: one property per view id that LoginFragment uses. As the plug-in's, each is of platform type
// and null while the fragment has no view.
package kotlinx.android.synthetic.main.login_fragment_login

import androidx.fragment.app.Fragment
import android.widget.ImageView
import androidx.viewpager.widget.ViewPager
import com.renmera.commonui.view.xtablayout.XTabLayout
import com.renmera.login.R

val Fragment.img_back get() = ImageView::class.java.cast(view?.findViewById(R.id.img_back))
val Fragment.xtablayout get() = XTabLayout::class.java.cast(view?.findViewById(R.id.xtablayout))
val Fragment.viewpager get() = ViewPager::class.java.cast(view?.findViewById(R.id.viewpager))
