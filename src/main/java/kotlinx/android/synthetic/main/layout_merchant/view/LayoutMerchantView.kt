// Synthetic view accessors of layout layout_merchant (what Kotlin's Android Extensions plug-in
// generates in a Gradle build): one property per view id that MerchantSelectorActivity's rows use.
package kotlinx.android.synthetic.main.layout_merchant.view

import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.lanvivia.merchant.R
import com.renmera.commonui.view.LKTextView

val View.merchant_logo_iv: ImageView get() = findViewById(R.id.merchant_logo_iv)
val View.merchant_name_tv: TextView get() = findViewById(R.id.merchant_name_tv)
val View.user_mame_tv: TextView get() = findViewById(R.id.user_mame_tv)
val View.selected_tv: LKTextView get() = findViewById(R.id.selected_tv)
val View.selected_tv_2: TextView get() = findViewById(R.id.selected_tv_2)
val View.account_block_tv: TextView get() = findViewById(R.id.account_block_tv)
val View.account_block_tip_tv: TextView get() = findViewById(R.id.account_block_tip_tv)
val View.check_state_tv: TextView get() = findViewById(R.id.check_state_tv)
val View.action_tip_tv: TextView get() = findViewById(R.id.action_tip_tv)
val View.btn_add_merchant: Button get() = findViewById(R.id.btn_add_merchant)
