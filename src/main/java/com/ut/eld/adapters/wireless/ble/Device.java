/*
 * Keeps one GATT connection to a BLE device and runs its reads, writes and notification-descriptor
 * writes one at a time through a queue. connect opens the link with DeviceCallback. Once the link
 * is up, the callback refreshes the cache and discovers services, queues notification enables and
 * reads for characteristics that have a debug name, and then reports the device as connected.
 * pushAction queues work and groups listeners by PairedKey (action type plus characteristic UUID).
 * execute moves the queue head into currentAction and waits until a GATT callback or a delayed
 * runnable calls fireCompletion or fireFailure, which notify that key's listeners, clear
 * currentAction and start the next action. The queue, the listener map and currentAction are all
 * guarded by the groupedActionListeners monitor, and disconnect drops all pending work.
 */
package com.ut.eld.adapters.wireless.ble;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.util.Log;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.UUID;

public class Device  {
    private final static String LOG_TAG = "Device";
    /**
     * Action type codes stored in PairedKey. Descriptor actions jump to the front of the queue,
     * and write actions are never merged with a pending action on the same key.
     */
    private final static int ACTION_TYPE_READ = 0;
    private final static int ACTION_TYPE_WRITE = 1;
    private final static int ACTION_TYPE_DESCRIPTOR = 2;

    /**
     * Pending actions in run order. execute always takes the head, and BUSY retries and descriptor
     * writes are put back at the head.
     */
    private final LinkedList<ServiceAction> actionQueue = new LinkedList<>();
    /**
     * Listener groups per key, kept in insertion order. A key is present only while an action
     * pushed with a listener is pending. This map's monitor also guards actionQueue and
     * currentAction.
     */
    private final HashMap<PairedKey, LinkedList<ServiceActionListener>> groupedActionListeners = new LinkedHashMap<>();

    /**
     * Non-null means isConnected() is true. It is set by connect and cleared by disconnect, and it
     * is read from callback and handler threads, hence volatile.
     */
    volatile BluetoothGatt gateway;

    BluetoothDevice device;
    /**
     * The action whose operation has started and is awaiting its callback. While it is non-null,
     * execute starts nothing else.
     */
    private volatile ServiceAction currentAction = null;
    @NonNull
    private DeviceListener listener;
    /**
     * While true, a STATE_DISCONNECTED event is ignored instead of tearing down the device.
     * connect resets it to false.
     */
    private boolean resetToUpdate = false;
    private Context context;
    /**
     * Delay in milliseconds for retrying a BUSY action and for completing a write-without-response
     * that gets no callback.
     */
    private int connectionTimeout = 50;
    /**
     * Optional second GATT callback that receives a copy of every event DeviceCallback handles.
     * disconnect clears it.
     */
    private BluetoothGattCallback updaterListener = null;

    /**
     * Background thread whose handler runs the delayed retries and the delayed write completions.
     */
    private HandlerThread mThread;
    private Handler mHandler;

    /**
     * Starts the worker thread right away, so mHandler can be used as soon as the object exists.
     */
    Device(Context context, BluetoothDevice device, @NonNull DeviceListener listener) {
        this.device = device;
        this.context = context;
        this.listener = listener;

        mThread = new HandlerThread("ELDDeviceThread", android.os.Process.THREAD_PRIORITY_BACKGROUND);
        mThread.start();

        Looper looper = mThread.getLooper();
        mHandler = new Handler(looper);
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();

        mHandler = null;
        mThread.quit();
        mThread.interrupt();
        mThread = null;
    }

    /**
     * Calls disconnect first so that any earlier GATT is closed and its queue dropped before a new
     * one is opened. autoConnect false asks for a direct connection attempt.
     */
    public void connect() {
        Log.d(LOG_TAG, "connect to " + device.getName() + ":" + device.getAddress());
        disconnect();
        resetToUpdate = false;
        gateway = device.connectGatt(context, false, new DeviceCallback());
    }

