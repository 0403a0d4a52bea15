/*
 * Android Handler subclass: posted Runnables still run, but plain messages reach an empty
 * handleMessage.
 */
package com.galvarex;

import android.os.Handler;
import android.os.Message;

final class SIFAlertViewHandler extends Handler {

    // Messages are ignored.
    @Override
    public void handleMessage(Message msg) {
    }
}
