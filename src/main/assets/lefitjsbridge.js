// JSBridge 页面一侧（WebViewJavascriptBridge 协议），由 WVJBWebViewClient 在页面加载完成时注入。
// H5 调 native：WebViewJavascriptBridge.callHandler(name, data, function (response) {...})
// native 调 H5：WebViewJavascriptBridge.registerHandler(name, function (data, responseCallback) {...})
;(function () {
    if (window.WebViewJavascriptBridge) {
        return;
    }
    var SCHEME = 'wvjbscheme';
    var QUEUE_HAS_MESSAGE = '__WVJB_QUEUE_MESSAGE__';
    var sendMessageQueue = [];
    var messageHandlers = {};
    var responseCallbacks = {};
    var uniqueId = 1;
    var messagingIframe = document.createElement('iframe');
    messagingIframe.style.display = 'none';
    document.documentElement.appendChild(messagingIframe);

    function registerHandler(handlerName, handler) {
        messageHandlers[handlerName] = handler;
    }

    function callHandler(handlerName, data, responseCallback) {
        if (arguments.length === 2 && typeof data === 'function') {
            responseCallback = data;
            data = null;
        }
        var message = {handlerName: handlerName, data: data};
        if (responseCallback) {
            var callbackId = 'cb_' + (uniqueId++) + '_' + new Date().getTime();
            responseCallbacks[callbackId] = responseCallback;
            message.callbackId = callbackId;
        }
        sendMessageQueue.push(message);
        // native 拦截这个地址后调用 _fetchQueue 取走队列
        messagingIframe.src = SCHEME + '://' + QUEUE_HAS_MESSAGE;
    }

    function _fetchQueue() {
        var messageQueueString = JSON.stringify(sendMessageQueue);
        sendMessageQueue = [];
        return messageQueueString;
    }

    function _handleMessageFromNative(message) {
        if (typeof message === 'string') {
            message = JSON.parse(message);
        }
        if (message.responseId) {
            var responseCallback = responseCallbacks[message.responseId];
            delete responseCallbacks[message.responseId];
            if (responseCallback) {
                responseCallback(message.responseData);
            }
            return;
        }
        var handler = messageHandlers[message.handlerName];
        if (!handler) {
            return;
        }
        var callbackResponse = null;
        if (message.callbackId) {
            var callbackId = message.callbackId;
            callbackResponse = function (responseData) {
                sendMessageQueue.push({responseId: callbackId, responseData: responseData});
                messagingIframe.src = SCHEME + '://' + QUEUE_HAS_MESSAGE;
            };
        }
        try {
            handler(message.data, callbackResponse);
        } catch (e) {
            if (window.console && console.log) {
                console.log('WebViewJavascriptBridge: handler ' + message.handlerName + ' threw ' + e);
            }
        }
    }

    window.WebViewJavascriptBridge = {
        registerHandler: registerHandler,
        callHandler: callHandler,
        _fetchQueue: _fetchQueue,
        _handleMessageFromNative: _handleMessageFromNative
    };

    // 页面在桥注入前登记的 setupWebViewJavascriptBridge 回调
    var callbacks = window.WVJBCallbacks;
    delete window.WVJBCallbacks;
    if (callbacks) {
        for (var i = 0; i < callbacks.length; i++) {
            callbacks[i](window.WebViewJavascriptBridge);
        }
    }
    var readyEvent = document.createEvent('Events');
    readyEvent.initEvent('WebViewJavascriptBridgeReady');
    readyEvent.bridge = window.WebViewJavascriptBridge;
    document.dispatchEvent(readyEvent);
})();
