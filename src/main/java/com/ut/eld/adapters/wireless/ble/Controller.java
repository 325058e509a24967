/*
 * Runs one BLE telematics connection and feeds what it reads to the WirelessListener. start moves
 * the state from OFF to SCANNING to CHECKING, creates a Device and connects it on the main looper.
 * The Device reports back through the DeviceListener methods: onDeviceConnected marks the state
 * CONNECTED and starts a polling loop. Each received characteristic is cached and passed to
 * CharacteristicHandler, which calls back through ControllerCallback for extra reads and
 * configuration writes. stopSelf resets the state and, on an explicit stop, rewrites time and
 * config before disconnecting after a pause.
 */
package com.ut.eld.adapters.wireless.ble;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattCharacteristic;
import android.content.Context;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.util.Log;

import com.ut.eld.adapters.wireless.WirelessListener;
import com.ut.eld.adapters.wireless.enums.BleState;
import com.ut.eld.adapters.wireless.enums.DisconnectReason;
import com.ut.eld.shared.Logger;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

public class Controller implements DeviceListener, ControllerCallback {
	private static final long SCHEDULED_TASK_PERIOD = 2000L;
	private static final String LOG_TAG = "WirelessConfig:" + Controller.class.getSimpleName();

	private Context context;
	@NonNull private WirelessListener wirelessListener;
	private Device device; // Can be null
	private CharacteristicHandler parser;
	private BleState bleState = BleState.OFF;
	/**
	 * Holds only the latest characteristic per UUID, in first-insertion order. start replays it
	 * when already connected, and stopSelf clears it.
	 */
	private LinkedHashMap<UUID, BluetoothGattCharacteristic> latestValues = new LinkedHashMap<>();
	private Timer mScheduledReadTimer;
	/**
	 * Both characteristics are kept so that an explicit stop can write time and config again
	 * before disconnecting.
	 */
	private BluetoothGattCharacteristic configCharacteristic = null;
	private BluetoothGattCharacteristic timeCharacteristic = null;

	public Controller(Context context, @NonNull WirelessListener wirelessListener) {
		super();
		this.context = context;
		this.wirelessListener = wirelessListener;
		this.parser = new CharacteristicHandler(wirelessListener, this);
	}

	/**
	 * Attached to each of the four polled reads, so every result re-arms a single 2 second timer.
	 * Any read error stops polling entirely until the next connect.
	 */
	private Device.ServiceActionListener onLastActionListener = new Device.ServiceActionListener() {
		@Override
		public void onResult(BluetoothGattCharacteristic characteristic) {
			scheduleUpdates();
		}

		@Override
		public void onError() {
			cancelScheduledUpdates();
		}
	};

	@Override
	public void pushReadVinNumber() {
		// None of the reads pushed through ControllerCallback carry a listener, so their results
		// never touch the polling timer.
		device.pushRead(UUIDs.SERVICE.JBusService, UUIDs.JBus.VIN, null);
	}

	@Override
	public void timeEmpty(BluetoothGattCharacteristic characteristic) {
		this.timeCharacteristic = characteristic;
		Logger.d("JBusConfig", "Controller.timeEmpty: " + Arrays.toString(ConfigValue.getByteConfigValue()));
		// The characteristic is stored first so stopSelf can push the same time config again on an
		// explicit stop.
		device.pushWrite(characteristic, Configuration.getTimeConfig(),null, "Push to set Time");
	}

	@Override
	public void onConfigValue(BluetoothGattCharacteristic characteristic) {
		this.configCharacteristic = characteristic;
		device.pushWrite(characteristic, ConfigValue.getByteConfigValue(),null, "History mode configured.");
		Logger.d("JBusConfig", "Controller.onConfigValue: " + Arrays.toString(ConfigValue.getByteConfigValue()));
	}

	@Override
	public void pushReadAllOdometers() {
	}

	@Override
	public void pushReadTelematicsFuelTelematisc() {
		device.pushRead(UUIDs.SERVICE.JBusService, UUIDs.JBus.FuelInfo,null);
	}

	@Override
	public void pushReadTelematicsBatteryTelematisc() {
		device.pushRead(UUIDs.SERVICE.JBusService, UUIDs.JBus.BatteryAndFluidsInfo, null);
	}

	@Override
	public void pushReadTelematicsDTC() {
		device.pushRead(UUIDs.SERVICE.JBusService, UUIDs.JBus.DiagnosticCodes, null);
	}

	///////////////////////////////////////
	// Start/Stop
	///////////////////////////////////////

	public boolean isConnected() {
		return getBleState() == BleState.CONNECTED;
	}

