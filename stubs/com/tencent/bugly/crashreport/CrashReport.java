// Stand-in for the Bugly crash-report SDK: the real one starts a thread that reports to its servers,
// which can't be reached here. Only the member the app calls; it records nothing.
package com.tencent.bugly.crashreport;

import android.content.Context;

public class CrashReport {
    public static void initCrashReport(Context context, String appId, boolean isDebug) {
    }
}