    /**
     * Clears the internal cache and forces a refresh of the services from the
     * remote device.
     */
    private boolean refreshDeviceCache(BluetoothGatt gatt) {
        Log.d(LOG_TAG, "refreshDeviceCache");
        if (gatt == null) {
            Log.d(LOG_TAG, "gatt is null");
            return false;
        }
        try {
            BluetoothGatt localBluetoothGatt = gatt;
            Method localMethod = localBluetoothGatt.getClass().getMethod("refresh");

            if (localMethod != null) {
                boolean bool = ((Boolean) localMethod.invoke(localBluetoothGatt)).booleanValue();
                Log.d(LOG_TAG, "refreshDeviceCache success");
                return bool;
            }
        } catch (Exception localException) {
            Log.e(LOG_TAG, "An exception occurred while refreshing device", localException);
        }
        return false;
    }

    /**
     * Shows only whether a gateway object is held, not whether the link is up. It is true from
     * connect until disconnect, even before the connection succeeds.
     */
    public boolean isConnected() {
        return gateway != null;
    }

    /**
     * Closes the GATT and clears the queue, the listeners and currentAction under the lock.
     * Pending listeners are dropped without onError being called.
     */
    public void disconnect() {
        synchronized (groupedActionListeners) {
            if (isConnected()) {
                try {
                    Log.d(LOG_TAG, "disconnect");
                    gateway.disconnect();
                    gateway.close();
                    gateway = null;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            reset();
            updaterListener = null;
        }
    }

    public void reset() {
        synchronized (groupedActionListeners) {
            actionQueue.clear();
            groupedActionListeners.clear();
            currentAction = null;
        }
    }

    private void disconnectWithNotification() {
        disconnect();
        listener.onDeviceDisconnected();
    }

    /**
     * Starts at most one action. It returns at once when disconnected, when an action is already
     * in flight, or when the queue is empty.
     */
    private void execute() {
        synchronized (groupedActionListeners) {
            if (!isConnected())
                return;

            if (currentAction != null)
                return;

            currentAction = actionQueue.pollFirst();
            if (currentAction == null)
                return;

            Log.d(LOG_TAG, "Will execute " + currentAction.getPairedKey());

            ServiceAction.State state;

            try {
                // An exception here is treated as a lost link: the device is disconnected and the
                // listener is told.
                state = currentAction.execute(gateway);
            } catch (Exception ex) {
                Log.e(LOG_TAG, "Failed to execute action: " + currentAction, ex);
                disconnectWithNotification();
                Log.d(LOG_TAG, "synchronized.Failed to execute action: > return");
                return;
            }

            switch (state) {
                // The operation has started, so currentAction stays set until a callback or
                // delayed runnable clears it through fireCompletion or fireFailure.
                case SUCCESS:
                    Log.d(LOG_TAG, "Success " + currentAction.getPairedKey());
                    Log.d(LOG_TAG, "synchronized.execute: state Success: > return");
                    return;
                case BUSY: // push current action to the beginning of action queue, will retry later
                    actionQueue.addFirst(currentAction);
                    Log.d(LOG_TAG, "Device is busy, try later " + currentAction.getPairedKey());
                    currentAction = null;
                    // The retry runs on the worker thread after connectionTimeout ms and skips the
                    // call if the device disconnected meanwhile.
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (isConnected())
                                execute();
                        }
                    }, connectionTimeout);
                    break;

                // Each listener in the key's group gets onError and the group is removed. The
                // recursive execute then starts the next action; it can lock again because Java
                // monitors are reentrant.
                case FAILED:
                    Log.d(LOG_TAG, "Rejected " + currentAction.getPairedKey());
                    PairedKey pairedKey = currentAction.getPairedKey();
                    LinkedList<ServiceActionListener> list = groupedActionListeners.get(pairedKey);
                    if (list != null) {
                        for (ServiceActionListener serviceActionListener : list) {
                            serviceActionListener.onError();
                        }
                        groupedActionListeners.remove(pairedKey);
                    }
                    currentAction = null;
                    execute();
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * Removes the whole group for the key, so every listener registered for it gets this one
     * result, and no listener sees more than one result. currentAction is cleared whether or not
     * it matches the key. execute runs outside the lock to start the next action.
     */
    private void fireCompletion(final int type, final BluetoothGattCharacteristic characteristic) {
        synchronized (groupedActionListeners) {
            PairedKey pk = new PairedKey(type, characteristic.getUuid());
            LinkedList<ServiceActionListener> list = groupedActionListeners.remove(pk);
            if (list != null) {
                for (ServiceActionListener serviceActionListener : list) {
                    serviceActionListener.onResult(characteristic);
                }
            }
            if (currentAction != null) {
                String description;
                if ((description = currentAction.description()) != null) {
                    Log.d(LOG_TAG, "Completed " + description);
                }
            }
            currentAction = null;
        }
        execute();
    }

    /**
     * Same as fireCompletion except that listeners get onError. The next queued action still runs.
     */
    private void fireFailure(final int type, final BluetoothGattCharacteristic characteristic) {
        synchronized (groupedActionListeners) {
            LinkedList<ServiceActionListener> list = groupedActionListeners.remove(new PairedKey(type, characteristic.getUuid()));
            if (list != null) {
                for (ServiceActionListener serviceActionListener : list) {
                    serviceActionListener.onError();
                }
            }
            currentAction = null;
        }
        execute();
    }

    /**
     * Merges duplicates: if a group already exists for a non-write key, the action is not queued,
     * but its listener joins that group so one result serves both. Example: pushRead on one
     * characteristic with listener A and then with listener B queues a single read, and its result
     * calls B and then A. Actions pushed without a listener create no group, so they are never
     * merged. The method always returns true.
     */
    public boolean pushAction(final ServiceAction serviceAction) {
        synchronized (groupedActionListeners) {
            PairedKey pk = serviceAction.getPairedKey();
            if ((groupedActionListeners.containsKey(pk)) && (pk.type != ACTION_TYPE_WRITE)) { // not execute if action already for the characteristic in the queue
                Log.d(LOG_TAG, "Pushed action already in queue: " + pk);
            } else if (pk.type == ACTION_TYPE_DESCRIPTOR)  // descriptor writes go first
                actionQueue.addFirst(serviceAction);
            else
                actionQueue.addLast(serviceAction);

            final ServiceActionListener actionListener = serviceAction.getListener();
            if (actionListener != null) {
                Log.d(LOG_TAG, "Pushed action with listener: " + pk);
                LinkedList<ServiceActionListener> list = groupedActionListeners.get(pk);
                if (list == null) {
                    list = new LinkedList<>();
                }
                // push adds at the head, so listeners in a group are called newest first.
                list.push(actionListener);
                groupedActionListeners.put(pk, list);
            } else {
                Log.d(LOG_TAG, "Pushed action: " + pk);
            }
        }
        execute();
        return true;
    }

    /**
     * The key uses only the characteristic UUID, so the same characteristic UUID under two
     * services shares one key.
     */
    public boolean pushRead(final UUID serviceUUID, final UUID characteristicUUID, final ServiceActionListener listener) {
        return pushAction(new ServiceAction() {
            @Override
            public State execute(BluetoothGatt gatt) {
                return read(serviceUUID, characteristicUUID);
            }

            @Override
            public ServiceActionListener getListener() {
                return listener;
            }

            @Override
            public PairedKey getPairedKey() {
                return new PairedKey(ACTION_TYPE_READ, characteristicUUID);
            }

            @Override
            public String description() {
                return null;
            }
        });
    }

    /**
     * This write has no listener, so it creates no group and its completion notifies no one.
     */
    public boolean pushWrite(final UUID serviceUUID, final UUID characteristicUUID, final byte[] value, final String comment) {
        return pushAction(new ServiceAction() {
            @Override
            public State execute(BluetoothGatt gatt) {
                return write(serviceUUID, characteristicUUID, value);
            }

            @Override
            public PairedKey getPairedKey() {
                return new PairedKey(ACTION_TYPE_WRITE, characteristicUUID);
            }

            @Override
            public String description() {
                return comment;
            }

            @Override
            public ServiceActionListener getListener() {
                return null;
            }
        });
    }

    /**
     * Passes no value, so write sends the single byte 1.
     */
    public boolean pushWrite(final UUID serviceUUID, final UUID characteristicUUID, final ServiceActionListener listener) {
        return pushAction(new ServiceAction() {
            @Override
            public State execute(BluetoothGatt gatt) {
                return write(serviceUUID, characteristicUUID, null);
            }

            @Override
            public ServiceActionListener getListener() {
                return listener;
            }

            @Override
            public PairedKey getPairedKey() {
                return new PairedKey(ACTION_TYPE_WRITE, characteristicUUID);
            }

            @Override
            public String description() {
                return null;
            }
        });
    }

    /**
     * Writes to the given characteristic object instead of looking it up, and keeps that
     * characteristic's current write type.
     */
    public boolean pushWrite(final BluetoothGattCharacteristic characteristic, final byte[] value, final ServiceActionListener listener, final String comment) {
        return pushAction(new ServiceAction() {
            @Override
            public State execute(BluetoothGatt gatt) {
                return write(characteristic, value);
            }

            @Override
            public ServiceActionListener getListener() {
                return listener;
            }

            @Override
            public PairedKey getPairedKey() {
                return new PairedKey(ACTION_TYPE_WRITE, characteristic.getUuid());
            }

            @Override
            public String description() {
                return comment;
            }
        });
    }

    /**
     * Turns notifications on or off locally and then writes the client configuration descriptor.
     * The descriptor's onDescriptorWrite callback completes the action.
     */
    public boolean pushNotificationsForCharacteristic(final BluetoothGattCharacteristic characteristic, final boolean enabled, final ServiceActionListener listener) {
        return pushAction(new ServiceAction() {
            @Override
            public State execute(BluetoothGatt gatt) {
                gatt.setCharacteristicNotification(characteristic, enabled);
                BluetoothGattDescriptor descriptor = characteristic.getDescriptor(UUIDs.CLIENT_CHARACTERISTIC_CONFIGURATION);
                // If the characteristic has no configuration descriptor, the action fails at once
                // and its listeners get onError.
                if (descriptor == null) {
                    return State.FAILED;
                }
                // Disabling writes two zero bytes.
                final byte[] value = enabled ? BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE : new byte[]{0, 0};
                descriptor.setValue(value);
                characteristic.addDescriptor(descriptor);
                boolean success = gatt.writeDescriptor(descriptor);
                // A rejected writeDescriptor is treated as BUSY, so it is retried after
                // connectionTimeout.
                return success ? State.SUCCESS : State.BUSY;
            }

            @Override
            public ServiceActionListener getListener() {
                return listener;
            }

            @Override
            public PairedKey getPairedKey() {
                return new PairedKey(ACTION_TYPE_DESCRIPTOR, characteristic.getUuid());
            }

            @Override
            public String description() {
                return null;
            }
        });
    }

    /**
     * Starts reading a characteristic of the given service.
     */
    private ServiceAction.State read(UUID serviceUUID, UUID characteristicUUID) {
        if (!isConnected()) {
            return ServiceAction.State.FAILED;
        }
        BluetoothGattService service = gateway.getService(serviceUUID);
        if (service == null) {
            Log.d(LOG_TAG, "[FAILED]: no service found for UUID: " + serviceUUID);
            return ServiceAction.State.FAILED;
        }
        BluetoothGattCharacteristic characteristic = service.getCharacteristic(characteristicUUID);
        if (characteristic == null) {
            Log.d(LOG_TAG, "[FAILED]: no characteristic found for UUID: " + characteristicUUID);
            return ServiceAction.State.FAILED;
        }

        if (gateway.readCharacteristic(characteristic)) {
            return ServiceAction.State.SUCCESS;
        } else {
            Log.w(LOG_TAG, "[FAILED]: characteristic read failed: " + friendlyName(characteristic));
        }
        if ((characteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_READ) == 0) {
            return ServiceAction.State.FAILED; // not possible to read
        } else
            return ServiceAction.State.BUSY;  // reading not initiated
    }

    /**
     * Writes the value (or a single 1 byte if none) to a characteristic of the given service.
     */
    private ServiceAction.State write(UUID serviceUUID, UUID characteristicUUID, byte[] value) {
        if (!isConnected()) {
            return ServiceAction.State.FAILED;
        }
        BluetoothGattService service = gateway.getService(serviceUUID);
        if (service == null) {
            Log.d("JBusConfig." + LOG_TAG, "no service found for UUID: " + serviceUUID);
            return ServiceAction.State.FAILED;
        }
        final BluetoothGattCharacteristic characteristic = service.getCharacteristic(characteristicUUID);

        if (characteristic == null) {
            return ServiceAction.State.FAILED;
        } else {
            characteristic.setValue(value == null ? new byte[]{1} : value);
            characteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);

            boolean writeStatus = gateway.writeCharacteristic(characteristic);
            if (writeStatus) {
                Log.d("JBusConfig." + LOG_TAG, "[SUCCESS] the write operation was initiated successfully! " + friendlyName(characteristic));
            } else {
                Log.d("JBusConfig." + LOG_TAG, "[FAILED] the write operation was failed " + friendlyName(characteristic));
            }

            if (writeStatus && ((characteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE) != 0)) {
                Log.d("JBusConfig." + LOG_TAG, "Write complete. No callback:  " + friendlyName(characteristic));
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!isConnected())
                            return;
                        fireCompletion(ACTION_TYPE_WRITE, characteristic);
                    }
                }, connectionTimeout);
            }
            // If the write did not start, it returns FAILED only when the characteristic has
            // neither write property, and otherwise BUSY so it is retried.
            return writeStatus ? ServiceAction.State.SUCCESS : (
                    (
                            ((characteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_WRITE) == 0)
                                    && ((characteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE) == 0)
                    ) ? ServiceAction.State.FAILED : ServiceAction.State.BUSY);
        }
    }

    /**
     * Writes the value (or a single 1 byte if none) to the given characteristic.
     */
    private ServiceAction.State write(BluetoothGattCharacteristic characteristic, byte[] value) {
        if (!isConnected()) {
            return ServiceAction.State.FAILED;
        }

        characteristic.setValue(value == null ? new byte[]{1} : value);
        boolean status = gateway.writeCharacteristic(characteristic);
        if (!status) {
            Log.d("JBusConfig." + LOG_TAG, "[FAILED]the write operation was failed " + friendlyName(characteristic));
        }
        if (status && ((characteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE) != 0)) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!isConnected())
                        return;
                    fireCompletion(ACTION_TYPE_WRITE, characteristic);
                }
            }, connectionTimeout);
        }
        return status ? ServiceAction.State.SUCCESS : (
                (
                        ((characteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_WRITE) == 0)
                                && ((characteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE) == 0)
                ) ? ServiceAction.State.FAILED : ServiceAction.State.BUSY);
    }

    /**
     * Uses the name from UUIDs.DEBUG and falls back to the UUID string.
     */
    private String friendlyName(BluetoothGattCharacteristic characteristic) {
        String name = UUIDs.DEBUG.get(characteristic.getUuid());
        if (name != null) {
            return name;
        }
        return characteristic.getUuid().toString();
    }

    /**
     * Copies each GATT event to updaterListener before handling it.
     */
    private class DeviceCallback extends BluetoothGattCallback {
        @Override
        public void onConnectionStateChange(final BluetoothGatt paramBluetoothGatt, int status, int newState) {
            if (updaterListener != null)
                updaterListener.onConnectionStateChange(paramBluetoothGatt, status, newState);
            // Any non-success status counts as a lost connection, whatever newState is.
            if (status != BluetoothGatt.GATT_SUCCESS) {
                Log.e(LOG_TAG, "CONNECTION FAILED: " + status);
                disconnect();
                listener.onDeviceDisconnected();
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                if (!resetToUpdate) {
                    Log.d(LOG_TAG, "onConnectionStateChange STATE_DISCONNECTED");
                    disconnect();
                    listener.onDeviceDisconnected();
                }
            } else if (newState == BluetoothProfile.STATE_CONNECTED) {
                Log.d(LOG_TAG, "onConnectionStateChange STATE_CONNECTED");
                // From API 21 on, this clears the cached services and then blocks the callback
                // thread for 2 s before discovery.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                    refreshDeviceCache(paramBluetoothGatt);
                    try {
                        Thread.sleep(2000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                // Reads the volatile gateway once, so a disconnect during the sleep does not cause
                // a null dereference.
                final BluetoothGatt currentGateway = gateway;
                if (currentGateway == null)
                    return;
                Log.d(LOG_TAG, "Attempting to start service discovery: " + currentGateway.discoverServices());
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            if (status != BluetoothGatt.GATT_SUCCESS) {
                Log.e(LOG_TAG, "An error code get at onServicesDiscovered= " + status);
                return;
            }

            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            final List<BluetoothGattService> l = gatt.getServices();
            if (l == null)
                return;
            for (BluetoothGattService service : l) {
                String str = UUIDs.DEBUG.get(service.getUuid());
                Log.d(LOG_TAG, "S: ----> " + (str == null ? service.getUuid().toString() : str));
                for (BluetoothGattCharacteristic characteristic : service.getCharacteristics()) {
                    String name = UUIDs.DEBUG.get(characteristic.getUuid());
                    if (name == null) {
                        Log.d(LOG_TAG, "C: -UNKNOWN-> " + characteristic.getUuid().toString());
                    } else {
                        boolean notificable = (characteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_NOTIFY) != 0;

                        if (notificable && UUIDs.VEHICLE_NOTIFICABLE_CHARACTERISTICS.contains(characteristic.getUuid())) {
                            // Descriptor actions go to the queue front, so this enable runs ahead
                            // of the reads already queued.
                            pushNotificationsForCharacteristic(characteristic, notificable, null);
                        }
                        pushRead(service.getUuid(), characteristic.getUuid(), null);
                        Log.d(LOG_TAG, "C: ----.----> " + friendlyName(characteristic) + " notifications is " + notificable);
                    }
                }
            }
            Log.d(LOG_TAG, "onServicesDiscovered.onDeviceConnected");
            listener.onDeviceConnected();
            execute();
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, final BluetoothGattCharacteristic characteristic, int status) {
            Log.d(LOG_TAG, "onCharacteristicRead " + friendlyName(characteristic) + " Status= " + status);
            if (updaterListener != null)
                updaterListener.onCharacteristicRead(gatt, characteristic, status);

            final boolean readSuccess = status == BluetoothGatt.GATT_SUCCESS;
            (new Handler(Looper.getMainLooper())).post(new Runnable() {
                @Override
                public void run() {
                    fireCompletion(ACTION_TYPE_READ, characteristic);
                }
            });

            if (readSuccess)
                listener.onDeviceCharacteristicReceive(characteristic);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            if (updaterListener != null)
                updaterListener.onCharacteristicWrite(gatt, characteristic, status);
            // writes without response are completed from the delayed runnable instead
            if ((characteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE) == 0) {
                fireCompletion(ACTION_TYPE_WRITE, characteristic);
            }
            listener.onDeviceCharacteristicWrite(characteristic);
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            Log.v(LOG_TAG, "onCharacteristicChanged: " + friendlyName(characteristic));
            Log.v(LOG_TAG, "onCharacteristicChanged.updaterListener is " + (updaterListener != null));
            if (updaterListener != null) {
                updaterListener.onCharacteristicChanged(gatt, characteristic);
            }
            listener.onDeviceCharacteristicReceive(characteristic);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            Log.v(LOG_TAG, "On descriptor write " + descriptor.getUuid());
            if (updaterListener != null)
                updaterListener.onDescriptorWrite(gatt, descriptor, status);
            if (status == BluetoothGatt.GATT_SUCCESS)
                fireCompletion(ACTION_TYPE_DESCRIPTOR, descriptor.getCharacteristic());
            else
                fireFailure(ACTION_TYPE_DESCRIPTOR, descriptor.getCharacteristic());
        }

        @Override
        public void onMtuChanged(BluetoothGatt gatt, int mtu, int status) {
            super.onMtuChanged(gatt, mtu, status);
            if (updaterListener != null) {
                if (Build.VERSION.SDK_INT >= 21)
                    updaterListener.onMtuChanged(gatt, mtu, status);
            }
        }

        @Override
        public void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status) {
            super.onReadRemoteRssi(gatt, rssi, status);
            if (updaterListener != null)
                updaterListener.onReadRemoteRssi(gatt, rssi, status);
        }

        @Override
        public void onReliableWriteCompleted(BluetoothGatt gatt, int status) {
            super.onReliableWriteCompleted(gatt, status);
            if (updaterListener != null)
                updaterListener.onReliableWriteCompleted(gatt, status);
        }

        @Override
        public void onDescriptorRead(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            super.onDescriptorRead(gatt, descriptor, status);
            if (updaterListener != null)
                updaterListener.onDescriptorRead(gatt, descriptor, status);
        }
    }

    /**
     * An operation run by execute. SUCCESS means it started and will be completed later by
     * fireCompletion or fireFailure. BUSY puts it back at the queue front for a delayed retry.
     * FAILED sends onError to its group and moves on.
     */
    public interface ServiceAction {
        State execute(BluetoothGatt gatt);

        ServiceActionListener getListener();

        PairedKey getPairedKey();

        String description();

        enum State {SUCCESS, BUSY, FAILED}
    }

    /**
     * Identifies an action for merging and listener grouping. Two keys are equal when type and
     * UUID match.
     */
    private class PairedKey {
        int type;
        UUID uuid;

        public PairedKey(int type, UUID uid) {
            this.type = type;
            this.uuid = uid;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            PairedKey pairedKey = (PairedKey) o;

            if (type != pairedKey.type) return false;
            return uuid.equals(pairedKey.uuid);

        }

        @Override
        public int hashCode() {
            // Example: a write key (type 1) hashes to 31 plus the UUID's hash.
            int result = type * 31;
            result += uuid.hashCode();

            return result;
        }

        /**
         * Gives a readable key for logs, using the debug name when one exists and a raw number for
         * an unknown type.
         */
        @Override
        public String toString() {
            String uuidStr = UUIDs.DEBUG.get(uuid);
            if (uuidStr == null)
                uuidStr = uuid.toString();
            String typeStr;
            switch (type) {
                case ACTION_TYPE_READ:
                    typeStr = "READ";
                    break;
                case ACTION_TYPE_WRITE:
                    typeStr = "WRITE";
                    break;
                case ACTION_TYPE_DESCRIPTOR:
                    typeStr = "WRITE DESCRIPTOR";
                    break;
                default:
                    typeStr = "" + type;
            }
            return "ActionType: " + typeStr + " Char: " + uuidStr;
        }
    }

    /**
     * onResult gets the characteristic when its key completes. onError is called when the action
     * is rejected or the descriptor write fails. Neither is called when disconnect drops pending
     * work.
     */
    public interface ServiceActionListener {
        void onResult(BluetoothGattCharacteristic characteristic);

        void onError();
    }
}
