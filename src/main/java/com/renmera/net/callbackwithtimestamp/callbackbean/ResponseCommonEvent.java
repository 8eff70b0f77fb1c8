/*
 * Pairs a CommonException with the AnalysisBean of the same response so one object carries both;
 * with no constructor, both fields stay null until their setters run.
 */
package com.renmera.net.callbackwithtimestamp.callbackbean;

import com.renmera.net.callbackwithtimestamp.AnalysisBean;
import com.renmera.net.event.ENetLib;

public class ResponseCommonEvent {

    private ENetLib.CommonException commonException;
    private AnalysisBean analysisBean;

    public ENetLib.CommonException getCommonException() {
        return commonException;
    }

    public void setCommonException(ENetLib.CommonException commonException) {
        this.commonException = commonException;
    }

    public AnalysisBean getAnalysisBean() {
        return analysisBean;
    }

    public void setAnalysisBean(AnalysisBean analysisBean) {
        this.analysisBean = analysisBean;
    }
}
