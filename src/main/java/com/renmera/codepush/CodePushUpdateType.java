package com.renmera.codepush;

interface CodePushUpdateType {
    int NOT_UPDATE = 0; //不需要更新跟新
    int RIGHT_NOW = 1; //立即更新
    int START_WITH_APP = 2; //App 启动的时候
    int BACK_FROUNT = 3; //app 切换到前台
}
