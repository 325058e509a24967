/*
 * Background thread that sends queued indications one at a time through the Controller. For
 * indications needing an ack, it waits for one before taking the next. A temporary WorkerAck,
 * given the semaphore's release as its callback, is registered as a Controller handler for the
 * wait. setResult receives whether the release came within three one-second waits. Commands are
 * accepted only while running. After stop the loop exits at its next check, up to the 10-second
 * poll or the ack wait later.
 */
package com.ut.eld.adapters.indiana;

import com.ut.eld.adapters.indiana.indication.Indication;
import com.ut.eld.adapters.indiana.indication.IndicationAck;
import com.ut.eld.adapters.indiana.workers.WorkerAck;
import com.ut.eld.shared.Logger;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

public class ReportsQ implements Runnable {

  private Controller mController;

  private LinkedBlockingQueue<Indication> mMessagesToSend = new LinkedBlockingQueue<>();

  private volatile boolean mIsRunning = false;

  private Thread mThread;

  public ReportsQ(Controller controller) {
    mController = controller;
  }

  public void clear() {
    mMessagesToSend.clear();
  }

  public void sendCommand(Indication apdu) {
    try {
      // While stopped, commands are dropped without notice. put does not block on this unbounded
      // queue, so the catch covers interruption only.
      if (mIsRunning) {
        mMessagesToSend.put(apdu);
      }
    } catch (InterruptedException e) {
      e.printStackTrace();
    }
  }

  public void start() {
    synchronized (this) {
      mIsRunning = true;

      // A thread that has not yet exited keeps serving the queue; only one runs at a time.
      if (mThread == null) {
        mThread = new Thread(this, "ReportsQ");
        mThread.start();
      }
    }
  }

  /**
   * start sets the flag and checks mThread under the same lock that clears it here. A start racing
   * with exit therefore keeps this thread looping or spawns a new one, never neither.
   */
  private synchronized boolean keepRunning() {
    if (!mIsRunning) {
      mThread = null;
    }
    return mIsRunning;
  }

  public void stop() {
    mIsRunning = false;
  }

  @Override public void run() {
    while (keepRunning()) {
      WorkerAck workerAck = null;

      try {
        // The timeout lets the loop notice stop within 10 seconds when no commands arrive.
        Indication i = mMessagesToSend.poll(10, TimeUnit.SECONDS);
        if (i == null) continue;

        try {
          IndicationAck indicationAck = (IndicationAck) i;
          Logger.d("IndicationQ", "sending indication  " + (int) indicationAck.getReportType());
        } catch (ClassCastException ce) {
          Logger.d("IndicationQ", "sending indication  Cast Exception");
        }

        mController.sendToChannel(i);

        // Sends that need no ack count as successful once written.
        if (!i.needAck()) {
          i.setResult(true);
          continue;
        }

        boolean result = false;

        Semaphore semaphore = new Semaphore(0);
        workerAck = new WorkerAck(i, semaphore::release);
        mController.addHandler(workerAck);

        // An ack at 2.5 seconds succeeds on the third wait; one at 3.5 seconds gives false. stop
        // cuts the wait short.
        int counter = 3; // tries count
        while (mIsRunning && !result && counter > 0) {
          result = semaphore.tryAcquire(1, TimeUnit.SECONDS);
          counter--;
        }
        // Removed on every path, including the catches below, so stale ack handlers do not keep
        // matching later reports.
        mController.removeHandler(workerAck);

        i.setResult(result);
      } catch (IllegalStateException e) {
        e.printStackTrace();
        if (workerAck != null) mController.removeHandler(workerAck);
      } catch (InterruptedException e) {
        e.printStackTrace();
        if (workerAck != null) mController.removeHandler(workerAck);
      }
    }
  }
}
