/*
 * Version-check response; data holds version details beyond CommonResponse's fields.
 */
package com.common.business.update.bean;

import com.renmera.net.model.CommonResponse;

/**
 * 检查版本更新的实体
 */

public class UpgradeVersionResponse extends CommonResponse {
    public UpgradeVersionDataBean data;
}
