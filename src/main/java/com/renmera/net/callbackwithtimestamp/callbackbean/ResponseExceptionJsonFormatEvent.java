/*
 * Carries an ExceptionJsonFormat together with its AnalysisBean as one object; both fields start
 * null and are filled only through the setters, so a reader should expect null for any unset part.
 */
package com.renmera.net.callbackwithtimestamp.callbackbean;

import com.renmera.net.callbackwithtimestamp.AnalysisBean;
import com.renmera.net.event.ENetLib;

public class ResponseExceptionJsonFormatEvent {
    private ENetLib.ExceptionJsonFormat exceptionJsonFormat;
    private AnalysisBean analysisBean;

    public ENetLib.ExceptionJsonFormat getExceptionJsonFormat() {
        return exceptionJsonFormat;
    }

    public void setExceptionJsonFormat(ENetLib.ExceptionJsonFormat exceptionJsonFormat) {
        this.exceptionJsonFormat = exceptionJsonFormat;
    }

    public AnalysisBean getAnalysisBean() {
        return analysisBean;
    }

    public void setAnalysisBean(AnalysisBean analysisBean) {
        this.analysisBean = analysisBean;
    }
}
