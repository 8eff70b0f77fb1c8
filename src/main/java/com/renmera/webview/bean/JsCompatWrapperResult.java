/*
 * Immutable pair of a handler name and an arbitrary data object, set once in the constructor and
 * read back through two getters.
 */
package com.renmera.webview.bean;

public class JsCompatWrapperResult{
    private String handlerName;
    private Object data;
    public JsCompatWrapperResult(String handlerName,Object data){
        this.handlerName = handlerName;
        this.data = data;
    }

    public String getHandlerName(){
        return this.handlerName;
    }

    public Object getData(){
        return this.data;
    }
}
