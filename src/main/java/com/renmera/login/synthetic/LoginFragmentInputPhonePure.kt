// Synthetic view accessors of layout login_fragment_input_phone_pure (what Kotlin's Android
// Extensions plug-in generates in a Gradle build), kept beside the module so that it enters and
// leaves the build with it: one property per view id that InputPhoneFragment uses. As the
// plug-in's, each is of platform type and null while the fragment has no view.
package kotlinx.android.synthetic.main.login_fragment_input_phone_pure

import androidx.fragment.app.Fragment
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.renmera.login.R

val Fragment.img_back get() = ImageView::class.java.cast(view?.findViewById(R.id.img_back))
val Fragment.tv_title get() = TextView::class.java.cast(view?.findViewById(R.id.tv_title))
val Fragment.tv_bind_tip get() = TextView::class.java.cast(view?.findViewById(R.id.tv_bind_tip))
val Fragment.edit_phone get() = EditText::class.java.cast(view?.findViewById(R.id.edit_phone))
val Fragment.btn_next get() = Button::class.java.cast(view?.findViewById(R.id.btn_next))
