// Synthetic view accessors of layout login_fragment_input_captcha (what Kotlin's Android Extensions
// plug-in generates in a Gradle build), kept beside the module so that it enters and leaves the
// build with it: one property per view id that InputCaptchaFragment uses. As the plug-in's, each is
// of platform type and null while the fragment has no view.
package kotlinx.android.synthetic.main.login_fragment_input_captcha

import androidx.fragment.app.Fragment
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.renmera.login.ui.view.LoginInputCodeView
import com.renmera.login.R

val Fragment.img_back get() = ImageView::class.java.cast(view?.findViewById(R.id.img_back))
val Fragment.tv_main_title get() = TextView::class.java.cast(view?.findViewById(R.id.tv_main_title))
val Fragment.tv_title get() = TextView::class.java.cast(view?.findViewById(R.id.tv_title))
val Fragment.tv_tip get() = TextView::class.java.cast(view?.findViewById(R.id.tv_tip))
val Fragment.verificationcodeview get() = LoginInputCodeView::class.java.cast(view?.findViewById(R.id.verificationcodeview))
val Fragment.btn_send get() = Button::class.java.cast(view?.findViewById(R.id.btn_send))
val Fragment.tv_send get() = TextView::class.java.cast(view?.findViewById(R.id.tv_send))
val Fragment.tv_voice get() = TextView::class.java.cast(view?.findViewById(R.id.tv_voice))
