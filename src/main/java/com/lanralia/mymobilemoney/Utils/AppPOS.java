/*
 * Detects user inactivity: a background thread wakes every 15 seconds and compares the clock with
 * the last recorded interaction. After 9 idle minutes it asks the foreground screen for a timeout
 * alert, and after 10 minutes it shows that alert again on every check. setLastInteractionTime
 * records interactions and clears the timeout flag. UI work is posted through mHandler to the main
 * thread and goes to the static currentActivity.
 */
package com.lanralia.mymobilemoney.Utils;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Handler;

import com.lanralia.mymobilemoney.activities.LoginActivity;
import com.lanralia.mymobilemoney.activities.MainActivity;

import java.util.Date;
import java.util.List;

public class AppPOS extends Application {

    final long SCREEN_TIMEOUT_DELAY_MINS = 10, SHOW_TIMEOUT_DELAY_MINS = 1;
    /**
     * Worked values: SCREEN_TIMEOUT_DELAY is 10*60*1000 = 600000 ms and SHOW_TIMEOUT_DELAY is
     * 600000 - 60000 = 540000 ms.
     */
    final long SCREEN_TIMEOUT_DELAY = (SCREEN_TIMEOUT_DELAY_MINS) * 60 * 1000, SHOW_TIMEOUT_DELAY = SCREEN_TIMEOUT_DELAY - (SHOW_TIMEOUT_DELAY_MINS * 60 * 1000);

    /**
     * Volatile because the timer thread reads what other threads write; it stays 0 until first
     * set, so an early check sees a huge diff and passes both thresholds.
     */
    private volatile long lastInteractionTime;
    /**
     * The no-argument Handler binds to the constructing thread's looper, here the main thread, so
     * posted runnables run on the UI thread.
     */
    private Handler mHandler = new Handler();
    private volatile boolean isTimeoutOccured = false;
    /**
     * Both runnables call this without a null check, so it must be assigned before a timeout
     * fires.
     */
    public static MainActivity currentActivity;

    @Override
    public void onCreate() {
        super.onCreate();
        isTimeoutOccured = false;
    }

    private Thread timerThread = null;
    private volatile boolean threadRunning = true;

    public void startUserInactivityDetectThread() {
        threadRunning = true;
        // Each call creates and starts a new thread and overwrites timerThread.
        timerThread = new Thread() {
            @Override
            public void run() {
                while (threadRunning) {
                    try {
                        Thread.sleep(15000 /*15 sec*/);
                    } catch (InterruptedException e) {
                        // An interrupt from stopUserInactivityDetectThread ends the loop even
                        // mid-sleep.
                        break;
                    }

                    long lastSavedTime = getLastInteractionTime();
                    print("Get lastInteractionTime::"+(new Date(lastSavedTime).toString()));
                    print("Get Current Time::"+(new Date(System.currentTimeMillis()).toString()));
                    long diff = (System.currentTimeMillis() - (lastSavedTime));
                    // Example: diff 545000 ms prints 9 Minutes and 5 Seconds; minutes wrap at 60.
                    String timeDiff = String.format("%d Minutes and %d Seconds\n", (int) (diff / (1000 * 60) % 60), (int) (diff / 1000) % 60);
                    print("Timeout Delay :: "+ timeDiff);

                    if (diff >= (SHOW_TIMEOUT_DELAY)) {
                        // runnableTimeout sets the flag later on the main thread, so the exit
                        // check below normally sees it only on a later tick.
                        if (!isTimeoutOccured) {
                            print("!!!Timeout Event Occured!!!");
                            sendAppTimeout(getApplicationContext());
                        }

                        // Example: idle since t, the alert comes at the first tick after t+9m;
                        // from t+10m each 15-second tick posts runnableExit until
                        // setLastInteractionTime clears the flag.
                        if(isTimeoutOccured && diff >= (SCREEN_TIMEOUT_DELAY)) {
                            print("!!!Exit Event Occured!!!");
                            mHandler.post(runnableExit);
                        }
                    }
                }
            }
        };
        timerThread.start();
    }

    public void stopUserInactivityDetectThread() {
        threadRunning = false;
        try {
            // If the thread was never started, timerThread is null and the exception is swallowed
            // below; join blocks until the loop ends.
            if (!timerThread.isInterrupted()) {
                timerThread.interrupt();
                timerThread.join();
            }
        } catch (Exception e) {

        }
    }

    /** Method to send Timeout Message to core activities */
    private void sendAppTimeout(Context context) {
        String sClassName;
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> lstNames = am.getRunningAppProcesses();

        for (ActivityManager.RunningAppProcessInfo apInfo : lstNames) {
            if (apInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                for (String sPkgName : apInfo.pkgList) {
                    if (sPkgName.equals(context.getPackageName())) {
                        sClassName = am.getRunningTasks(1).get(0).topActivity.getClassName();
                        if (sClassName.indexOf(".") != -1) {
                            // Keeps the simple name, e.g. a.b.LoginActivity becomes LoginActivity.
                            sClassName = sClassName.substring(sClassName.lastIndexOf(".") + 1, sClassName.length());
                        }
                        print("sClassName -> " + sClassName);

                        // indexOf matches any name containing these class names; the login screen
                        // gets no alert, and the main screen gets one only when logged in.
                        if (sClassName.indexOf(LoginActivity.class.getSimpleName()) != -1) {

                        } else if (sClassName.indexOf(MainActivity.class.getSimpleName()) != -1) {
                            if(MainActivity.IS_LOGGED_IN) {
                                mHandler.post(runnableTimeout);
                            }
                        } else {
                            mHandler.post(runnableTimeout);
                        }
                    }
                }
            }
        }
    }

    private Runnable runnableTimeout = new Runnable() {
        @Override
        public void run() {
            // Checked on the main thread, so repeated posts show one alert until the flag is
            // cleared.
            if (!isTimeoutOccured) {
                isTimeoutOccured = true;
                currentActivity.showTimedoutAlert();
            }
        }
    };

    private Runnable runnableExit = new Runnable() {
        @Override
        public void run() {
            if(isTimeoutOccured) {
                currentActivity.showTimedoutAlert();
            }
        }
    };

    private void print(String message) {
        if(Constants.DEBUG) {
            try {
                message = " - " + getClass().getCanonicalName();
            } catch (Exception e) {

            }
        }
    }

    private long getLastInteractionTime() {
        return lastInteractionTime;
    }

    public void setLastInteractionTime(long lastInteractionTime) {
        // Clearing the flag lets the next idle period raise a fresh alert.
        isTimeoutOccured = false;
        this.lastInteractionTime = lastInteractionTime;
        print("Set lastInteractionTime::"+(new Date(lastInteractionTime).toString()));
    }
}
