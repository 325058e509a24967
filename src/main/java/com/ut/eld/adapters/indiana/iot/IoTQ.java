/*
 * Holds pending indications and sends them through the controller one at a time, choosing a random
 * entry each round. addMessage attaches a result callback before queuing, and that callback calls
 * send after every success or error, so the cycle keeps going while results come back, until the
 * list is empty and mIdle turns true. A success removes a non-repeating indication and reports it
 * to ReportsProcessing, while a repeating one stays and can be picked again. The IoTQ instance
 * lock guards the list and mIdle.
 */
package com.ut.eld.adapters.indiana.iot;

import com.ut.eld.adapters.indiana.Controller;
import com.ut.eld.adapters.indiana.FutureCallback;
import com.ut.eld.adapters.indiana.indication.Indication;

import java.util.LinkedList;
import java.util.List;
import java.util.Random;

public class IoTQ {
    private final List<Indication> indications = new LinkedList<>();
    private final String LOG_TAG = IoTQ.class.getSimpleName();
    /**
     * True only after a send found the list empty; sendIfIdle uses it to restart the cycle.
     */
    private boolean mIdle = true;
    private final Random mRandom = new Random();
    private Controller controller;
    private ReportsProcessing reportsProcessing;


    IoTQ(Controller controller, ReportsProcessing reportsProcessing) {
        this.controller = controller;
        this.reportsProcessing = reportsProcessing;
    }

    void addMessage(final Indication command) {
        command.setResult(new FutureCallback<Boolean>() {
            @Override
            public void onResult(Boolean aBoolean) {
                if (aBoolean) {
                    synchronized (IoTQ.this) {
                        if(!command.isRepeating()) {
                            // A repeating indication stays queued after success and can be chosen
                            // again by a later send.
                            indications.remove(command);
                        }
                    }
                    if (reportsProcessing != null) {
                        reportsProcessing.onIndicationPush(command);
                    }
                }
                send();
            }

            @Override
            public void onError(Throwable t) {
                send();
            }
        } );

        synchronized (this) {
            indications.add(command);
        }
    }

    public synchronized void clear() {
        indications.clear();
    }


    public synchronized void send() {
        if (indications.size() > 0) {
            mIdle = false;
            // Example: with 3 entries nextInt(3) returns 0, 1 or 2, so the order is not insertion
            // order.
            final int i = mRandom.nextInt(indications.size());
            controller.sendCommand(indications.get(i));
        } else
            mIdle = true;
    }

    synchronized void removeMessage(Indication indication) {
        if (indications.contains(indication))
            indications.remove(indication);
    }


    synchronized void sendIfIdle() {
        if (mIdle) {
            send();
        }
    }


    public interface ReportsProcessing {
        void onIndicationPush(Indication indication);
    }

}
