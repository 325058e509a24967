package com.rentedex.api;

import java.util.Calendar;
import java.util.Date;

/** Represents the Electronic Logging Device. */

public class ELD {
	/** Max number of custom data bytes. */
	public static final byte CustomDataLength = 22;

	/** Number of the current record. */
	public int RecordNo() { return recordNumber; }
	/** Read-only, see RecordIds. */
	public int RecordId() { return recordId; }
	public Date Date() { return calendar.getTime(); }
	/** Event timestamp with time zone offset. */
	public Date LocalDate() { return Helper.calendarToDate(calendar); }
	public String VIN() { return vin; }
	/** Total distance as per VSS. */
	public float Distance() { return distance; }
	public float Odometer() { return odometer; }
	/** Total Engine Hours. */
	public float TotalHours() { return totalHours; }
	public float IdleHours() { return idleHours; }
	/** Fuel used. */
	public float TotalFuel() { return totalFuel; }
	public float IdleFuel() { return idleFuel; }
	public double Latitude() { return latitude; }
	public double Longitude() { return longitude; }
	/** Local record number, optional, set by the user. */
	public int LocalRecordNo() { return localRecordNo; }
	/** Set the local record number. */
	public void SetLocalRecordNo(int value) { localRecordNo = value; }

	/** Current record number of the ELD. */
	public int CurrentRecordNo() { return currentRecordNo; }
	public boolean IsDataRetrieved() { return dataRetrieved; }
	
	public boolean IsStarted() { return started; }

	/** Whether the ELD recording is secured. */
	public boolean IsSecured() { return secured; }
	/** Secure or unsecure the ELD. */
	public void SetSecured(boolean value) {
		secured = value;
		if (started == false) {
			// The securing client stores its own adapter ID as the access code, so it is not
			// locked out. The change is sent only while recording is stopped, though the field
			// always takes the new value.
			if (secured == true) accessCode = RenteDex.adapterId;
			else accessCode = "";
			accessSecured = false;
			sendSecure();
		}
	}

	// Sends the secured state to the adapter.
	private void sendSecure() {
		byte cmdData[] = new byte[2]; //set ELD secured state
		cmdData[0] = (byte) RenteDex.BFIDs.SecureELD.getValue();
		cmdData[1] = Helper.toByte(secured);
		comm.sendData(cmdData);
	}

	/** Whether or not data is being streamed. */
	public boolean IsStreaming() {
		return streaming;
	}
	/** Start or stop streaming the data. */
	public void SetStreaming(boolean value) {
		streaming = value;
		if (streaming) StartStreaming();
		else StopStreaming();
	}

	@SuppressWarnings("static-access")
	public RecordingModes RecordingMode() { return recordingMode; }
	@SuppressWarnings("static-access")
	public void SetRecordingMode(RecordingModes value) {
		recordingMode = value;
	}
	@SuppressWarnings("static-access")
	public void SetRecordingMode(boolean recordConnected, boolean recordDisconnected) {
		// Both true means always; neither means never.
		if (recordConnected && recordDisconnected)
			recordingMode = RecordingModes.RecordAlways;
		else if (recordConnected) recordingMode = RecordingModes.RecordConnected;
		else if (recordDisconnected) recordingMode = RecordingModes.RecordDisconnected;
		else recordingMode = RecordingModes.RecordNever;
	}
	/**
	 * Local recording means streaming while the mode does not record in connected mode.
	 */
	@SuppressWarnings("static-access")
	/** Whether or not data is being recorded to ELD offline,
	 *	independent from GPS tracking. */
	public boolean IsRecordingLocally() { return (!IsRecordingConnected() && (streaming == true)); }
	/** Whether or not data is being recorded to ELD in connected mode,
	 *	independent from GPS tracking. */
	@SuppressWarnings("static-access")
	public boolean IsRecordingConnected() {
		return (recordingMode == RecordingModes.RecordAlways
			|| recordingMode == RecordingModes.RecordConnected);
	}
	/** Whether or not data is being recorded to ELD in disconnected mode,
	 *	independent from GPS tracking. */
	@SuppressWarnings("static-access")
	public boolean IsRecordingDisconnected() {
		return (recordingMode == RecordingModes.RecordAlways
			|| recordingMode == RecordingModes.RecordDisconnected);
	}

	/** Whether or not the ELD is locked for access. */
	public boolean IsAccessSecured() { return accessSecured; }