	public BleState getBleState() {
		return bleState;
	}

	private void setBleState(BleState bleState) {
		this.bleState = bleState;
	}

	/**
	 * CHECKING means a connection attempt is already underway, so nothing is done. CONNECTED
	 * replays every cached characteristic through the parser, so a listener gets current data
	 * without waiting for new reads.
	 */
	public synchronized void start(BluetoothDevice device) {
		Logger.d(LOG_TAG, "synchronized.Start: ");
		switch (getBleState()) {
			case CHECKING:
			case CONNECTED:
				if (getBleState() == BleState.CONNECTED) {
					wirelessListener.onConnected(this.device.device.getName());
					wirelessListener.onScanActivity(false);

					for (Map.Entry e : latestValues.entrySet() ) {
						Log.d(LOG_TAG, "synchronized.Start: parser.handleCharacteristic( " + ((BluetoothGattCharacteristic)e.getValue()).getUuid() + ")");
						parser.handleCharacteristic(((BluetoothGattCharacteristic)e.getValue()));
					}
				}
				break;
			default:
				wirelessListener.onScanActivity(true);
				// The state must be SCANNING before the call, because onFindBluetoothDevice does
				// nothing in any other state.
				setBleState(BleState.SCANNING);
				onFindBluetoothDevice(device);
				break;
		}
	}

	/**
	 * The early return on OFF keeps repeated stops, and disconnect callbacks arriving after a
	 * stop, from notifying the listener twice.
	 */
	private synchronized void stopSelf(DisconnectReason reason) {
		if (getBleState() == BleState.OFF)
			return;
		wirelessListener.onScanActivity(false);
		Logger.d("JBusConfig", "Controller.stopSelf " + reason);
		setBleState(BleState.OFF);
		latestValues.clear();

		//Проверка, что колбек обрыва BLE соединения пришёл не из-за ошибки устройства, а в результате явного разрыва.
		if (device != null && reason == DisconnectReason.STOP) {
			if (timeCharacteristic != null)
				device.pushWrite(timeCharacteristic, Configuration.getTimeConfig(),null, "Push to set Time");

			// historyFlag is set to 1 before getByteConfigValue builds the bytes, so the written
			// config carries the new flag.
			if (ConfigValue.invalidated) {
				Logger.d("JBusConfig", "Controller.ConfigValue.invalidated.historyFlag " + ConfigValue.historyFlag);
				ConfigValue.historyFlag = 1;
				Logger.d("JBusConfig", "Controller.ConfigValue.invalidated.historyFlag changed to " + ConfigValue.historyFlag);
				if (configCharacteristic != null) {
					device.pushWrite(configCharacteristic, ConfigValue.getByteConfigValue(),null, "Set history Flag " + ConfigValue.historyFlag);
				}
			}

			// Handler() binds to the calling thread's looper. device is nulled only after the 1
			// second delay, so the writes queued above still go through the Device.
			new Handler().postDelayed(() -> {
				if (device != null) {
					device.disconnect();
				}
				device = null;
			}, 1*1000); //Перед разрывом соединения делаем паузу
		}
		// The listener hears both STOP and DEVICE_ERROR, after the state is already OFF.
		if (reason != null)
			wirelessListener.onDisconnected(reason);
	}

	public void stop() {
		Logger.d(LOG_TAG, "stop");
		stopSelf(DisconnectReason.STOP);
	}

	////////////////////////////////////////
	// State tracking
	////////////////////////////////////////

	private void cancelScheduledUpdates() {
		if (mScheduledReadTimer != null) {
			mScheduledReadTimer.cancel();
			mScheduledReadTimer.purge();
			mScheduledReadTimer = null;
		}
	}

	/**
	 * A one-shot delay, not a periodic task: the next round happens only when a polled read
	 * reports back. The timer is armed only while CONNECTED.
	 */
	private void scheduleUpdates() {
		cancelScheduledUpdates();
		if (getBleState() == BleState.CONNECTED) {
			mScheduledReadTimer = new Timer();
			mScheduledReadTimer.schedule(new TimerTask() {
				@Override
				public void run() {
					performScheduledUpdates();
				}
			}, SCHEDULED_TASK_PERIOD);
		}
	}

	/**
	 * Four reads each carry the listener, so each result re-arms the timer and the latest one
	 * decides when the next round runs. With no device, polling is cancelled instead.
	 */
	private void performScheduledUpdates() {
		if (device != null && onLastActionListener != null) {
			device.pushRead(UUIDs.SERVICE.JBusService, UUIDs.JBus.RPM_SPEED, onLastActionListener);
			device.pushRead(UUIDs.SERVICE.JBusService, UUIDs.JBus.COMBINED_GROUP, onLastActionListener);
			device.pushRead(UUIDs.SERVICE.JBusService,UUIDs.JBus.TotalDistancesArr, onLastActionListener);
			device.pushRead(UUIDs.SERVICE.JBusService,UUIDs.JBus.ODOMETER_ENGINE_HOURS, onLastActionListener);
		} else {
			cancelScheduledUpdates();
		}
	}

