/*
 * Wraps one login or register result data object so it can travel as a single event.
 */
package com.renmera.login.event

import com.renmera.login.model.bean.LoginRegisterResultBean

class LoginRegisterResultEvent constructor(var loginRegisterData: LoginRegisterResultBean.LoginRegisterData)