	/** Update whether or not the ELD is locked for access to SDK client. */
	protected void updateAccessSecured() {
		// Locked only when secured under an ID other than this adapter's.
		if ((secured == true) && (RenteDex.adapterId.equals(accessCode) == false))
			accessSecured = true;
		else accessSecured = false;
	}

	/** Whether the adapter is compatible with ELD recording. */
	public static boolean IsCompatible() {
		return (Adapter.isELDCapable || Adapter.isELDSupported);
	}
		
	/** Whether the interval in minutes can be used for hour alignment of the records.
	 *	@param minutes The recording interval in minutes */
	static public boolean IsHourAligned(float minutes) {
		// Intervals under one minute are never treated as aligned.
		if (minutes < 1) return false;
		// IEEEremainder rounds the quotient to the nearest integer, so the remainder lies in
		// -30..30: 120 gives 0, 15 gives 15, 90 gives -30 and 45 gives -15.
		Double rem = Math.IEEEremainder((double)minutes, 60.0);
		// A positive remainder, or -30, must also divide the hour evenly: 15 then gives
		// IEEEremainder(60, 15) = 0 and is aligned, while 7 gives -3 and is not. Other negative
		// remainders stay nonzero and return false.
		if ((rem > 0) || (rem == -30.0))					
			rem = Math.IEEEremainder(60.0, rem);
		if (rem == 0) return true;
		return false;
	}

	/** Estimated remaining time of recording based on the rate of data recording. */
	public float RemainingTime() {
		float t = 0;
		float rateIftaHr = (float)0;
		float rateStatsHr = (float)0;
		// With the defaults this is 1 + 60 + 1 = 62 records per hour, so 620 remaining records
		// last 10 hours.
		float rateEngineHr = 60.0f / ELDInterval; //records per hr
		if (RecordIFTA) rateIftaHr = 60.0f / IFTAInterval; //records per hr
		if (RecordStats) rateStatsHr = 60.0f / StatsInterval; //records per hr
		t = (float)remainingRecords / (rateEngineHr + rateIftaHr + rateStatsHr); // hrs
		// Clamps the result when remainingRecords is negative.
		if (t < 0) t = 0;
		return t;
	}

	/** Remaining percent of the ELD capacity. */
	public float RemainingPercent() {
		float percent = 0;
		// A capacity of 0 returns 0 instead of dividing. 250 remaining of 1000 gives 25.
		if (capacity == 0) return 0;
		percent = 100.0f * ((float)remainingRecords / (float)capacity);
		if (percent < 0) percent = 0;
		return percent;
	}

	
	protected static final int BUFFER_SIZE = 27;
	
	public boolean AlignELD;
	public boolean AlignIFTA;
	public boolean AlignStats;
	public boolean RecordIFTA;
	public boolean RecordStats;

	protected int recordNumber;
	protected int recordId = RecordIds.NA.getValue();
	protected Calendar calendar = Const.EmptyDate;
	protected String vin = "";
	protected float distance; //mi
	protected float	odometer; //mi
	protected float	totalHours; //hrs
	protected float	idleHours; //hrs
	protected float totalFuel; //gal
	protected float	idleFuel; //gal
	protected double latitude;
	protected double longitude;

	protected int localRecordNo;

	protected int currentRecordNo;
	protected int capacity;
	protected int remainingRecords;
	protected byte recordBuffer[] = new byte[BUFFER_SIZE];
	protected boolean dataRetrieved;
	
	// Status flags
	protected boolean started;
	
	protected boolean secured;
	protected boolean streaming;

	/** If the ELD is locked for access. */
	protected boolean accessSecured;

	/** Valid driver names have length greater then 0. */
	public String DriverId = "";
	/** Interval between Engine records in minutes,
	 *	sent to the adapter in seconds. */
	public float ELDInterval = 60.0f; //mins (delta between records)
	/** Interval between IFTA records in minutes,
	 *	sent to the adapter in seconds. */
	public float IFTAInterval = 1.0f; //mins (delta between records)
	/** Interval between stats records in minutes,
	 *	sent to the adapter in seconds. */
	public float StatsInterval = 60.0f; //mins (delta between records)
	/** Recording mode sent to the adapter. */
	@SuppressWarnings("static-access")
	protected RecordingModes recordingMode = RecordingModes.RecordNever;
	/** ID the ELD was secured with. */
	private String accessCode = "";
	
	private Comm comm;
	private boolean uploading;

	
	private boolean isAtFirstRecord() {
		// A current record number of 0 is treated as starting from the first record.
		if (CurrentRecordNo() == 0) return true; // from the start
		else return false;
	}

	
	protected void setComm(Comm comm) {
		this.comm = comm;
	}
	

