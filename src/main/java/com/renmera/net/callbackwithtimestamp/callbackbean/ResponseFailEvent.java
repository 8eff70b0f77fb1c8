/*
 * Bundles an ExceptionResquestFail with the AnalysisBean of the failed request; both are mutable
 * references that default to null and are set one at a time through the setters.
 */
package com.renmera.net.callbackwithtimestamp.callbackbean;

import com.renmera.net.callbackwithtimestamp.AnalysisBean;
import com.renmera.net.event.ENetLib;

public class ResponseFailEvent {

    private ENetLib.ExceptionResquestFail resquestFail;
    private AnalysisBean analysisBean;

    public ENetLib.ExceptionResquestFail getResquestFail() {
        return resquestFail;
    }

    public void setResquestFail(ENetLib.ExceptionResquestFail resquestFail) {
        this.resquestFail = resquestFail;
    }

    public AnalysisBean getAnalysisBean() {
        return analysisBean;
    }

    public void setAnalysisBean(AnalysisBean analysisBean) {
        this.analysisBean = analysisBean;
    }
}
