/*
 * Links a transport (ICentral) to an outgoing command queue and a list of report handlers.
 * Outgoing indications pass through ReportsQ, whose thread writes their datagram bytes to the
 * central via sendToChannel. ReportBox is the central's read callback. onReceivedDatagram parses a
 * datagram and gives the report to each handler whose region matches. open starts the transport
 * before the queue, and close empties and stops the queue before closing the transport.
 */
package com.ut.eld.adapters.indiana;

import com.ut.eld.adapters.indiana.indication.Indication;
import com.ut.eld.adapters.indiana.iot.ICentral;
import com.ut.eld.adapters.indiana.reports.CreateReport;
import com.ut.eld.adapters.indiana.reports.Datagram;
import com.ut.eld.adapters.indiana.reports.Report;
import com.ut.eld.adapters.indiana.reports.ReportBox;
import com.ut.eld.adapters.indiana.workers.Worker;

import java.util.concurrent.CopyOnWriteArrayList;

public class Controller {

  /**
   * Copy-on-write lets the queue thread add and remove ack handlers while another thread iterates
   * them.
   */
  private final CopyOnWriteArrayList<Worker> mHandlers = new CopyOnWriteArrayList<>();
  private final ReportBox reportBox;
  private final ICentral central;

  private final ReportsQ mMessagesQueue;

  public Controller(ICentral central) {
    this.central = central;
    mMessagesQueue = new ReportsQ(this);
    reportBox = new ReportBox(this);
    this.central.setOnRead(reportBox);
  }

  public void setReceiver(Receiver receiver) {
    central.setReceiver(receiver);
  }

  public void sendCommand(Indication report) {
    mMessagesQueue.sendCommand(report);
  }

  public void open() {
    central.open();
    mMessagesQueue.start();
  }

  public void close() {
    mMessagesQueue.clear();
    mMessagesQueue.stop();
    central.close();
  }

  void sendToChannel(Indication report) {
    central.pushBytes(report.getDatagram().getBytes());
  }

  public void onReceivedDatagram(Datagram datagram) {
    Report report = CreateReport.create(datagram);
    // Datagrams that CreateReport cannot turn into a report are dropped silently.
    if (report == null) return;

    for (Worker worker : mHandlers) {
      if (worker.isWorkerRegion(report)) {
        worker.processReport(report);
      }
    }
  }

  public void addHandler(Worker controller) {
    mHandlers.add(controller);
  }

  public void removeHandler(Worker controller) {
    mHandlers.remove(controller);
  }

  public void setReconnectRate(long rate) {
    if (central != null) {
      central.setReconnectRate(rate);
    }
  }
}