	protected void handleStopUpload()
	{
		StopUpload();
	}

	public boolean Connect() {
		// True only means the startup command was sent, not that the ELD answered.
		if (comm == null) return false;
		comm.sendCommand(RenteDex.BFIDs.ELDStartup);
		return true;
	}

	protected void resetRecord() {
		recordNumber = 0;
		recordId = RecordIds.NA.getValue();
		calendar = Const.EmptyDate;
		latitude = 0;
		longitude = 0;
		distance = 0;
		odometer = 0;
		totalHours = 0;
		streaming = false;
		recordBuffer = new byte[BUFFER_SIZE];
	}
	
	public void StartRecording() {
		if (accessSecured) return;
		if (comm == null) return;
		
		started = true;
		
		// An ELD still at record 0 starts from a cleared record.
		if (isAtFirstRecord()) {
			resetRecord();
		}
		
		// The driver record is written before the start command. Empty IDs, or IDs longer than
		// CustomDataLength, are skipped without error.
		writeDriverId();
		
		sendStartELD();
	}
			
	public void StopRecording() {
		if (accessSecured) return;
		if (comm == null) return;
		
		started = false;
		sendStopELD();
	}
	
	private void sendStartELD() {
		// Zero intervals are replaced with the defaults in the public fields themselves, so
		// callers then see the values actually sent.
		if (ELDInterval == 0) ELDInterval = 60;
		if (IFTAInterval == 0) IFTAInterval = 1;
		if (StatsInterval == 0) StatsInterval = 60;
				
		// Layout: command, first-record flag, secured, mode, five flags, then the engine, IFTA and
		// stats intervals, then the current date/time, 25 bytes in all.
		byte[] cmdData = new byte[25];
		cmdData[0] = (byte) RenteDex.BFIDs.StartELD.getValue();
		// A current record number of 0 tells the adapter that recording begins from the start.
		cmdData[1] = Helper.toByte(isAtFirstRecord());
		cmdData[2] = Helper.toByte(secured);
		cmdData[3] = (byte) recordingMode.getValue();
		cmdData[4] = Helper.toByte(AlignELD); // align engine records by the hour
		cmdData[5] = Helper.toByte(AlignIFTA);
		cmdData[6] = Helper.toByte(AlignStats);
		cmdData[7] = Helper.toByte(RecordIFTA); // log IFTA records
		cmdData[8] = Helper.toByte(RecordStats);
		// Minutes go out as whole seconds, truncated: 60 becomes 3600 and 0.75 becomes 45. Each
		// interval is four bytes, big-endian.
		byte[] interval = Helper.encodeUInt32BE((int)(ELDInterval * 60)); // seconds
		cmdData[9] = interval[0];
		cmdData[10] = interval[1];
		cmdData[11] = interval[2];
		cmdData[12] = interval[3];
		interval = Helper.encodeUInt32BE((int)(IFTAInterval * 60)); // seconds
		cmdData[13] = interval[0];
		cmdData[14] = interval[1];
		cmdData[15] = interval[2];
		cmdData[16] = interval[3];
		interval = Helper.encodeUInt32BE((int)(StatsInterval * 60)); // seconds
		cmdData[17] = interval[0];
		cmdData[18] = interval[1];
		cmdData[19] = interval[2];
		cmdData[20] = interval[3];

		byte[] date = Helper.encodeUInt32BE(Helper.currentDateTime());

		cmdData[21] = date[0];
		cmdData[22] = date[1];
		cmdData[23] = date[2];
		cmdData[24] = date[3];
		
		comm.sendData(cmdData);
	}
	
	private void sendStopELD() {
		comm.sendCommand(RenteDex.BFIDs.StopELD);
	}
	
	private boolean writeDriverId() {
		if (DriverId.equals("")) return false;
		if (DriverId.length() > ELD.CustomDataLength) return false;
		return WriteRecord((byte)RecordIds.DriverId.getValue(), DriverId.getBytes());
	}

	/** Reset the ELD to factory condition (all data is deleted). */
	public void Reset() {
		if (accessSecured) return;
		if (comm == null) return;
		comm.sendCommand(RenteDex.BFIDs.ResetELD);
	}

