/*
 * Finishes a WeChat or Alipay login by collecting a phone number and a captcha in two fragments,
 * then sending them to the matching view-model call. The intent extras pick the mode: a unionId
 * key marks WeChat, and a loginTargetId key marks Alipay. Control runs from the phone fragment
 * through onPhoneNumberSubmit to the captcha fragment, then through onCaptchaSubmit to
 * wechatFillInfo or aliFull. A successful bind calls refreshUserInfo, which stores the login user
 * and requests the user detail, and the detail observer calls setValue, which completes the login
 * only once both objects are held. Each failure is reported through LogHelper.logBindResult with a
 * bind type and an error code.
 */
package com.renmera.login.ui.activity

import android.os.Bundle
import android.text.TextUtils
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.common.business.base.BaseActivity
import com.common.business.bean.UserInfoBean
import com.common.business.event.EBackToHomeAndRouterEvent
import com.common.business.manager.UserInfoManager
import com.common.business.utils.FuncUtils
import com.renmera.login.R
import com.renmera.login.repository.ResultWrapper
import com.renmera.login.ui.fragment.InputCaptchaFragment
import com.renmera.login.ui.fragment.InputPhoneFragment
import com.renmera.login.utils.LogHelper
import com.renmera.login.utm.UtmUtils
import com.renmera.login.viewmodel.CompleteInfoViewModel
import com.renmera.sdk.common.independent.otto.BusProvider

/**
 * 完善个人信息页面（支付宝和微信登录增加手机号与验证码填写）
 *
 */
