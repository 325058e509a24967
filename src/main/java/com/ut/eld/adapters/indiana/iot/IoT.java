/*
 * Drives one telematics adapter link: it opens the link through a Controller, registers report
 * handlers that timestamp readings and pass engine, speed, odometer, engine-hour and VIN data to a
 * Stats listener, and queues startup requests on an IoTQ. enable() sets up the J1939 path and
 * enableOBD2() the OBD2 path, and each acts only from Disconnected. disable() tears everything
 * down so either one can run again. A single-thread scheduler runs mCheckTamper every ten seconds;
 * it demotes the state to Reconnecting after a minute of silence and re-queues requests whose
 * replies have gone stale. Handlers, status callbacks and scheduler threads all share the state
 * and timestamp fields, and state changes mostly go through the object monitor.
 */
package com.ut.eld.adapters.indiana.iot;

import android.app.Application;

import com.ut.eld.adapters.indiana.Controller;
import com.ut.eld.adapters.indiana.FutureCallback;
import com.ut.eld.adapters.indiana.Receiver;
import com.ut.eld.adapters.indiana.consts.Resolution;
import com.ut.eld.adapters.indiana.indication.Indication;
import com.ut.eld.adapters.indiana.indication.IndicationAddRqDigitalOdometer;
import com.ut.eld.adapters.indiana.indication.IndicationLogDiscard;
import com.ut.eld.adapters.indiana.indication.IndicationRIn;
import com.ut.eld.adapters.indiana.indication.IndicationRqLog;
import com.ut.eld.adapters.indiana.indication.IndicationRqLogCount;
import com.ut.eld.adapters.indiana.indication.J1587.IndicationBRqDistanceJ1587;
import com.ut.eld.adapters.indiana.indication.J1587.IndicationBRqEngineHrsJ1587;
import com.ut.eld.adapters.indiana.indication.J1587.IndicationBRqRPMJ1587;
import com.ut.eld.adapters.indiana.indication.J1587.IndicationBRqSpeedJ1587;
import com.ut.eld.adapters.indiana.indication.J1939.IndicationAddFDistanceJ1939;
import com.ut.eld.adapters.indiana.indication.J1939.IndicationAddFJ1939;
import com.ut.eld.adapters.indiana.indication.J1939.IndicationAddFVINJ1939;
import com.ut.eld.adapters.indiana.indication.J1939.IndicationBRqEngineHrsJ1939;
import com.ut.eld.adapters.indiana.indication.J1939.IndicationBRqVINJ1939;
import com.ut.eld.adapters.indiana.indication.obd2.IndicationAddTxObd2;
import com.ut.eld.adapters.indiana.indication.obd2.IndicationRqObd2Vin;
import com.ut.eld.adapters.indiana.reports.Report;
import com.ut.eld.adapters.indiana.reports.ReportUtils;
import com.ut.eld.adapters.indiana.workers.J1939.WorkerDistanceJ1939;
import com.ut.eld.adapters.indiana.workers.J1939.WorkerEngineHrsJ1939;
import com.ut.eld.adapters.indiana.workers.J1939.WorkerTxJ1939;
import com.ut.eld.adapters.indiana.workers.J1939.WorkerVin1939;
import com.ut.eld.adapters.indiana.workers.Worker;
import com.ut.eld.adapters.indiana.workers.WorkerLogCount;
import com.ut.eld.adapters.indiana.workers.WorkerTxObd2;
import com.ut.eld.shared.Logger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class IoT {
    /**
     * True when assertions are off for this class; enable() and enableOBD2() run their null check
     * on the central only when assertions are on.
     */
    private static final boolean assertionsDisabled = !IoT.class.desiredAssertionStatus();
    /**
     * Checked in processTimeAndMessage only inside its over-60-second branch, so a signal that
     * stale gets onFailure as well as onError.
     */
    private static final long CRITICAL_DELAY = 30000;
    /**
     * In seconds, because the tamper check is scheduled with TimeUnit.SECONDS; the other delays
     * are milliseconds.
     */
    private static final long DELAY = 10;
    /**
     * Age past which a signal gets onWarning, and past which a stalled batch request is re-queued.
     */
    private static final long LOW_DELAY = 15000;
    /**
     * Silence longer than this, measured from mLastMessageTime, moves a Connected adapter to
     * Reconnecting.
     */
    private static final long MAX_DELAY = 60000;
    /**
     * Pause between the OBD2 requests of one polling round.
     */
    private static final long REQUEST_DELAY = 3000;
    private ArrayList<IoTLogRecords> tLogRecords;
    private Controller controller;
    private final Application mContext;
    private final String mBleDeviceAddress;
    private IoType mChannelType;

    /**
     * Static, so every IoT instance shares it; enableOBD2 clears it and the first polling round
     * sets it after sending the odometer set request.
     */
    private static boolean mIsDigitalOdometerSet = false;



    /**
     * Per-signal reception times in milliseconds; they stay zero until initLastMessageTime or a
     * handler fills them, and the tamper check grades each one by age.
     */
    private long mLastOdometerTime;
    private long mLastEngineTime;
    private long mLastEngineHoursTime;
    private long mLastSpeedTime;
    /**
     * Volatile because the tamper thread reads it before taking the lock; every report refreshes
     * it.
     */
    private volatile long mLastMessageTime;
    private volatile Stats stats;
    /**
     * Goes Disconnected to Connecting in enable, to Connected on connect or on any report while
     * Reconnecting, and back to Reconnecting on silence or when the central reports pending.
     */
    private volatile StateAdapter stateAdapter = StateAdapter.Disconnected;
    private volatile IoTQ mQueue;
    private final IndicationBRqDistanceJ1587 mDistanceJ1587Message = new IndicationBRqDistanceJ1587(null);
    private final IndicationAddFDistanceJ1939 mDistanceMessage = new IndicationAddFDistanceJ1939(null);
    private Indication mEldBatchRequest = new IndicationRqLog();
    private Indication indicationDiscardLog = new IndicationLogDiscard();// not in use



    private final IndicationRIn mEldLoginCommandRequest = new IndicationRIn();
    /**
     * These filter messages are re-queued when their signal goes stale; the tamper check pairs
     * 65253 with engine hours and 61444 with RPM, and 65265 further down with speed.
     */
    private final IndicationAddFJ1939 mEngineHoursFilterMessage = new IndicationAddFJ1939((byte) 0, 65253, null);
    private final IndicationBRqEngineHrsJ1587 mEngineHoursJ1587Message = new IndicationBRqEngineHrsJ1587(null);
    private Indication mEngineHoursRequestMessage = new IndicationBRqEngineHrsJ1939(null, true);
    private final IndicationAddFJ1939 mEngineMessage = new IndicationAddFJ1939((byte) 0, 61444, null);

    private boolean mIsAOBRD = false;
    private long mLastUnIdentifiedBatchRecievedTime = 0;
    private final IndicationBRqRPMJ1587 mRPM1587Message = new IndicationBRqRPMJ1587(null);
    private volatile Receiver mLogger;
    /**
     * Handed to each new Controller; 30 seconds.
     */
    private long mReconnectRate = 30 * 1000;

    private long mUnIdentifiedStartTime;
    /**
     * Latest value from the log-count reply; stays -1 until one arrives.
     */
    private int mRecordsCount = -1;
    private Indication mRecordsCountRequest = new IndicationRqLogCount();

    private final IndicationBRqSpeedJ1587 mSpeedJ1587Message = new IndicationBRqSpeedJ1587(null);
    private final IndicationAddFJ1939 mSpeedMessage = new IndicationAddFJ1939((byte) 0, 65265, null);
    /**
     * onConnect acts only while Connecting, so a repeated connect, or one that arrives after
     * disable, changes nothing.
     */
    private IoTStatus mStatusCallback = new IoTStatus() {
        public void onConnect() {
            synchronized (IoT.this) {
                if (IoT.this.stateAdapter == StateAdapter.Connecting) {
                    // Empty timestamps get filled before the freshness checks start, so the first
                    // check does not grade a signal against time zero.
                    IoT.this.initLastMessageTime();
                    IoT.this.mLastMessageTime = System.currentTimeMillis();
                    IoT.this.stateAdapter = StateAdapter.Connected;
                    if (IoT.this.stats != null) {
                        IoT.this.stats.notifyNewState(IoT.this.stateAdapter);
                    }
                    // Starts sending what enable queued while the link was still opening.
                    IoT.this.mQueue.send();
                }
            }
        }

        public void onPending() {
            // While Reconnecting, the tamper check re-queues nothing until a report or a connect
            // brings the state back to Connected.
            IoT.this.stateAdapter = StateAdapter.Reconnecting;
            if (IoT.this.stats != null) {
                IoT.this.stats.notifyNewState(IoT.this.stateAdapter);
            }
        }

        public void onFound(boolean found) {
            if (IoT.this.stats != null) {
                IoT.this.stats.notifyFoundState(found);
            }
        }
    };

    private final IndicationAddFVINJ1939 mVinFilterMessage = new IndicationAddFVINJ1939(null);
    private final IndicationBRqVINJ1939 mVinMessage = new IndicationBRqVINJ1939(null);
    /**
     * The tamper check re-queues the count request while this is REQ_COUNT and the batch request
     * while it is BATCH_PROCESSING; the count reply sets REQ_COUNT_SUCCESS.
     */
    private UnIdentifiedProcessStates uniIdentifiedCurrentState = UnIdentifiedProcessStates.REQ_COUNT;

    private enum UnIdentifiedProcessStates {
        REQ_COUNT,
        REQ_COUNT_SUCCESS,
        BATCH_PROCESSING,
        BATCH_PROCESS_COMPLETED,
    }





    private double mLastOdometerValue;
    private long mLastEngineHoursValue;
    /**
     * Runs mCheckTamper, while mRequestsScheduler runs the OBD2 polling rounds; disable shuts down
     * and nulls both.
     */
    private ScheduledExecutorService mScheduler;
    private ScheduledExecutorService mRequestsScheduler;
    /**
     * Set by enable or enableOBD2; when true, the tamper check skips the J1939 freshness checks.
     */
    private boolean mIsObd2 = false;

    public IoT(Application context, String bleDeviceAddress, Stats statsCallback, IoType type, boolean isAOBRD) {
        this.mContext = context;
        this.mBleDeviceAddress = bleDeviceAddress;
        this.stats = statsCallback;
        this.mChannelType = type;
        this.mIsAOBRD = isAOBRD;
    }

    /**
     * Replaces only zero timestamps with now, so values from an earlier link survive a reconnect,
     * and a first check right after connecting grades a signal as fresh instead of decades old.
     */
    private void initLastMessageTime() {
        if (this.mLastEngineTime == 0) {
            this.mLastEngineTime = System.currentTimeMillis();
        }
        if (this.mLastSpeedTime == 0) {
            this.mLastSpeedTime = System.currentTimeMillis();
        }
        if (this.mLastOdometerTime == 0) {
            this.mLastOdometerTime = System.currentTimeMillis();
        }
        if (this.mLastEngineHoursTime == 0) {
            this.mLastEngineHoursTime = System.currentTimeMillis();
        }
        if (mUnIdentifiedStartTime == 0) {
            mUnIdentifiedStartTime = System.currentTimeMillis();
        }
    }

    /**
     * Takes effect at the next enable or enableOBD2, which hands it to the new Controller.
     */
    public void setLogger(Receiver receiver) {
        this.mLogger = receiver;
    }

    /**
     * Runs every DELAY seconds on mScheduler. Example: if the last report came 70 s ago while
     * Connected, the first block switches to Reconnecting, and the second block then re-queues
     * nothing because it acts only when Connected.
     */
    private Runnable mCheckTamper = () -> {
        if (System.currentTimeMillis() - IoT.this.mLastMessageTime > MAX_DELAY) {
            synchronized (IoT.this) {
                if (IoT.this.stateAdapter == StateAdapter.Connected) {
                    IoT.this.stateAdapter = StateAdapter.Reconnecting;
                    if (IoT.this.stats != null) {
                        IoT.this.stats.notifyNewState(IoT.this.stateAdapter);
                    }
                }
            }
        }

        synchronized (IoT.this) {
        if (IoT.this.stateAdapter == StateAdapter.Connected) {
            // The count is requested again on every check until its reply changes the state; AOBRD
            // adapters never get it.
            if (uniIdentifiedCurrentState == UnIdentifiedProcessStates.REQ_COUNT && !IoT.this.mIsAOBRD) {
                IoT.this.mQueue.removeMessage(mRecordsCountRequest);
                IoT.this.mQueue.addMessage(mRecordsCountRequest);
            }
            // A batch request is resent only after more than LOW_DELAY without a batch, for
            // example 16 s after the last one.
            if (uniIdentifiedCurrentState == UnIdentifiedProcessStates.BATCH_PROCESSING && System.currentTimeMillis() - mLastUnIdentifiedBatchRecievedTime > LOW_DELAY) {
                IoT.this.mQueue.removeMessage(mEldBatchRequest);
                IoT.this.mQueue.addMessage(mEldBatchRequest);
            }

            // OBD2 readings are polled by mRequestsScheduler, so only J1939 signals are graded
            // here.
            if (!IoT.this.mIsObd2) {
                IoT.this.initLastMessageTime();
                IoT.this.processTimeAndMessage(IoT.this.mLastOdometerTime, IoT.this.mDistanceMessage, EStats.ODOMETER);
                IoT.this.processTimeAndMessage(IoT.this.mLastEngineTime, IoT.this.mEngineMessage, EStats.RPM);
                IoT.this.processTimeAndMessage(IoT.this.mLastSpeedTime, IoT.this.mSpeedMessage, EStats.SPEED);
                IoT.this.processTimeAndMessage(IoT.this.mLastEngineHoursTime, IoT.this.mEngineHoursFilterMessage, EStats.ENGINE_HOURS);
            }

            // Pushes out any messages the checks above re-queued.
            IoT.this.mQueue.sendIfIdle();
        }
        }
    };

    /**
     * Grades one signal by its age. At 10 s it gets onGood, at 20 s onWarning, and at 65 s
     * onError, a re-queued filter message and then onFailure, because CRITICAL_DELAY is below the
     * 60 s bound.
     */
    private void processTimeAndMessage(long lastTime, Indication message, EStats currentState) {
        if (System.currentTimeMillis() - lastTime > 60000) {
            if (IoT.this.stats != null) {
                IoT.this.stats.onError(currentState);
            }
            IoT.this.mQueue.removeMessage(message);
            IoT.this.mQueue.addMessage(message);
            if (System.currentTimeMillis() - lastTime > CRITICAL_DELAY && IoT.this.stats != null) {
                IoT.this.stats.onFailure(currentState);
            }
        } else if (System.currentTimeMillis() - lastTime > LOW_DELAY) {
            if (IoT.this.stats != null) {
                IoT.this.stats.onWarning(currentState);
            }
        } else if (IoT.this.stats != null) {
            IoT.this.stats.onGood(currentState);
        }
    }

    /**
     * Acts only from Disconnected, so a second call while connecting or connected is ignored;
     * disable must run first.
     */
    public synchronized void enable() {
        if (this.stateAdapter == StateAdapter.Disconnected) {
            this.stateAdapter = StateAdapter.Connecting;
            if (this.stats != null) {
                this.stats.notifyNewState(this.stateAdapter);
            }
            ICentral central = CreateCentral.getCentral(mChannelType, mContext, mBleDeviceAddress);
            if (!assertionsDisabled && central == null) {
                throw new AssertionError();
            }
            central.setStatusCallback(mStatusCallback);
            controller = new Controller(central);
            controller.setReconnectRate(mReconnectRate);
            controller.setReceiver(mLogger);
            controller.open();
            this.mIsObd2 = false;
            setupHandlers();
            mScheduler = Executors.newSingleThreadScheduledExecutor();
            // The first tamper check comes after DELAY seconds, and each later one DELAY seconds
            // after the previous run ends.
            mScheduler.scheduleWithFixedDelay(mCheckTamper, DELAY, DELAY, TimeUnit.SECONDS);
            // The completion callback queues the VIN request only after the queue reports the VIN
            // filter message handled, so the filter always goes out first.
            this.mQueue = new IoTQ(controller, indication -> {
                if (indication == mVinFilterMessage) {
                    IoT.this.mQueue.addMessage(mVinMessage);
                }
            });
            // Login is queued first; the log-count request is left out for AOBRD, as in the tamper
            // check.
            this.mQueue.addMessage(this.mEldLoginCommandRequest);
            if (!mIsAOBRD) {
                this.mQueue.addMessage(this.mRecordsCountRequest);
            }
            this.mQueue.addMessage(this.mSpeedMessage);
            this.mQueue.addMessage(this.mEngineMessage);
            this.mQueue.addMessage(this.mDistanceMessage);
            this.mQueue.addMessage(this.mVinFilterMessage);
            this.mQueue.addMessage(this.mEngineHoursRequestMessage);
            this.mQueue.addMessage(this.mEngineHoursFilterMessage);
        }
    }

    private void setupHandlers() {
        // Distance is scaled by Resolution.DistancePerBitLow before it reaches stats, and each
        // reading refreshes the odometer timestamp even when stats is null.
        controller.addHandler(new WorkerDistanceJ1939((WorkerDistanceJ1939.Callback) new WorkerDistanceJ1939.Callback() {
            @Override
            public void onDistance(long distance, long sender) {
                IoT.this.mLastOdometerTime = System.currentTimeMillis();
                if (IoT.this.stats != null) {
                    IoT.this.stats.onOdometer(Resolution.DistancePerBitLow * (distance * 1.0));
                    IoT.this.stats.onOdometerRaw(Resolution.DistancePerBitLow * (distance * 1.0), (sender * ((double) Resolution.DistancePerBitLow)), false);
                }
            }

            @Override
            public void onDistanceHigh(long distance, long sender) {
            }
        }));

        // Passes the sender along with the VIN bytes, unchanged.
        controller.addHandler(new WorkerVin1939((sender, vinNumber) -> {
            if (IoT.this.stats != null) {
                IoT.this.stats.onVIN(sender, vinNumber);
            }
        }));

        // Raw J1939 frames; only the speed and RPM PGNs that the filters request are acted on.
        controller.addHandler(new WorkerTxJ1939((priority, pgn, flags, sender, address, words) -> {
            if (pgn == 65265) {
                IoT.this.mLastSpeedTime = System.currentTimeMillis();
                // A speed word of 65535 is skipped, but the speed timestamp is still refreshed.
                if (IoT.this.stats != null && ReportUtils.bytesToWord(Byte.valueOf(words[2]), Byte.valueOf(words[1])) != 65535) {
                    IoT.this.stats.onVelocity((((double) ReportUtils.bytesToWord(words[2], words[1])) * 1.0 * ((double) Resolution.SpeedPerBit)));
                }
            }
            if (pgn == 61444) {
                // RPM is the little-endian word in words[3..4] times 0.125. Example: words[3]=0x40
                // and words[4]=0x1F give 8000 raw and 1000.0 rpm, so onEngine(true). Readings of
                // 8000 rpm or more are dropped, and 500 rpm or less report the engine off.
                int rpm2 = words[3] & 255;
                IoT.this.mLastEngineTime = System.currentTimeMillis();
                if (IoT.this.stats != null) {
                    rpm2 |= (words[4] << 8) & 65280;
                    double rpm1 = rpm2*0.125;
                    Logger.d("INDIANA_POWER", "RPM: "+ rpm1);
                    if (rpm1<8000) {
                        Logger.logToFilePowerStatus("INDIANA", "J1939: rpm = " + (Object) rpm1 + " engine on " + (rpm1 > 500));
                        IoT.this.stats.onEngine( (rpm1  > 500.0F) ? true : false );
                    }
                }
            }
        }));

        // Matches every report, so any traffic refreshes mLastMessageTime and brings a
        // Reconnecting adapter back to Connected.
        this.controller.addHandler(new Worker() {
            @Override
            public boolean isWorkerRegion(Report report) {
                return true;
            }

            @Override
            public void processReport(Report report) {
                synchronized (IoT.this) {
                    if (IoT.this.stateAdapter == StateAdapter.Reconnecting) {
                        IoT.this.stateAdapter = StateAdapter.Connected;
                        if (IoT.this.stats != null) {
                            IoT.this.stats.notifyNewState(IoT.this.stateAdapter);
                        }
                    }
                    IoT.this.mLastMessageTime = System.currentTimeMillis();
                }
            }
        });

        // Refreshes the engine-hours timestamp that the tamper check grades.
        controller.addHandler(new WorkerEngineHrsJ1939(engineHours -> {
            IoT.this.mLastEngineHoursTime = System.currentTimeMillis();
            if (IoT.this.stats != null) {
                IoT.this.stats.onEngineHours(engineHours);
            }
        }));

        // The count reply ends the count requests that the tamper check repeats.
        controller.addHandler(new WorkerLogCount() {
            @Override
            public void onRecCount(int count) {
                synchronized (IoT.this) {
                    IoT.this.mRecordsCount = count;
                    IoT.this.uniIdentifiedCurrentState = UnIdentifiedProcessStates.REQ_COUNT_SUCCESS;
                }
            }
        });
    }

    /**
     * Works in any state and can be called twice, since each step is null-checked; the final
     * Disconnected state lets enable or enableOBD2 run again.
     */
    public synchronized void disable() {
        if (this.controller != null) {
            this.controller.close();
        }
        this.stateAdapter = StateAdapter.Disconnected;
        if (this.stats != null) {
            this.stats.notifyNewState(this.stateAdapter);
        }
        this.controller = null;
        if (this.mScheduler != null) {
            // shutdown lets a running task finish, so a polling round caught in its sleeps still
            // makes its remaining calls, and getParam ignores them once controller is null.
            this.mScheduler.shutdown();
            this.mScheduler = null;
        }
        if (this.mRequestsScheduler != null) {
            this.mRequestsScheduler.shutdown();
            this.mRequestsScheduler = null;
        }
        if (this.mQueue != null) {
            this.mQueue.clear();
            this.mQueue = null;
        }
    }

    /**
     * Same setup as enable but with OBD2 handlers and polling. Only login and a VIN request are
     * queued, and the digital odometer set request goes straight to the controller before the
     * queue exists.
     */
    public synchronized void enableOBD2() {
        if (this.stateAdapter == StateAdapter.Disconnected) {
            this.stateAdapter = StateAdapter.Connecting;
            if (this.stats != null) {
                this.stats.notifyNewState(this.stateAdapter);
            }
            ICentral central = CreateCentral.getCentral(mChannelType, mContext, mBleDeviceAddress);
            if (!assertionsDisabled && central == null) {
                throw new AssertionError();
            }
            central.setStatusCallback(mStatusCallback);
            controller = new Controller(central);
            controller.setReconnectRate(mReconnectRate);
            controller.setReceiver(mLogger);
            controller.open();
            mIsDigitalOdometerSet = false;
            this.mIsObd2 = true;
            setupObd2Handlers();
            sendDigitalOdometerSetRequest();
            mScheduler = Executors.newSingleThreadScheduledExecutor();
            mScheduler.scheduleWithFixedDelay(mCheckTamper, DELAY, DELAY, TimeUnit.SECONDS);
            this.mQueue = new IoTQ(controller, null);
            this.mQueue.addMessage(this.mEldLoginCommandRequest);
            this.mQueue.addMessage(new IndicationRqObd2Vin());
        }
    }

    private void setupObd2Handlers() {
        controller.addHandler(getObd2Handler());

        controller.addHandler(new Worker() {
            @Override
            public boolean isWorkerRegion(Report report) {
                return true;
            }

            @Override
            public void processReport(Report report) {
                synchronized (IoT.this) {
                    if (IoT.this.stateAdapter == StateAdapter.Reconnecting) {
                        IoT.this.stateAdapter = StateAdapter.Connected;
                        if (IoT.this.stats != null) {
                            IoT.this.stats.notifyNewState(IoT.this.stateAdapter);
                        }
                    }
                    IoT.this.mLastMessageTime = System.currentTimeMillis();
                }
            }
        });
        // Polling starts 10 s after setup and repeats 16 s after each round ends. A round has
        // three REQUEST_DELAY pauses, about 9 s, so rounds start roughly every 25 s.
        mRequestsScheduler = Executors.newSingleThreadScheduledExecutor();
        mRequestsScheduler.scheduleWithFixedDelay(getRequestsGroup(), 10000, 16000, TimeUnit.MILLISECONDS);
    }

    /**
     * Decodes OBD2 replies by data[0], the same code the getters send: 12 for RPM, 13 for speed,
     * 31 for engine hours, 46 for odometer and 2 for VIN.
     */
    Worker getObd2Handler() {
        return new WorkerTxObd2((workers, sender, address, type, flags, data) -> {
            if (data[0] == 12) {
                // Integer arithmetic: bytes 0x1A and 0xF8 give 6904 / 4 = 1726 rpm, so the engine
                // is on. Below 550 reports off, and 8000 or more is dropped.
                float rpm3 = ((data[1] & 255)*256 + (data[2] & 255))/4;
                Logger.logToFilePowerStatus("INDIANA",  "DBD2: rpm = " + (Object)rpm3 + " engine on " + (rpm3 > 550 && rpm3 < 8000));
                if (rpm3<8000) {
                    IoT.this.stats.onEngine( (rpm3  > 550.0F) ? true : false );
                }
            } else if (data[0] == 13) {
                IoT.this.stats.onVelocity((float) ((int) (data[1] & 255)));
            } else if (data[0] == 31) {
                // The word counts seconds; bytes 0x0E and 0x10 give 3600 / 3600.0 = 1.0 hour.
                IoT.this.stats.onEngineHours((((data[1] & 255) * 256)
                        + (data[2] & 255)) / 3600.0d);
            } else if (data[0] == 46) {
                // Passed on as the raw two-byte word, with no scaling.
                IoT.this.stats.onOdometer((double) (((data[1] & 255) * 256) + (data[2] & 255)));
            } else if (data[0] == 2) {
                // Needs at least three bytes. The copy drops the first two bytes and the last one,
                // so a three-byte reply yields an empty VIN array.
                if (data.length - 1 >= 2) {
                    byte[] vbArr = Arrays.copyOfRange(data, 2,  data.length - 1);
                    IoT.this.stats.onVIN(address, vbArr);
                }
            }
        });
    }

    /**
     * The first round sends the odometer set request instead of an odometer read and sets the
     * shared flag, so later rounds read the odometer.
     */
    Runnable getRequestsGroup() {
        return () -> {
            IoT.this.getRPM();
            IoT.this.safeSleep(REQUEST_DELAY);
            IoT.this.getEngineHours();
            IoT.this.safeSleep(REQUEST_DELAY);
            if (IoT.mIsDigitalOdometerSet) {
                IoT.this.getOdometer();
                IoT.this.safeSleep(REQUEST_DELAY);
            } else {
                IoT.this.sendDigitalOdometerSetRequest();
                IoT.mIsDigitalOdometerSet = true;
                IoT.this.safeSleep(REQUEST_DELAY);
            }
            IoT.this.getVin();
        };
    }

    void getRPM() {
        getParam(new byte[]{1, 12});
    }

    /**
     * Results are ignored, and replies come back through the WorkerTxObd2 handler; once disable
     * has nulled controller, nothing is sent.
     */
    void getParam(byte[] params) {
        if (controller != null) {
            controller.sendCommand(new IndicationAddTxObd2((byte) 0, (byte) 51, (byte) -15, (byte) 6, (byte) -37, params, new FutureCallback<Boolean>() {
                @Override
                public void onError(Throwable t) {

                }

                @Override
                public void onResult(Boolean result) {
                }
            }));
        }
    }

    /**
     * An interruption is swallowed, and the round goes on with its next request.
     */
    void safeSleep(long milisAmount) {
        try {
            Thread.sleep(milisAmount);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    void getEngineHours() {
        getParam(new byte[]{1, 31});
    }

    void getSpeed() {
        getParam(new byte[]{1, 13});
    }

    void getOdometer() {
        getParam(new byte[]{1, 46});
    }

    void getVin() {
        getParam(new byte[]{9, 2});
    }


    /**
     * Sends mLastOdometerValue straight to the controller, bypassing the queue.
     */
    void sendDigitalOdometerSetRequest() {
        if (controller != null) {
            controller.sendCommand(new IndicationAddRqDigitalOdometer(this.mLastOdometerValue));
        }
    }


    /**
     * Packs the four bytes starting at order big-endian into an int before widening. {0,0,1,0}
     * gives 256.0, and a first byte of 0x80 or more gives a negative value.
     */
    private double msbbufto24(byte[] words, int order) {
        return (double) (
                ((((((words[order] & 0xFF) << 8) | (words[order + 1] & 0xff)) << 8) |
                        (words[order + 2] & 0xff)) << 8) | (words[order + 3] & 0xff));
    }


}