	/** Delete ELD records from startFrom. */
	public void DeleteRecords(int startFrom) {
		if (accessSecured) return;
		if (comm == null) return;
		byte[] cmdData = new byte[5];
		cmdData[0] = (byte)RenteDex.BFIDs.DeleteELD.getValue();
		byte[] u32 = Helper.encodeUInt32BE(startFrom);
		cmdData[1] = u32[0];
		cmdData[2] = u32[1];
		cmdData[3] = u32[2];
		cmdData[4] = u32[3];
		comm.sendData(cmdData);
	}

	/** Request ELD state info. */
	public void GetState() {
		comm.sendCommand(RenteDex.BFIDs.GetELDState);
	}

	public void StartStreaming() {
		if (comm == null) return;
		byte[] cmdData = new byte[2]; //stream ELD data
		cmdData[0] = (byte) RenteDex.BFIDs.StreamELDData.getValue();
		cmdData[1] = Helper.toByte(true);
		comm.sendData(cmdData);
	}

	public void StopStreaming() {
		if (comm == null) return;
		byte[] cmdData = new byte[2]; //stop streaming ELD data
		cmdData[0] = (byte) RenteDex.BFIDs.StreamELDData.getValue();
		cmdData[1] = Helper.toByte(false);
		comm.sendData(cmdData);
	}

	/** Start uploading, temporarily recording in all modes. */
	public void StartUpload() {
		if (!Adapter.canUpload || Adapter.isUploadBlocked) return;
		// Uploading only starts from RecordDisconnected, so the restore below always brings back
		// the mode it replaced.
		if (recordingMode != RecordingModes.RecordDisconnected) return;
		
		uploading = true;
		recordingMode = RecordingModes.RecordAlways;
		sendStartELD();
		// When recording was not started, the stop follows at once, so the adapter takes the new
		// settings without staying in recording.
		if (!started) sendStopELD();
		// restore mode
		recordingMode = RecordingModes.RecordDisconnected;
	}
	
	/** Stop uploading. */
	public void StopUpload() {
		if (!uploading) return;
		uploading = false;
		// Resends the configuration with the restored mode, ending the temporary RecordAlways.
		sendStartELD();
		if (!started) sendStopELD();
	}

	/** Get record data from the ELD. */
	public void GetRecord(int recordNo) {
		if (comm == null) return;
		// Record 0 is never requested.
		if (recordNo == 0) return;
		// Clears the number and marks the buffer NA, so parseRecord rejects the old contents until
		// the requested record arrives.
		recordNumber = 0;
		recordBuffer[0] = (byte)RecordIds.NA.getValue();
		byte[] cmdData = new byte[5];
		cmdData[0] = (byte)RenteDex.BFIDs.GetELDData.getValue();
		byte[] u32 = Helper.encodeUInt32BE(recordNo);
		cmdData[1] = u32[0];
		cmdData[2] = u32[1];
		cmdData[3] = u32[2];
		cmdData[4] = u32[3];
		comm.sendData(cmdData);
		// automatically update state for the next record
		GetState();
	}
	
	/**	Write custom data to a record. */
	public boolean WriteRecord(int valueId, byte[] value) {
		if (accessSecured) return false;
		if (comm == null) return false;
		if (value.length > CustomDataLength) return false;
		// The packet is command, value ID, length, then the data: at most 3 + 22 = 25 bytes.
		byte[] cmdData = new byte[3 + value.length];
		cmdData[0] = (byte) RenteDex.BFIDs.WriteELDData.getValue();
		cmdData[1] = (byte)valueId;
		cmdData[2] = (byte)value.length;
		System.arraycopy(value, 0, cmdData, 3, value.length);
		comm.sendData(cmdData);
		return true;
	}
		
