// Synthetic view accessors of layout login_fragment_input_pwd (what Kotlin's Android Extensions
// plug-in generates in a Gradle build), kept beside the module so that it enters and leaves the
// build with it: one property per view id that InputPwdFragment uses. As the plug-in's, each is of
// platform type and null while the fragment has no view.
package kotlinx.android.synthetic.main.login_fragment_input_pwd

import androidx.fragment.app.Fragment
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.renmera.login.R

val Fragment.img_back get() = ImageView::class.java.cast(view?.findViewById(R.id.img_back))
val Fragment.tv_main_title_pwd get() = TextView::class.java.cast(view?.findViewById(R.id.tv_main_title_pwd))
val Fragment.tv_title_pwd get() = TextView::class.java.cast(view?.findViewById(R.id.tv_title_pwd))
val Fragment.tv_tip get() = TextView::class.java.cast(view?.findViewById(R.id.tv_tip))
val Fragment.fl_captcha_container get() = FrameLayout::class.java.cast(view?.findViewById(R.id.fl_captcha_container))
val Fragment.edit_pwd get() = EditText::class.java.cast(view?.findViewById(R.id.edit_pwd))
val Fragment.img_eye get() = ImageView::class.java.cast(view?.findViewById(R.id.img_eye))
val Fragment.fl_captcha_container_2 get() = FrameLayout::class.java.cast(view?.findViewById(R.id.fl_captcha_container_2))
val Fragment.edit_pwd_2 get() = EditText::class.java.cast(view?.findViewById(R.id.edit_pwd_2))
val Fragment.img_eye_2 get() = ImageView::class.java.cast(view?.findViewById(R.id.img_eye_2))
val Fragment.fl_captcha_container_3 get() = FrameLayout::class.java.cast(view?.findViewById(R.id.fl_captcha_container_3))
val Fragment.edit_pwd_3 get() = EditText::class.java.cast(view?.findViewById(R.id.edit_pwd_3))
val Fragment.img_eye_3 get() = ImageView::class.java.cast(view?.findViewById(R.id.img_eye_3))
val Fragment.tv_forget get() = TextView::class.java.cast(view?.findViewById(R.id.tv_forget))
val Fragment.btn_login get() = Button::class.java.cast(view?.findViewById(R.id.btn_login))
