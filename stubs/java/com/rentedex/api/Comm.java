// Stand-in for the RenteDex adapter SDK transport com.rentedex.api.Comm (not in the first commit): the Bluetooth link to a RenteDex adapter, with no adapter behind it; a run decides whether it connects and feeds the packets it receives.
package com.rentedex.api;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * The adapter is not rebuilt. {@link #setAdapterInRange(String)} says which adapter (by id, its
 * Bluetooth address) can be reached; connect() succeeds when Bluetooth is on and that adapter is
 * the one RenteDex is bound to, or RenteDex is bound to none. Each packet given to
 * {@link #feed(byte[])} is then one packet received from the adapter (byte 0 the RenteDex.BFIDs
 * id), read by RenteDex's data thread in order. Every packet RenteDex sends is kept, in order,
 * for {@link #takeSent()}.
 * <p>
 * Link states go to the RenteDex handler as RenteDex expects them: the state is put in
 * RenteDex.ConnectionState on the handler's thread just before the handler reads it. connect()
 * reports Connecting, then AdapterConnected on success or NotConnected on failure; disconnect()
 * reports Disconnected.
 */
public abstract class Comm {

    /**
     * How often data of a request is sent by the adapter.
     */
    public enum RequestTypes {
        Always(0),
        OnceOnly(1),
        OnChange(2),
        OnInterval(3),
        Synchronized(4);

        private final int value;

        RequestTypes(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    private static final int MAX_SENT = 1000;
    private static volatile String adapterInRange;
    private static volatile Comm current;
    private static final List<byte[]> sent = new ArrayList<>();

    public volatile boolean isConnecting;
    public volatile boolean isConnected;
    public volatile boolean IsConnected;
    public volatile boolean cancelWait;
    public volatile int busyWait;
    public volatile int commTimeout;
    public volatile String adapterId = "";
    public String errorLocation = "";
    public String errorMessage = "";
    public Exception errorException;

    protected final Context context;
    private final Handler handler;
    private final ConcurrentLinkedQueue<byte[]> received = new ConcurrentLinkedQueue<>();
    private volatile long lastReceived = System.currentTimeMillis();

    protected Comm(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
    }

    // ########## the run's side ##########

    /**
     * The adapter a run puts in range, by id; null for none. The link to an adapter that leaves range drops
     * silently (its reads end), as a run's leftover link must not outlive it.
     */
    public static void setAdapterInRange(String adapterId) {
        adapterInRange = adapterId;
        Comm link = current;
        if (link != null && !link.adapterId.equalsIgnoreCase(String.valueOf(adapterId))) {
            link.close();
        }
    }

    /**
     * One packet from the adapter to the connected link.
     *
     * @return false when no link is connected.
     */
    public static boolean feed(byte[] packet) {
        Comm comm = current;
        if (comm == null || !comm.isConnected || packet == null) {
            return false;
        }
        comm.received.add(packet.clone());
        return true;
    }

    /**
     * The packets sent to the adapter since the last call, oldest first (at most the last 1000).
     */
    public static List<byte[]> takeSent() {
        synchronized (sent) {
            List<byte[]> packets = new ArrayList<>(sent);
            sent.clear();
            return packets;
        }
    }

    // ########## the link ##########

    public boolean connect() {
        if (isConnected) {
            return true;
        }
        cancelWait = false;
        isConnecting = true;
        report(ConnectionStates.Connecting);
        String target = adapterInRange;
        String boundTo = RenteDex.adapterId;
        boolean reachable = isBluetoothOn() && target != null
                && (boundTo == null || boundTo.isEmpty() || boundTo.equalsIgnoreCase(target));
        if (!reachable || cancelWait) {
            isConnecting = false;
            report(ConnectionStates.NotConnected);
            return false;
        }
        received.clear();
        busyWait = 0;
        adapterId = target;
        resetCommTimer();
        current = this;
        isConnected = true;
        IsConnected = true;
        isConnecting = false;
        report(ConnectionStates.AdapterConnected);
        return true;
    }

    /**
     * Closes the link and reports Disconnected, unless authentication has just failed.
     */
    public void disconnect(boolean resetRequested) {
        boolean wasUp = isConnected || isConnecting;
        close();
        if (wasUp && RenteDex.ConnectionState != ConnectionStates.NotAuthenticated) {
            report(ConnectionStates.Disconnected);
        }
    }

    /**
     * Closes the link without reporting.
     */
    public void closeConnection() {
        close();
    }

    public boolean canReconnect() {
        return isBluetoothOn();
    }

    // ########## receiving ##########

    public boolean hasData() {
        return !received.isEmpty();
    }

    /**
     * The next packet; empty when none is waiting, null once the link is closed.
     */
    public byte[] readData() {
        if (!isConnected) {
            return null;
        }
        byte[] packet = received.poll();
        if (packet == null) {
            return new byte[0];
        }
        resetCommTimer();
        return packet;
    }

    /**
     * Nothing to pull: fed packets are queued as they arrive.
     */
    public void poll() {
    }

    public void resetCommTimer() {
        lastReceived = System.currentTimeMillis();
    }

    /**
     * True when nothing has been received for commTimeout ms (0 turns the check off).
     */
    public boolean isCommTimedOut() {
        return commTimeout > 0 && System.currentTimeMillis() - lastReceived > commTimeout;
    }

    // ########## sending ##########

    public void send(byte[] data) {
        if (!isConnected || data == null) {
            return;
        }
        synchronized (sent) {
            sent.add(data.clone());
            if (sent.size() > MAX_SENT) {
                sent.remove(0);
            }
        }
    }

    public void sendData(byte[] data) {
        send(data);
    }

    public void sendCommand(RenteDex.BFIDs command) {
        send(new byte[]{(byte) command.getValue()});
    }

    /**
     * Each byte is one command id.
     */
    public void sendCommands(byte[] commands) {
        for (byte command : commands) {
            send(new byte[]{command});
        }
    }

    /**
     * Asks the adapter to drop every data request.
     */
    public void clearRequests() {
        sendCommand(RenteDex.BFIDs.ClearData);
    }

    /**
     * Synchronized for a synchronized method, OnChange and OnInterval as asked; an interval
     * request with no interval is sent once.
     */
    public RequestTypes getRequestType(int interval, RetrievalMethods method) {
        switch (method) {
            case Synchronized:
                return RequestTypes.Synchronized;
            case OnChange:
                return RequestTypes.OnChange;
            default:
                return getRequestType(interval);
        }
    }

    /**
     * OnInterval for a positive interval, otherwise OnceOnly.
     */
    public RequestTypes getRequestType(long interval) {
        return interval > 0 ? RequestTypes.OnInterval : RequestTypes.OnceOnly;
    }

    // ########## internals ##########

    private void close() {
        isConnecting = false;
        isConnected = false;
        IsConnected = false;
        received.clear();
        if (current == this) {
            current = null;
        }
    }

    private static boolean isBluetoothOn() {
        BluetoothAdapter bluetooth = BluetoothAdapter.getDefaultAdapter();
        return bluetooth != null && bluetooth.isEnabled();
    }

    private void report(final ConnectionStates state) {
        if (handler == null) {
            RenteDex.ConnectionState = state;
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                RenteDex.ConnectionState = state;
                handler.handleMessage(Message.obtain(handler));
            }
        });
    }
}
