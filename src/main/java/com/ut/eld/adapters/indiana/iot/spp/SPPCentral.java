/*
 * Drives a Bluetooth serial link to one device address through a chain of worker tasks. open looks
 * the device up and starts SPPConnect. Each task then hands the next one (SPPProcess, SPPWait or
 * another SPPConnect) back through startThread, which cancels the current task and queues the new
 * one on the shared single-thread executor. Outgoing bytes queued by pushBytes are drained by
 * SPPProcess through getMessagesForSending, and received bytes come back through onGetBytes.
 */
package com.ut.eld.adapters.indiana.iot.spp;

import android.annotation.TargetApi;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.os.Build;

import com.ut.eld.adapters.indiana.Receiver;
import com.ut.eld.adapters.indiana.iot.ICentral;
import com.ut.eld.adapters.indiana.iot.IoTStatus;
import com.ut.eld.shared.Logger;

import java.util.concurrent.ConcurrentLinkedQueue;

public class SPPCentral implements ICentral, SPPTListener {
    private static final String TAG = "SPPCentral";
    private final Application mApplication;
    private final String mMacAddress;
    /**
     * This queue is concurrent because pushBytes callers and the executor worker use it from
     * different threads. Bytes wait here until a connected SPPProcess polls them.
     */
    private ConcurrentLinkedQueue<byte[]> mMessages = new ConcurrentLinkedQueue<>();
    private ByteCapture capture;
    private Receiver mLogger;
    private Thread mThread;
    private IoTStatus listener;

    public SPPCentral(Application application, String macAddress) {
        this.mApplication = application;
        this.mMacAddress = macAddress;
    }

    @Override
    public void pushBytes(byte[] data) {
        mMessages.offer(data);
    }

    @Override
    public void setOnRead(ByteCapture capture) {
        this.capture = capture;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    @Override
    public void open() {
        BluetoothAdapter adapter = ((BluetoothManager) mApplication.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        BluetoothDevice device = adapter.getRemoteDevice(mMacAddress);
        if (device != null) {
            startConnect(device, adapter);
        }
    }

    private synchronized void startConnect(BluetoothDevice device, BluetoothAdapter adapter) {
        stopThread();
        Thread sppConnect = new SPPConnect(device, adapter, this);
        sppConnect.setPriority(Thread.MAX_PRIORITY);
        startThread(sppConnect);
    }

    private synchronized void stopThread() {
        if (mThread != null) {
            if (mThread instanceof ICancel)
                ((ICancel) mThread).cancel();
        }
        // The field is cleared even for a task that is not an ICancel, which is dropped here
        // rather than stopped.
        mThread = null;
    }

    @Override
    public synchronized void startThread(Thread thread) {
        // When trying start thread, previous thread must interrupt.
        stopThread();
        mThread = thread;
        // The executor runs one task at a time, so a task queued from inside a running one starts
        // only after that run returns.
        SPPExecutor.getInstance().getmExecutor().submit(thread);
        Logger.d("[INDIANA]", TAG + "::startThread.submitExecutor");
    }


    @Override
    public void onGetBytes(byte[] bytes) {
        if (mLogger != null) {
            mLogger.fromCentral(bytes);
        }
        if (capture != null) {
            capture.onCapture(bytes);
        }
    }

    @Override
    public byte[] getMessagesForSending() {
        // Returns null once the queue is empty, which ends the send loop in SPPProcess.
        return mMessages.poll();
    }

    @Override
    public void logSending(byte[] bytes) {
        if (mLogger != null) {
            mLogger.toCentral(bytes);
        }
    }

    @Override
    public void close() {
        Logger.d("[INDIANA]", TAG + "::" + "close");
        stopThread();
    }

    @Override
    public void setReceiver(Receiver receiver) {
        this.mLogger = receiver;
    }

    /**
     * The wait delays are fixed inside SPPWait, so the requested rate has no effect.
     */
    @Override
    public void setReconnectRate(long millis) {
        // do nothing
    }

    @Override
    public void setStatusCallback(IoTStatus listener) {
        this.listener = listener;
    }

    /**
     * Status callbacks from the worker tasks are forwarded only when a listener is set. With none
     * set, they are dropped.
     */
    @Override
    public void onConnect() {
        if (listener != null) {
            listener.onConnect();
        }
    }

    @Override
    public void onPending() {
        if (listener != null) {
            listener.onPending();
        }
    }

    @Override
    public void onFound(boolean is) {
        if (listener != null) {
            listener.onFound(is);
        }
    }
}