	////////////////////////////////////////
	// Bluetooth stuff
	////////////////////////////////////////

	private void onFindBluetoothDevice(BluetoothDevice bluetoothDevice) {
		Logger.d(LOG_TAG, "onFindBluetoothDevice " + bluetoothDevice.getName());
		if (getBleState() == BleState.SCANNING) {
			setBleState(BleState.CHECKING);
			wirelessListener.onDiscoveredDevice(bluetoothDevice.getName());
			device = new Device(context, bluetoothDevice, this);

			new Handler(context.getMainLooper()).post(() -> {
				device.connect();
				wirelessListener.onConnecting(bluetoothDevice.getName());
				Log.d(LOG_TAG, "onFindBluetoothDevice.connect() to: " + bluetoothDevice.getName());
			});
		}
	}

	/////////////////////////////////////////
	// Callback from device
	/////////////////////////////////////////

	@Override
	public void onDeviceConnected() {
		Logger.d("JBusConfig", "onDeviceConnected");
		// The state must be CONNECTED before performScheduledUpdates, because scheduleUpdates only
		// arms the timer in that state.
		setBleState(BleState.CONNECTED);
		performScheduledUpdates();
		wirelessListener.onConnected(device.device.getName());
		// Starts draining history entries. Each non-empty entry triggers the next read in
		// onDeviceCharacteristicReceive.
		device.pushRead(UUIDs.SERVICE.JBusService,UUIDs.JBus.JBusHistoryEntry, null);
	}

	@Override
	public void onDeviceDisconnected() {
		Logger.d("JBusConfig", "onDeviceDisconnected");
		// Ignores the disconnect that follows an explicit stop, such as the delayed
		// device.disconnect, since the state is already OFF.
		if (getBleState() == BleState.OFF) {
			return;
		}
		stopSelf(DisconnectReason.DEVICE_ERROR);
	}

	@Override
	synchronized public void onDeviceCharacteristicReceive(BluetoothGattCharacteristic characteristic) {
		// Values are cached in any state, but they are forwarded to the listener and parser only
		// while CONNECTED.
		latestValues.put(characteristic.getUuid(), characteristic);
		if (bleState == BleState.CONNECTED) {
			if (characteristic.getUuid().equals(UUIDs.JBus.TotalDistancesArr)){
				// The odometer is reported to the listener directly, in addition to the general
				// parser handling below.
				OdometerHandler.Odometer odometer = OdometerHandler.transformOdometer(characteristic);
				wirelessListener.onOdometerChanged(odometer.odometer);
			}

			if (characteristic.getUuid().equals(UUIDs.JBus.JBusHistoryEntry)) {
				// Reads the first byte as unsigned. For example, a read giving 3 requests another
				// entry, and a later read giving 0 ends the loop.
				int structure = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 0);
				Log.d(LOG_TAG, "onDeviceCharacteristicReceive:JBusHistoryEntry: structure=" + structure);
				if (structure != 0) { //запрашиваем повторно если структура не пуста
					device.pushRead(UUIDs.SERVICE.JBusService,UUIDs.JBus.JBusHistoryEntry, null);
					Logger.logToFileUn(LOG_TAG, "JBusHistoryEntry: structure NOT EMPTY"); //Для диагностического логгирования
				} else {
					Logger.logToFileUn(LOG_TAG, "JBusHistoryEntry: structure Is EMPTY"); //Для диагностического логгирования
				}
			}
			parser.handleCharacteristic(characteristic);
		}
	}


	@Override
	public void onDeviceCharacteristicWrite(BluetoothGattCharacteristic characteristic) {
		if (characteristic.getUuid().equals(UUIDs.Configuration.EditableUnitTime)) {
			Logger.logToFileNew("[TimeConfig]","onCharacteristicWrite.TimeConfig: " + characteristic.getUuid().toString() + "  " + Arrays.toString(characteristic.getValue()));
		}

		if (characteristic.getUuid().equals(UUIDs.Configuration.JBusConfig)) {
			Logger.logToFileNew("[JBusConfig]","onCharacteristicWrite.Value: " + characteristic.getUuid().toString() + "  " + Arrays.toString(characteristic.getValue()));
		}

	}

}
