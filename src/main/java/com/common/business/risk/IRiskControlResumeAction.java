/*
 * Declares one callback, riskControlResume, that implementers run to carry on with an operation.
 */
package com.common.business.risk;

public interface IRiskControlResumeAction {

    /**
     * 继续执行操作
     */
    void riskControlResume();
}
