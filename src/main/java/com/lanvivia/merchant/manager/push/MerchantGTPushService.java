/*
 * Subclasses the push SDK's PushService under the app's own package, adding no members.
 */
package com.lanvivia.merchant.manager.push;

import com.igexin.sdk.PushService;

public class MerchantGTPushService extends PushService {
}
