/*
 * Handles uncaught exceptions by rendering the stack trace to text, printing it to standard error,
 * starting a given activity with the trace attached as extras, and then ending the process.
 */
package com.garlavia.device.crash;

import android.content.Context;
import android.content.Intent;

import java.io.PrintWriter;
import java.io.StringWriter;

public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private final Context context;
    private final Class<?> activity;

    public CrashHandler(Context context, Class<?> activity) {
        this.context = context;
        this.activity = activity;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable exception) {
        final StringWriter result = new StringWriter();
        final PrintWriter printWriter = new PrintWriter(result);
        exception.printStackTrace(printWriter);
        System.err.println(result);
        // Open the given activity with the stack trace, then kill the process
        Intent intent = new Intent(context, activity);
        String crashReport = result.toString();
        // The same trace goes into two extras: one with a prefix added and one as-is, so the
        // receiving activity can read either key.
        intent.putExtra("uncaughtException", "Exception is: " + result.toString());
        intent.putExtra("stacktrace", crashReport);
        context.startActivity(intent);

        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(0);
    }
}