	protected boolean parseRecord() {
		//record format: index:bytes		{0:2-rec#}{2:1-id}{3:4-date/time}{7:4-vss}
		//{11:4-odo}{15:4-hours/fuel}{19:4-lat}{23:4-lon}
		//record format: index:bytes		{0:2-rec#}{2:1-id}{3:4-date/time}...
		//...{7:22-str}
		int recNo = (int)Helper.readUInt16BE(recordBuffer, 0);
		recordId = (int)Helper.toUnsigned(recordBuffer[2]);

		// Buffers marked NA, as GetRecord leaves them, or Max are rejected, and the previous
		// record's fields stay as they were.
		if ((recordId == RecordIds.NA.getValue())||
				(recordId == RecordIds.Max.getValue())) return false;

		// initialize record fields
		recordNumber = recNo;
		calendar = Helper.decodeDate(recordBuffer, 3);
		// Every value field is cleared first, so a record never shows values left from a record of
		// another type. The vin is kept for engine records and cleared only for Custom and unknown
		// ids.
		DriverId = "";
		distance = 0;
		odometer = 0;
		totalHours = 0;
		idleHours = 0;
		totalFuel = 0;
		idleFuel = 0;
		latitude = 0;
		longitude = 0;

		//parse record
		switch (RecordIds.forValue(recordId)) {
			case DriverId :
				DriverId = readDriverId(recordBuffer, 7);
				break;
			case VIN :
				vin = readVin(recordBuffer, 7);
				break;
			case StartEngine :
			case StartDriving :
			case Driving :
			case StopDriving :
			case StopEngine :
			case IFTA :
				distance = readDistance(recordBuffer, 7);
				odometer = readOdometer(recordBuffer, 11);
				//IFTA record
				if (recordId == RecordIds.IFTA.getValue())
					totalFuel = readFuel(recordBuffer, 15);
				else totalHours = readHours(recordBuffer, 15);
				latitude = readCoordinate(recordBuffer, 19);
				// Coordinates outside the valid degree range are reported as 0.
				if ((latitude < -90)||(latitude > 90)) latitude = 0;
				longitude = readCoordinate(recordBuffer, 23);
				if ((longitude < -180)||(longitude > 180)) longitude = 0;
				break;
			case Stats :
				distance = readDistance(recordBuffer, 7); //mi
				totalHours = readHours(recordBuffer, 11); //hrs
				idleHours = readIdleHours(recordBuffer, 15); //hrs
				totalFuel = readFuel(recordBuffer, 19); //gal
				idleFuel = readIdleFuel(recordBuffer, 23); //gal
				break;
			case Custom :
				vin = "";
				break;
			default :
				vin = "";
				dataRetrieved = false;
				break;
		}
		
		dataRetrieved = true;
		
		return true;
	}

	private String readDriverId(byte[] data, int offset) {
		return Helper.toPrintableString(data, offset, CustomDataLength).trim();
	}

	private String readVin(byte[] data, int offset) {
		return Helper.toPrintableString(data, offset, CustomDataLength).trim();
	}

	/**
	 * The raw unsigned value is in 1e-7 degrees with an offset of 210: 2,500,000,000 gives 250.0 -
	 * 210 = 40.0. A raw 0 gives -210, which parseRecord turns into 0.
	 */
	private double readCoordinate(byte[] data, int offset) {
		return (double)Helper.readUInt32LE(data, offset) / 1E07
			- 210.0;
	}
	/**
	 * The raw unit is 5 m: 1000 gives 5 km, about 3.107 mi. Unset fields read as 0.
	 */
	private float readDistance(byte[] data, int offset) {
		float Distance;
		if (Helper.isFourByteUnset(data, offset)) Distance = 0;
		else Distance = (float)Helper.readUInt32LE(data, offset) * 5.0f * 0.001f
			* 0.621371f; // km to mi
		return Distance;
	}
	private float readOdometer(byte[] data, int offset) {
		return readDistance(data, offset);
	}
	
	/**
	 * The raw unit is 0.05 h: 100 gives 5 h.
	 */
	private float readHours(byte[] data, int offset) {
		float Hours;
		if (Helper.isFourByteUnset(data, offset)) Hours = 0;
		else Hours = (float)Helper.readUInt32LE(data, offset) * 0.05f;
		return Hours;
	}
	
	private float readIdleHours(byte[] data, int offset) {
		float IdleHours;
		if (Helper.isFourByteUnset(data, offset)) IdleHours = 0;
		else IdleHours = (float)Helper.readUInt32LE(data, offset) * 0.05f;
		return IdleHours;
	}
	
	/**
	 * The raw unit is 1 ml: 10000 gives 10 l, about 2.64 gal.
	 */
	private float readFuel(byte[] data, int offset) {
		float Fuel = 0;
		if (Helper.isFourByteUnset(data, offset)) Fuel = 0;
		else Fuel = (float)Helper.readUInt32LE(data, offset)
			* 0.001f * 0.26417205f; // l to gal
		return Fuel;
	}

	/**
	 * The raw unit is 0.5 l, coarser than readFuel: 20 gives 10 l, about 2.64 gal.
	 */
	private float readIdleFuel(byte[] data, int offset) {
		float IdleFuel = 0;
		if (Helper.isFourByteUnset(data, offset)) IdleFuel = 0;
		else IdleFuel = (float)Helper.readUInt32LE(data, offset)
			* 0.5f * 0.26417205f; // l to gal
		return IdleFuel;
	}
	
}
