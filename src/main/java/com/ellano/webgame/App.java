/*
 * Sets up Umeng analytics once when the process starts: debug logging, a 30-second session
 * continuation window and activity duration tracking.
 */
package com.ellano.webgame;

import android.app.Application;

import com.umeng.analytics.MobclickAgent;

public class App extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        //开启debug调试
        MobclickAgent.setDebugMode(true);
        MobclickAgent.setSessionContinueMillis(30 * 1000);
        //开启跟踪Activity之间的跳转之间的时间
        MobclickAgent.openActivityDurationTrack(true);
    }

}