class CompleteInfoActivity : BaseActivity(), InputPhoneFragment.OnFragmentInteractionListener,
    InputCaptchaFragment.OnFragmentInteractionListener {

  private lateinit var viewModel: CompleteInfoViewModel

  var openId: String? = null
  var targetId: String? = null
  var from: String? = null
  var unionId: String? = null
  var isFillInfo: Boolean = false
  var isWXFillInfo: Boolean = false
  var isAliFillInfo: Boolean = false
  private var loginUser: UserInfoBean? = null
  private var userInfoDetail: UserInfoBean.UserInfoDetail? = null

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.login_activity_complete_info)
    val bundle = intent.extras;
    openId = intent?.getStringExtra("openId") ?: ""
    from = intent?.getStringExtra("from") ?: ""
    isFillInfo = intent?.getBooleanExtra("isFillInfo", false) ?: false
    // Only the presence of the key matters, so an extra holding null still switches on WeChat
    // mode.
    if (bundle != null && bundle.containsKey("unionId")) {
      unionId = bundle.getString("unionId")
      isWXFillInfo = true
    }
    if (bundle != null && bundle.containsKey("loginTargetId")) {
      targetId = bundle.getString("loginTargetId")
      isAliFillInfo = true
    }
    // This runs only on a fresh start, because after recreation the fragment manager restores the
    // phone fragment and adding it again would stack a second copy.
    if (savedInstanceState == null) {
      val fragmentTransaction = supportFragmentManager.beginTransaction()
      fragmentTransaction.add(R.id.fl_fragment_container, InputPhoneFragment.newInstance(InputPhoneFragment.SCENE_THIRD_COMPLETE_INFO))
        .commitAllowingStateLoss()
    }
    initData()
  }

  private fun initData() {
    viewModel = ViewModelProviders.of(this).get(CompleteInfoViewModel::class.java)

    // 获取用户信息
    viewModel.requestUserInfo().observe(this, Observer { resultWrapper ->
      if (resultWrapper.status == ResultWrapper.SUCCESS) {
        userInfoDetail = resultWrapper.response?.data?.user_info
        setValue()
      } else if (resultWrapper.status == ResultWrapper.ERROR) {
        // WeChat is checked first, so if both extras were present the failure is logged as "wx".
        val bindType = when {
          isWXFillInfo -> "wx"
          isAliFillInfo -> "alipay"
          else -> "other"
        }
        // When the error carries no API code, -1 is logged in its place.
        val code = resultWrapper.errorResponse?.apiResponse?.code ?: -1
        LogHelper.logBindResult(bindType, "login", false, code, "获取用户详情失败")
      }
    })

    viewModel.requestWxFillInfo().observe(this, Observer { resultWrapper ->
      if (resultWrapper.status == ResultWrapper.SUCCESS) {
        FuncUtils.TipSuccess(this@CompleteInfoActivity, "完善信息成功")
        if (resultWrapper.response?.data != null) {
          refreshUserInfo(resultWrapper.response.data)
        }
      } else if (resultWrapper.status == ResultWrapper.ERROR) {
        // resultmessage is preferred, and msg is used only when resultmessage is null or empty.
        var errorMsg: String? = resultWrapper.errorResponse?.apiResponse?.resultmessage
        if (TextUtils.isEmpty(errorMsg)) {
          errorMsg = resultWrapper.errorResponse?.apiResponse?.msg
        }
        val code = resultWrapper.errorResponse?.apiResponse?.code ?: -1
        LogHelper.logBindResult("wx", "login", false, code, errorMsg)
      }
    })

    viewModel.requestAliInfo().observe(this, Observer { resultWrapper ->
      if (resultWrapper.status == ResultWrapper.SUCCESS) {
        FuncUtils.TipSuccess(this@CompleteInfoActivity, "完善信息成功")
        if (resultWrapper.response?.data != null) {
          refreshUserInfo(resultWrapper.response.data)
        }
      } else if (resultWrapper.status == ResultWrapper.ERROR) {
        var errorMsg: String? = resultWrapper.errorResponse?.apiResponse?.resultmessage
        if (TextUtils.isEmpty(errorMsg)) {
          errorMsg = resultWrapper.errorResponse?.apiResponse?.msg
        }
        val code = resultWrapper.errorResponse?.apiResponse?.code ?: -1
        LogHelper.logBindResult("alipay", "login", false, code, errorMsg)
      }
    })
  }

  override fun onPhoneNumberSubmit(phone: String, scene: Int) {
    if (FuncUtils.checkInputPhoneNum(applicationContext, phone)) {
      gotoCaptchaVerify(phone)
    }
  }

  private fun gotoCaptchaVerify(phone: String) {
    // If the captcha fragment is already showing, a repeated phone submit returns here, so a
    // second copy is not pushed.
    if (supportFragmentManager.findFragmentById(R.id.fl_fragment_container) is InputCaptchaFragment) {
      return
    }
    val registerFragment = InputCaptchaFragment.newInstance(phone, InputCaptchaFragment.SCENE_THIRD_COMPLETE_INFO, 0)
    // Adding this step to the back stack lets the back key return to phone input instead of
    // closing the activity.
    supportFragmentManager.beginTransaction()
      .replace(R.id.fl_fragment_container, registerFragment)
      .addToBackStack(null).commitAllowingStateLoss()
  }

  /**
   * 更新用户信息
   */
  private fun refreshUserInfo(userInfoBean: UserInfoBean) {
    loginUser = userInfoBean
    UserInfoManager.getInstance().setLoginUserInfo(loginUser)
    // The detail response arrives in the requestUserInfo observer, which calls setValue.
    viewModel.getUserInfoDetail()
  }

  private fun setValue() {
    // Both the bound user and its detail must be present. A detail result that arrives before any
    // successful bind therefore returns here without finishing.
    if (loginUser == null || userInfoDetail == null) {
      return
    }
    UserInfoManager.getInstance().userDetail = userInfoDetail

    UserInfoManager.refreshLoginState()
    // 绑定成功
    val from = when {
      isWXFillInfo -> "wx"
      isAliFillInfo -> "alipay"
      else -> "other"
    }
    LogHelper.logBindResult(from, "login", true, 0, "success")
    // Posts the back-to-home event before the activity finishes, and UTM reporting is sent last.
    BusProvider.getInstance().post(EBackToHomeAndRouterEvent(0, null))
    finish()
    UtmUtils.sendUtm()
  }

  override fun onCaptchaSubmit(phone: String, code: String, sceneModify: Int) {
    if (FuncUtils.checkInputPhoneNum(applicationContext, phone)
        && FuncUtils.checkInputCaptcha(applicationContext, code)
    ) {
      // WeChat is checked before Alipay, the same order that is used when logging.
      if (isWXFillInfo) {
        val userBean = UserInfoManager.getInstance().wxUserInfo
        val clientId = mSP.getString("clientId")
        viewModel.wechatFillInfo(
            phone,
            code,
            clientId,
            userBean?.unionid ?: "",
            userBean?.nickname ?: "",
            userBean?.headimgurl ?: "",
            userBean?.sex ?: 0
        )
      } else if (isAliFillInfo) {
        // A missing targetId is sent as an empty string.
        viewModel.aliFull(targetId ?: "", phone, code)
      } else {
        // With neither mode set, there is nothing to bind, so the screen just closes after the
        // input checks pass.
        finish()
      }
    }
  }
}
