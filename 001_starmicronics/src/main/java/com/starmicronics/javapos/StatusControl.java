/*
 * Polls a printer's status on a background thread and merges each result into a shared
 * DeviceStatusState that produces status-update events. Each poll is routed by the operating
 * system and port class found at construction. The constructor checks out the port once to
 * classify it and to set the power-reporting capability. startServiceThread then runs a loop of
 * updateStatus followed by a wait on this object, and setLifeTime and setStatusTimeDelay cut that
 * wait short through notifyAll. Each poll that reaches the port checks it out, reads or requests
 * status bytes, hands them to the DeviceClass for decoding, and passes the new state to
 * setUpdatedStatus, which dispatches the event codes through EventControl; callers read the merged
 * flags through synchronized getters or block in the wait methods, which delegate to
 * DeviceStatusState.
 */
package com.starmicronics.javapos;

import com.starmicronics.jsharedport.StarCommPort;
import com.starmicronics.jsharedport.StarCommPortEthernet;
import com.starmicronics.jsharedport.StarCommPortLinuxParallel;
import com.starmicronics.jsharedport.StarCommPortLinuxSerial;
import com.starmicronics.jsharedport.StarCommPortLinuxUSB;
import com.starmicronics.jsharedport.StarCommPortMacUSB;
import com.starmicronics.jsharedport.StarCommPortReferenceHolder;
import com.starmicronics.jsharedport.StarCommPortWindowsParallel;
import com.starmicronics.jsharedport.StarCommPortWindowsSerial;
import com.starmicronics.jsharedport.StarCommPortWindowsUSB;
import com.starmicronics.jsharedport.StarJSharedPortException;

import jpos.JposConst;
import jpos.JposException;

/**
 * Implements Runnable so that startServiceThread can run the poll loop of run on its own thread.
 * This object is also the monitor for that loop's waits and for every synchronized read.
 */
public class StatusControl implements Runnable {

	/**
	 * Loop flag for run. It is read and written through synchronized accessors so that setLifeTime
	 * can pair each change with notifyAll.
	 */
	private volatile boolean lifeTime;
	
	/**
	 * Poller thread. It is assigned only by startServiceThread, so stopServiceThread needs that
	 * call to have happened first.
	 */
	private Thread statusThread;

	/**
	 * JavaPOS power-notify setting, starting disabled. Each merge in setUpdatedStatus passes the
	 * current value along to DeviceStatusState.
	 */
	private int powerNotify;
	/**
	 * Fixed by the constructor from os and portType. getPowerState answers unknown when it equals
	 * JPOS_PR_NONE.
	 */
	protected int capPowerReporting;
	private int powerState;

	/**
	 * Running status that each poll is merged into. The event codes come from the merge of this
	 * object with the newest poll.
	 */
	private DeviceStatusState deviceStatusState;

	/**
	 * eventControl receives the event codes of each merge. deviceClass decodes raw status bytes
	 * and supplies the capEscStatus and capEotStatus flags that pick the serial poll style.
	 */
	private EventControl eventControl;
	private DeviceClass deviceClass;

	/**
	 * Shared port holder. Each poll borrows the port with checkOut and must hand it back with
	 * checkIn or drop it with deleteReference.
	 */
	private StarCommPortReferenceHolder starCommPortReferenceHolder;
	private String portName;
	private String portSettings;

	/**
	 * Milliseconds between polls, used as the Object.wait timeout; setStatusTimeDelay can only
	 * lower it. statusTimeout is passed to every send, receive, ENQ and EOT call of a poll.
	 */
	private long statusTimeDelay;
	private long statusTimeout;

	/**
	 * When false, waitForFitStation and waitForStationPaperEmpty return at once.
	 */
	private boolean doWaitForFitStation;

	/**
	 * Set in the constructor from the codes below. Together they pick both capPowerReporting and
	 * the poll method used by updateStatus.
	 */
	private int os;
	private int portType;

	private static final int OS_WINDOWS_NT5 = 0;
	private static final int OS_WINDOWS_NT4 = 1;
	private static final int OS_WINDOWS_9X = 2;
	private static final int OS_LINUX = 3;
	private static final int OS_MACOS_X = 4;

	private static final int PORT_SERIAL = 0;
	private static final int PORT_PARALLEL = 1;
	private static final int PORT_USB = 2;
	private static final int PORT_ETHERNET = 3;

	/**
	 * Records the settings, classifies the OS and port, derives capPowerReporting and builds the
	 * initial status, leaving the poller stopped. It throws JposException with JPOS_E_NOSERVICE
	 * only when the port cannot be checked out.
	 */
	public StatusControl(EventControl newEventControl, DeviceClass newDeviceClass, StarCommPortReferenceHolder newStarCommPortReferenceHolder, String newPortName, String newPortSettings, long newStatusTimeDelay, long newStatusTimeout, boolean newDoWaitForFitStation) throws JposException {
		this.eventControl = newEventControl;
		this.deviceClass = newDeviceClass;
		this.starCommPortReferenceHolder = newStarCommPortReferenceHolder;
		this.portName = newPortName;
		this.portSettings = newPortSettings;
		this.statusTimeDelay = newStatusTimeDelay;
		this.statusTimeout = newStatusTimeout;
		this.doWaitForFitStation = newDoWaitForFitStation;

		// Initialize status reporting
		this.powerNotify = JposConst.JPOS_PN_DISABLED;

		// Determine OS
		String osName = System.getProperty("os.name");
		// Only exact os.name strings match. Any other name leaves os at its default 0, the value
		// of OS_WINDOWS_NT5, so such systems follow the NT5 routes.
		if (osName.equals("Mac OS X")) {
			this.os = OS_MACOS_X;
		} else if (osName.equals("Windows XP") || osName.equals("Windows 2000")) {
			this.os = OS_WINDOWS_NT5;
		} else if (osName.equals("Windows NT")) {
			this.os = OS_WINDOWS_NT4;
		} else if (osName.equals("Windows Me") || osName.equals("Windows 98") || osName.equals("Windows 95")) {
			this.os = OS_WINDOWS_9X;
		} else if (osName.equals("Linux")) {
			this.os = OS_LINUX;
		}

		// Determine port type
		StarCommPort starCommPort = null;

		// The port is checked out only to learn its concrete class, which routes later polls. A
		// checkout failure fails the open, as the class and so the poller stay unknown.
		try {

			// Checkout port
			starCommPort = this.starCommPortReferenceHolder.checkOut();

			// Set port type
			if (starCommPort instanceof StarCommPortEthernet) {
				// Several port classes share one code: Mac, Windows and Linux USB all become
				// PORT_USB. A class that matches none leaves portType at 0, the value of
				// PORT_SERIAL.
				this.portType = PORT_ETHERNET;
			} else if (starCommPort instanceof StarCommPortMacUSB) {
				this.portType = PORT_USB;
			} else if (starCommPort instanceof StarCommPortWindowsUSB) {
				this.portType = PORT_USB;
			} else if (starCommPort instanceof StarCommPortWindowsSerial) {
				this.portType = PORT_SERIAL;
			} else if (starCommPort instanceof StarCommPortWindowsParallel) {
				this.portType = PORT_PARALLEL;
			} else if (starCommPort instanceof StarCommPortLinuxUSB) {
				this.portType = PORT_USB;
			} else if (starCommPort instanceof StarCommPortLinuxSerial) {
				this.portType = PORT_SERIAL;
			} else if (starCommPort instanceof StarCommPortLinuxParallel) {
				this.portType = PORT_PARALLEL;
			}

		} catch (StarJSharedPortException e) {
			throw new JposException(JposConst.JPOS_E_NOSERVICE, "Can not open the communications port.", e);
		} finally {

			// Checkin port
			if (starCommPort != null) {
				// The port goes back to the holder straight away, whether or not classification
				// succeeded, so the first poll can check it out again.
				this.starCommPortReferenceHolder.checkIn(starCommPort);
				starCommPort = null;
			}

		}

		// Determine power reporting capability
		switch (this.os) {
			// Every listed combination sets JPOS_PR_ADVANCED. Mac serial and parallel, and NT4
			// USB, set nothing and keep the field default; these are also the combinations that
			// updateStatus does not poll.
			case OS_MACOS_X:
				switch (this.portType) {
					case PORT_ETHERNET:
						this.capPowerReporting = JposConst.JPOS_PR_ADVANCED;
						break;
					case PORT_USB:
						this.capPowerReporting = JposConst.JPOS_PR_ADVANCED;
						break;
					case PORT_SERIAL:
					case PORT_PARALLEL:
					default:
						break;
				}
				break;
			case OS_LINUX:
				switch (this.portType) {
					case PORT_ETHERNET:
						this.capPowerReporting = JposConst.JPOS_PR_ADVANCED;
						break;
					case PORT_USB:
						this.capPowerReporting = JposConst.JPOS_PR_ADVANCED;
						break;
					case PORT_SERIAL:
						this.capPowerReporting = JposConst.JPOS_PR_ADVANCED;
						break;
					case PORT_PARALLEL:
						this.capPowerReporting = JposConst.JPOS_PR_ADVANCED;
						break;
				}
				break;
			case OS_WINDOWS_NT5:
				switch (this.portType) {
					case PORT_ETHERNET:
						this.capPowerReporting = JposConst.JPOS_PR_ADVANCED;
						break;
					case PORT_USB:
						this.capPowerReporting = JposConst.JPOS_PR_ADVANCED;
						break;
					case PORT_SERIAL:
					case PORT_PARALLEL:
						this.capPowerReporting = JposConst.JPOS_PR_ADVANCED;
						break;
				}
				break;
			case OS_WINDOWS_NT4:
				switch (this.portType) {
					case PORT_ETHERNET:
						this.capPowerReporting = JposConst.JPOS_PR_ADVANCED;
						break;
					case PORT_SERIAL:
					case PORT_PARALLEL:
						this.capPowerReporting = JposConst.JPOS_PR_ADVANCED;
						break;
				}
				break;
			case OS_WINDOWS_9X:
				switch (this.portType) {
					case PORT_ETHERNET:
						this.capPowerReporting = JposConst.JPOS_PR_ADVANCED;
						break;
					case PORT_USB:
						this.capPowerReporting = JposConst.JPOS_PR_ADVANCED;
						break;
					case PORT_SERIAL:
					case PORT_PARALLEL:
						this.capPowerReporting = JposConst.JPOS_PR_ADVANCED;
						break;
				}
				break;
		}

		// Initialize device status state
		this.deviceStatusState = new DeviceStatusState(true, false, false, false, false, false, false, false, false, false);

		// Set lifetime of status interface to false
		this.lifeTime = false;

	}

	/**
	 * Synchronized so that run sees each change made by setLifeTime under the same monitor.
	 */
	private synchronized boolean getLifeTime() {
		return this.lifeTime;
	}

	/**
	 * notifyAll wakes the poller if it is inside sleepForStatusInterval. A stop therefore takes
	 * effect without waiting out the full delay.
	 */
	private synchronized void setLifeTime(boolean newLifeTime) {
		this.lifeTime = newLifeTime;
		this.notifyAll();
	}

	/**
	 * The flag is set before the thread starts, because run exits at once if its first check sees
	 * false.
	 */
	protected synchronized void startServiceThread() {
		this.setLifeTime(true);
		this.statusThread = new Thread(this);
		this.statusThread.start();
	}

	/**
	 * Left unsynchronized on purpose. join blocks until run returns, and run must take this
	 * object's monitor for getLifeTime and updateStatus, so joining while holding it would block
	 * both threads. A poll already under way completes before the thread stops.
	 */
	protected void stopServiceThread() {
		this.setLifeTime(false);

		try {
			this.statusThread.join();
		} catch (InterruptedException e) {
		}

	}

	/**
	 * Object.wait releases the monitor while sleeping, so getters and setters can run in the
	 * meantime. notifyAll from setLifeTime or setStatusTimeDelay ends the sleep early, a delay of
	 * 0 waits until such a notify, and any exception such as an interrupt just ends the sleep.
	 */
	private synchronized void sleepForStatusInterval(long delay) {
		try {
			this.wait(delay);
		} catch (Exception e) {
		}
	}

	/**
	 * Polls, then sleeps, for as long as lifeTime holds. The flag is tested only between cycles,
	 * so a stop is noticed after the current poll finishes.
	 */
	public void run() {

		while (this.getLifeTime()) {
			this.updateStatus();
			this.sleepForStatusInterval(this.statusTimeDelay);
		}

	}

	/**
	 * Math.min makes this a one-way change. With a delay of 500, a request for 200 sets 200, and a
	 * later request for 1000 keeps 200. notifyAll ends the current sleep, so the next poll comes
	 * at once and the new delay applies from then on.
	 */
	public synchronized void setStatusTimeDelay(long newStatusTimeDelay) {
		this.statusTimeDelay = Math.min(this.statusTimeDelay, newStatusTimeDelay);
		this.notifyAll();
	}

	/**
	 * Station codes 1, 2 and 4 go to the Jrn, Rec and Slp waits in DeviceStatusState. Any other
	 * code, or doWaitForFitStation false, returns at once. The method is not synchronized, so the
	 * poller keeps merging while the caller blocks.
	 */
	public void waitForFitStation(int station, long timeout) throws JposException {
		if (this.doWaitForFitStation == true) {

			if (station == 1) {
				this.deviceStatusState.waitForFitJrnStation(timeout);
			} else if (station == 2) {
				this.deviceStatusState.waitForFitRecStation(timeout);
			} else if (station == 4) {
				this.deviceStatusState.waitForFitSlpStation(timeout);
			}

		}
	}

	/**
	 * Only station 2 is waited on, and doWaitForFitStation does not gate it. beforePrinting,
	 * deviceRecovered and even pass straight through to DeviceStatusState.
	 */
	public void waitForStationFinishPrinting(int station, DeviceStatusState beforePrinting, boolean deviceRecovered, boolean even, long timeout) throws JposException {

		if (station == 2) {

			this.deviceStatusState.waitForRecStationFinishPrinting(beforePrinting, deviceRecovered, even, timeout);

		}

	}
	
	/**
	 * Uses the same station routing and doWaitForFitStation gate as waitForFitStation.
	 */
	public void waitForStationPaperEmpty(int station, long timeout) throws JposException {
		if (this.doWaitForFitStation == true) {
			if (station == 1) {
				this.deviceStatusState.waitForJrnStationPaperEmpty(timeout);
			} else if (station == 2) {
				this.deviceStatusState.waitForRecStationPaperEmpty(timeout);
			} else if (station == 4) {
				this.deviceStatusState.waitForSlpStationPaperEmpty(timeout);
			}
		}
	}

	/**
	 * Holds no lock on this object, so updateStatus can keep running while the caller waits.
	 */
	public void waitForDrawerClose() {
		this.deviceStatusState.waitForDrawerClose();
	}

	/**
	 * These getters share the monitor with updateStatus, so a read made during a poll waits until
	 * that poll's merge has finished.
	 */
	public synchronized boolean getCoverOpen() {
		return this.deviceStatusState.getCoverOpen();
	}

	public synchronized boolean getJrnEmpty() {
		return this.deviceStatusState.getJrnEmpty();
	}

	public synchronized boolean getJrnNearEnd() {
		return this.deviceStatusState.getJrnNearEnd();
	}

	public synchronized boolean getRecEmpty() {
		return this.deviceStatusState.getRecEmpty();
	}

	public synchronized boolean getRecNearEnd() {
		return this.deviceStatusState.getRecNearEnd();
	}

	public synchronized boolean getSlpEmpty() {
		return this.deviceStatusState.getSlpEmpty();
	}

	public synchronized boolean getSlpNearEnd() {
		return this.deviceStatusState.getSlpNearEnd();
	}

	public synchronized boolean getDrawerOpened() {
		return this.deviceStatusState.getDrawerOpened();
	}

	public synchronized int getPowerNotify() {
		return this.powerNotify;
	}

	/**
	 * The new value is used by the next setUpdatedStatus call. Both run under this monitor, so no
	 * merge sees the value change partway through.
	 */
	public synchronized void setPowerNotify(int newPowerNotify) {
		this.powerNotify = newPowerNotify;
	}

	/**
	 * Not synchronized; within this class the field is set only by the constructor.
	 */
	public int getCapPowerReporting() {
		return this.capPowerReporting;
	}

	/**
	 * Without power reporting the answer is JPOS_PS_UNKNOWN. Otherwise two flags from the merged
	 * state decide it, with power tested first. Power false gives JPOS_PS_OFF even when offline is
	 * true, power true with offline true gives JPOS_PS_OFFLINE, and power true with offline false
	 * gives JPOS_PS_ONLINE.
	 */
	public synchronized int getPowerState() {
		int returnValue;

		if (this.capPowerReporting == JposConst.JPOS_PR_NONE) {
			returnValue = JposConst.JPOS_PS_UNKNOWN;
		} else {
			// One-element arrays act as out-parameters, so getPowerOffline can fill both flags in
			// a single call.
			boolean[] power = new boolean[1];
			boolean[] offline = new boolean[1];

			this.deviceStatusState.getPowerOffline(power, offline);

			if (power[0] == false) {
				returnValue = JposConst.JPOS_PS_OFF;
			} else if (offline[0] == true) {
				returnValue = JposConst.JPOS_PS_OFFLINE;
			} else {
				returnValue = JposConst.JPOS_PS_ONLINE;
			}

		}

		return returnValue;
	}

	/**
	 * Picks the poll method from os and portType and returns its new state. Mac serial and
	 * parallel, NT4 USB and any unlisted code return null without touching the port, so those
	 * setups raise no status events. Because the method is public and synchronized, a caller can
	 * force a poll between the thread's cycles without overlapping one.
	 */
	public synchronized DeviceStatusState updateStatus() {

		switch (this.os) {
			case OS_MACOS_X:

				switch (this.portType) {
					case PORT_ETHERNET: {
						return this.updateStatusEthernet();
					}
					case PORT_USB: {
						return this.updateStatusMacOSXUSB();
					}
					case PORT_SERIAL: {
						break;
					}
					case PORT_PARALLEL: {
						break;
					}
				}

				break;
			case OS_LINUX:

				switch (this.portType) {
					case PORT_ETHERNET: {
						return this.updateStatusEthernet();
					}
					case PORT_USB: {
						return this.updateStatusLinuxUSB();
					}
					case PORT_SERIAL: {
						return this.updateStatusLinuxSerial();
					}
					case PORT_PARALLEL: {
						return this.updateStatusLinuxParallel();
					}
				}

				break;
			case OS_WINDOWS_NT5:

				switch (this.portType) {
					case PORT_ETHERNET: {
						return this.updateStatusEthernet();
					}
					case PORT_USB: {
						return this.updateStatusWindowsNT5USB();
					}
					case PORT_SERIAL: {
						return this.updateStatusWindowsNT5Serial();
					}
					case PORT_PARALLEL: {
						return this.updateStatusWindowsNT5Parallel();
					}
				}

				break;
			case OS_WINDOWS_NT4:

				switch (this.portType) {
					case PORT_ETHERNET: {
						return this.updateStatusEthernet();
					}
					case PORT_SERIAL: {
						return this.updateStatusWindowsNT4Serial();
					}
					case PORT_PARALLEL: {
						return this.updateStatusWindowsNT4Parallel();
					}
				}

				break;
			case OS_WINDOWS_9X:

				switch (this.portType) {
					case PORT_ETHERNET: {
						return this.updateStatusEthernet();
					}
					case PORT_USB: {
						return this.updateStatusWindows9xUSB();
					}
					case PORT_SERIAL: {
						return this.updateStatusWindows9xSerial();
					}
					case PORT_PARALLEL: {
						return this.updateStatusWindows9xParallel();
					}
				}

				break;
		}

		return null;
	}

	/**
	 * Reads one status reply into a 9-byte buffer and accepts anything from 7 bytes up. A 7-byte
	 * reply leaves the last two buffer bytes at zero, and the whole 9-byte buffer goes to the
	 * DeviceClass decoder. Every failure still merges a state built with false, and exception
	 * types 2 and 9 also drop the port.
	 */
	private DeviceStatusState updateStatusEthernet() {
		StarCommPort starCommPort = null;
		DeviceStatusState newDeviceStatusState;

		try {

			starCommPort = this.starCommPortReferenceHolder.checkOut();
			byte[] buffer = new byte[9];
			int receiveLength = starCommPort.receiveData(buffer, buffer.length, this.statusTimeout);

			// Turning a short read into type 2 sends it down the same drop-the-port path as a
			// thrown exception of that type.
			if (receiveLength < 7) {
				throw new StarJSharedPortException("Bad device response", 2);
			}

			newDeviceStatusState = this.deviceClass.processStatusGenerateDeviceStatusState(buffer);

			this.setUpdatedStatus(newDeviceStatusState);
		} catch (StarJSharedPortException e) {

			// The failure state goes through setUpdatedStatus, so a failed poll produces status
			// events through the same merge as a good one.
			newDeviceStatusState = new DeviceStatusState(false);

			this.setUpdatedStatus(newDeviceStatusState);

			if ((e.getExceptionType() == 2) || (e.getExceptionType() == 9)) {

				// deleteReference replaces checkIn for these types. Clearing the variable stops
				// the finally block from also checking the port in.
				this.starCommPortReferenceHolder.deleteReference(starCommPort);
				starCommPort = null;

			}

		} finally {

			if (starCommPort != null) {
				this.starCommPortReferenceHolder.checkIn(starCommPort);
				starCommPort = null;
			}

		}

		return newDeviceStatusState;
	}

	/**
	 * Uses the same fixed-buffer read, the same 7-to-9-byte acceptance and the same failure
	 * handling as updateStatusEthernet.
	 */
	private DeviceStatusState updateStatusMacOSXUSB() {
		StarCommPort starCommPort = null;
		DeviceStatusState newDeviceStatusState;

		try {

			starCommPort = this.starCommPortReferenceHolder.checkOut();
			byte[] buffer = new byte[9];
			int receiveLength = starCommPort.receiveData(buffer, buffer.length, this.statusTimeout);

			if (receiveLength < 7) {
				throw new StarJSharedPortException("Bad device response", 2);
			}

			newDeviceStatusState = this.deviceClass.processStatusGenerateDeviceStatusState(buffer);

			this.setUpdatedStatus(newDeviceStatusState);
		} catch (StarJSharedPortException e) {

			newDeviceStatusState = new DeviceStatusState(false);

			this.setUpdatedStatus(newDeviceStatusState);

			if ((e.getExceptionType() == 2) || (e.getExceptionType() == 9)) {

				this.starCommPortReferenceHolder.deleteReference(starCommPort);
				starCommPort = null;

			}

		} finally {

			if (starCommPort != null) {
				this.starCommPortReferenceHolder.checkIn(starCommPort);
				starCommPort = null;
			}

		}

		return newDeviceStatusState;
	}

	/**
	 * Reads a 7-byte block, then as many more bytes as determineAdditionalStatusLength gives for
	 * its first byte, and decodes the joined array. For example, a first byte of 0x25 asks for 3
	 * more bytes, so a 10-byte array reaches the decoder. Only exception type 2 is handled: it
	 * merges a false state and drops the port. Any other type leaves the status unchanged, returns
	 * the port and yields null.
	 */
	private DeviceStatusState updateStatusWindowsNT5USB() {
		DeviceStatusState newDeviceStatusState = null;
		StarCommPort starCommPort = null;

		try {

			starCommPort = this.starCommPortReferenceHolder.checkOut();
			byte[] buffer = new byte[7];
			int receiveLength = starCommPort.receiveData(buffer, buffer.length, this.statusTimeout);

			// The first read must fill all 7 bytes exactly; a shorter read counts as a bad reply.
			if (receiveLength != buffer.length) {
				throw new StarJSharedPortException("Bad device response", 2);
			}

			int additionalStatusLength = determineAdditionalStatusLength(buffer[0]);

			if (additionalStatusLength != 0) {

				byte[] additionalBuffer = new byte[additionalStatusLength];
				int additionalReceiveLength = starCommPort.receiveData(additionalBuffer, additionalBuffer.length, this.statusTimeout);

				if (additionalReceiveLength != additionalBuffer.length) {
					throw new StarJSharedPortException("Bad device response", 2);
				}

				// Joins the block and the extra bytes in order, so the decoder sees one contiguous
				// reply.
				byte[] combinedBuffer = new byte[buffer.length + additionalBuffer.length];
				System.arraycopy(buffer, 0, combinedBuffer, 0, buffer.length);
				System.arraycopy(additionalBuffer, 0, combinedBuffer, buffer.length, additionalBuffer.length);

				buffer = combinedBuffer;

			}

			newDeviceStatusState = this.deviceClass.processStatusGenerateDeviceStatusState(buffer);

			this.setUpdatedStatus(newDeviceStatusState);
		} catch (StarJSharedPortException e) {

			if (e.getExceptionType() == 2) {

				newDeviceStatusState = new DeviceStatusState(false);

				this.setUpdatedStatus(newDeviceStatusState);

				this.starCommPortReferenceHolder.deleteReference(starCommPort);
				starCommPort = null;

			}

		} finally {

			if (starCommPort != null) {
				this.starCommPortReferenceHolder.checkIn(starCommPort);
				starCommPort = null;
			}

		}

		return newDeviceStatusState;
	}

	/**
	 * Uses the same variable-length read as the USB poll, but checks the port out with
	 * checkOut(true) and throws type 8 on short reads. Every failure merges a false state, and the
	 * port is always checked in, never deleted.
	 */
	private DeviceStatusState updateStatusWindowsNT5Parallel() {
		DeviceStatusState newDeviceStatusState = null;
		StarCommPort starCommPort = null;

		try {

			starCommPort = this.starCommPortReferenceHolder.checkOut(true);
			byte[] buffer = new byte[7];
			int receiveLength = starCommPort.receiveData(buffer, buffer.length, this.statusTimeout);

			if (receiveLength != buffer.length) {
				throw new StarJSharedPortException("Bad device response", 8);
			}

			int additionalStatusLength = determineAdditionalStatusLength(buffer[0]);

			if (additionalStatusLength != 0) {

				byte[] additionalBuffer = new byte[additionalStatusLength];
				int additionalReceiveLength = starCommPort.receiveData(additionalBuffer, additionalBuffer.length, this.statusTimeout);

				if (additionalReceiveLength != additionalBuffer.length) {
					throw new StarJSharedPortException("Bad device response", 8);
				}

				byte[] combinedBuffer = new byte[buffer.length + additionalBuffer.length];
				System.arraycopy(buffer, 0, combinedBuffer, 0, buffer.length);
				System.arraycopy(additionalBuffer, 0, combinedBuffer, buffer.length, additionalBuffer.length);

				buffer = combinedBuffer;

			}

			newDeviceStatusState = this.deviceClass.processStatusGenerateDeviceStatusState(buffer);

			this.setUpdatedStatus(newDeviceStatusState);
		} catch (StarJSharedPortException e) {

			// Unlike the NT5 USB poll, every exception type lands here, so a failed parallel poll
			// always updates the status.
			newDeviceStatusState = new DeviceStatusState(false);

			this.setUpdatedStatus(newDeviceStatusState);

		} finally {

			this.starCommPortReferenceHolder.checkIn(starCommPort);
			starCommPort = null;

		}

		return newDeviceStatusState;
	}

	/**
	 * The DeviceClass picks one of two ways to poll. With capEscStatus it sends the ESC ACK SOH
	 * request and reads the same variable-length reply as the USB poll. Otherwise it reads the ENQ
	 * status byte, plus the EOT byte when capEotStatus is set, and decodes those. In both branches
	 * any failure merges a false state, and the port is returned, not deleted.
	 */
	private DeviceStatusState updateStatusWindowsNT5Serial() {
		DeviceStatusState newDeviceStatusState = null;
		StarCommPort starCommPort = null;

		if (this.deviceClass.capEscStatus == true) {

			try {

				starCommPort = this.starCommPortReferenceHolder.checkOut();

				// ESC ACK SOH status request
				byte[] escAckSoh = new byte[3];
				escAckSoh[0] = (byte) 0x1b;
				escAckSoh[1] = (byte) 0x06;
				escAckSoh[2] = (byte) 0x01;

				// The request has to go out before the read below, which waits up to statusTimeout
				// for the reply.
				starCommPort.sendDataOffline(escAckSoh, escAckSoh.length, this.statusTimeout);

				byte[] buffer = new byte[7];
				int receiveLength = starCommPort.receiveData(buffer, buffer.length, this.statusTimeout);

				if (receiveLength != buffer.length) {
					throw new StarJSharedPortException("Bad device response", 2);
				}

				int additionalStatusLength = determineAdditionalStatusLength(buffer[0]);

				if (additionalStatusLength != 0) {

					byte[] additionalBuffer = new byte[additionalStatusLength];
					int additionalReceiveLength = starCommPort.receiveData(additionalBuffer, additionalBuffer.length, this.statusTimeout);

					if (additionalReceiveLength != additionalBuffer.length) {
						throw new StarJSharedPortException("Bad device response", 2);
					}

					byte[] combinedBuffer = new byte[buffer.length + additionalBuffer.length];
					System.arraycopy(buffer, 0, combinedBuffer, 0, buffer.length);
					System.arraycopy(additionalBuffer, 0, combinedBuffer, buffer.length, additionalBuffer.length);

					buffer = combinedBuffer;

				}

				newDeviceStatusState = this.deviceClass.processStatusGenerateDeviceStatusState(buffer);

				this.setUpdatedStatus(newDeviceStatusState);
			} catch (StarJSharedPortException e) {

				newDeviceStatusState = new DeviceStatusState(false);

				this.setUpdatedStatus(newDeviceStatusState);

			} finally {

				if (starCommPort != null) {
					this.starCommPortReferenceHolder.checkIn(starCommPort);
					starCommPort = null;
				}

			}

		} else {

			try {

				starCommPort = this.starCommPortReferenceHolder.checkOut();

				// The ENQ byte is fetched first. The EOT byte is requested only when the device
				// class supports it, and the two-argument decoder then receives both bytes.
				byte enqStatus = starCommPort.getENQStatus(this.statusTimeout);

				if (this.deviceClass.capEotStatus == true) {

					byte eotStatus = starCommPort.getEOTStatus(this.statusTimeout);

					newDeviceStatusState = this.deviceClass.processStatusGenerateDeviceStatusState(enqStatus, eotStatus);
				} else {
					newDeviceStatusState = this.deviceClass.processStatusGenerateDeviceStatusState(enqStatus);
				}

				this.setUpdatedStatus(newDeviceStatusState);
			} catch (StarJSharedPortException e) {

				newDeviceStatusState = new DeviceStatusState(false);

				this.setUpdatedStatus(newDeviceStatusState);

			} finally {

				if (starCommPort != null) {
					this.starCommPortReferenceHolder.checkIn(starCommPort);
					starCommPort = null;
				}

			}

		}

		return newDeviceStatusState;
	}

	/**
	 * Identical to updateStatusWindowsNT5Parallel: checkOut(true), type 8 on short reads and an
	 * unconditional checkIn.
	 */
	private DeviceStatusState updateStatusWindowsNT4Parallel() {
		DeviceStatusState newDeviceStatusState = null;
		StarCommPort starCommPort = null;

		try {

			starCommPort = this.starCommPortReferenceHolder.checkOut(true);
			byte[] buffer = new byte[7];
			int receiveLength = starCommPort.receiveData(buffer, buffer.length, this.statusTimeout);

			if (receiveLength != buffer.length) {
				throw new StarJSharedPortException("Bad device response", 8);
			}

			int additionalStatusLength = determineAdditionalStatusLength(buffer[0]);

			if (additionalStatusLength != 0) {

				byte[] additionalBuffer = new byte[additionalStatusLength];
				int additionalReceiveLength = starCommPort.receiveData(additionalBuffer, additionalBuffer.length, this.statusTimeout);

				if (additionalReceiveLength != additionalBuffer.length) {
					throw new StarJSharedPortException("Bad device response", 8);
				}

				byte[] combinedBuffer = new byte[buffer.length + additionalBuffer.length];
				System.arraycopy(buffer, 0, combinedBuffer, 0, buffer.length);
				System.arraycopy(additionalBuffer, 0, combinedBuffer, buffer.length, additionalBuffer.length);

				buffer = combinedBuffer;

			}

			newDeviceStatusState = this.deviceClass.processStatusGenerateDeviceStatusState(buffer);

			this.setUpdatedStatus(newDeviceStatusState);
		} catch (StarJSharedPortException e) {

			newDeviceStatusState = new DeviceStatusState(false);

			this.setUpdatedStatus(newDeviceStatusState);

		} finally {

			this.starCommPortReferenceHolder.checkIn(starCommPort);
			starCommPort = null;

		}

		return newDeviceStatusState;
	}

	/**
	 * Identical to updateStatusWindowsNT5Serial, with the same capEscStatus and capEotStatus
	 * choice.
	 */
	private DeviceStatusState updateStatusWindowsNT4Serial() {
		DeviceStatusState newDeviceStatusState = null;
		StarCommPort starCommPort = null;

		if (this.deviceClass.capEscStatus == true) {

			try {

				starCommPort = this.starCommPortReferenceHolder.checkOut();

				// ESC ACK SOH status request
				byte[] escAckSoh = new byte[3];
				escAckSoh[0] = (byte) 0x1b;
				escAckSoh[1] = (byte) 0x06;
				escAckSoh[2] = (byte) 0x01;

				starCommPort.sendDataOffline(escAckSoh, escAckSoh.length, this.statusTimeout);

				byte[] buffer = new byte[7];
				int receiveLength = starCommPort.receiveData(buffer, buffer.length, this.statusTimeout);

				if (receiveLength != buffer.length) {
					throw new StarJSharedPortException("Bad device response", 2);
				}

				int additionalStatusLength = determineAdditionalStatusLength(buffer[0]);

				if (additionalStatusLength != 0) {

					byte[] additionalBuffer = new byte[additionalStatusLength];
					int additionalReceiveLength = starCommPort.receiveData(additionalBuffer, additionalBuffer.length, this.statusTimeout);

					if (additionalReceiveLength != additionalBuffer.length) {
						throw new StarJSharedPortException("Bad device response", 2);
					}

					byte[] combinedBuffer = new byte[buffer.length + additionalBuffer.length];
					System.arraycopy(buffer, 0, combinedBuffer, 0, buffer.length);
					System.arraycopy(additionalBuffer, 0, combinedBuffer, buffer.length, additionalBuffer.length);

					buffer = combinedBuffer;

				}

				newDeviceStatusState = this.deviceClass.processStatusGenerateDeviceStatusState(buffer);

				this.setUpdatedStatus(newDeviceStatusState);
			} catch (StarJSharedPortException e) {

				newDeviceStatusState = new DeviceStatusState(false);

				this.setUpdatedStatus(newDeviceStatusState);

			} finally {

				if (starCommPort != null) {
					this.starCommPortReferenceHolder.checkIn(starCommPort);
					starCommPort = null;
				}

			}

		} else {

			try {

				starCommPort = this.starCommPortReferenceHolder.checkOut();

				byte enqStatus = starCommPort.getENQStatus(this.statusTimeout);

				if (this.deviceClass.capEotStatus == true) {

					byte eotStatus = starCommPort.getEOTStatus(this.statusTimeout);

					newDeviceStatusState = this.deviceClass.processStatusGenerateDeviceStatusState(enqStatus, eotStatus);
				} else {
					newDeviceStatusState = this.deviceClass.processStatusGenerateDeviceStatusState(enqStatus);
				}

				this.setUpdatedStatus(newDeviceStatusState);
			} catch (StarJSharedPortException e) {

				newDeviceStatusState = new DeviceStatusState(false);

				this.setUpdatedStatus(newDeviceStatusState);

			} finally {

				if (starCommPort != null) {
					this.starCommPortReferenceHolder.checkIn(starCommPort);
					starCommPort = null;
				}

			}

		}

		return newDeviceStatusState;
	}

	/**
	 * Follows the same steps as updateStatusWindowsNT5USB. Only type 2 merges a false state and
	 * drops the port; other exception types return the port and yield null with no merge.
	 */
	private DeviceStatusState updateStatusWindows9xUSB() {
		DeviceStatusState newDeviceStatusState = null;
		StarCommPort starCommPort = null;

		try {

			starCommPort = this.starCommPortReferenceHolder.checkOut();
			byte[] buffer = new byte[7];
			int receiveLength = starCommPort.receiveData(buffer, buffer.length, this.statusTimeout);

			if (receiveLength != buffer.length) {
				throw new StarJSharedPortException("Bad device response", 2);
			}

			int additionalStatusLength = determineAdditionalStatusLength(buffer[0]);

			if (additionalStatusLength != 0) {

				byte[] additionalBuffer = new byte[additionalStatusLength];
				int additionalReceiveLength = starCommPort.receiveData(additionalBuffer, additionalBuffer.length, this.statusTimeout);

				if (additionalReceiveLength != additionalBuffer.length) {
					throw new StarJSharedPortException("Bad device response", 2);
				}

				byte[] combinedBuffer = new byte[buffer.length + additionalBuffer.length];
				System.arraycopy(buffer, 0, combinedBuffer, 0, buffer.length);
				System.arraycopy(additionalBuffer, 0, combinedBuffer, buffer.length, additionalBuffer.length);

				buffer = combinedBuffer;

			}

			newDeviceStatusState = this.deviceClass.processStatusGenerateDeviceStatusState(buffer);

			this.setUpdatedStatus(newDeviceStatusState);

		} catch (StarJSharedPortException e) {

			if (e.getExceptionType() == 2) {

				newDeviceStatusState = new DeviceStatusState(false);

				this.setUpdatedStatus(newDeviceStatusState);

				this.starCommPortReferenceHolder.deleteReference(starCommPort);
				starCommPort = null;

			}

		} finally {

			if (starCommPort != null) {
				this.starCommPortReferenceHolder.checkIn(starCommPort);
				starCommPort = null;
			}

		}

		return newDeviceStatusState;
	}

	/**
	 * Like the NT parallel polls, except that the port is checked out with the no-argument
	 * checkOut. Short reads still throw type 8, and every failure ends in checkIn.
	 */
	private DeviceStatusState updateStatusWindows9xParallel() {
		DeviceStatusState newDeviceStatusState = null;
		StarCommPort starCommPort = null;

		try {

			starCommPort = this.starCommPortReferenceHolder.checkOut();
			byte[] buffer = new byte[7];
			int receiveLength = starCommPort.receiveData(buffer, buffer.length, this.statusTimeout);

			if (receiveLength != buffer.length) {
				throw new StarJSharedPortException("Bad device response", 8);
			}

			int additionalStatusLength = determineAdditionalStatusLength(buffer[0]);

			if (additionalStatusLength != 0) {

				byte[] additionalBuffer = new byte[additionalStatusLength];
				int additionalReceiveLength = starCommPort.receiveData(additionalBuffer, additionalBuffer.length, this.statusTimeout);

				if (additionalReceiveLength != additionalBuffer.length) {
					throw new StarJSharedPortException("Bad device response", 8);
				}

				byte[] combinedBuffer = new byte[buffer.length + additionalBuffer.length];
				System.arraycopy(buffer, 0, combinedBuffer, 0, buffer.length);
				System.arraycopy(additionalBuffer, 0, combinedBuffer, buffer.length, additionalBuffer.length);

				buffer = combinedBuffer;

			}

			newDeviceStatusState = this.deviceClass.processStatusGenerateDeviceStatusState(buffer);

			this.setUpdatedStatus(newDeviceStatusState);

		} catch (StarJSharedPortException e) {

			newDeviceStatusState = new DeviceStatusState(false);

			this.setUpdatedStatus(newDeviceStatusState);

		} finally {

			this.starCommPortReferenceHolder.checkIn(starCommPort);
			starCommPort = null;

		}

		return newDeviceStatusState;
	}

	/**
	 * Uses the same two branches as updateStatusWindowsNT5Serial.
	 */
	private DeviceStatusState updateStatusWindows9xSerial() {
		DeviceStatusState newDeviceStatusState = null;
		StarCommPort starCommPort = null;

		if (this.deviceClass.capEscStatus == true) {

			try {

				starCommPort = this.starCommPortReferenceHolder.checkOut();

				// ESC ACK SOH status request
				byte[] escAckSoh = new byte[3];
				escAckSoh[0] = (byte) 0x1b;
				escAckSoh[1] = (byte) 0x06;
				escAckSoh[2] = (byte) 0x01;

				starCommPort.sendDataOffline(escAckSoh, escAckSoh.length, this.statusTimeout);

				byte[] buffer = new byte[7];
				int receiveLength = starCommPort.receiveData(buffer, buffer.length, this.statusTimeout);

				if (receiveLength != buffer.length) {
					throw new StarJSharedPortException("Bad device response", 2);
				}

				int additionalStatusLength = determineAdditionalStatusLength(buffer[0]);

				if (additionalStatusLength != 0) {

					byte[] additionalBuffer = new byte[additionalStatusLength];
					int additionalReceiveLength = starCommPort.receiveData(additionalBuffer, additionalBuffer.length, this.statusTimeout);

					if (additionalReceiveLength != additionalBuffer.length) {
						throw new StarJSharedPortException("Bad device response", 2);
					}

					byte[] combinedBuffer = new byte[buffer.length + additionalBuffer.length];
					System.arraycopy(buffer, 0, combinedBuffer, 0, buffer.length);
					System.arraycopy(additionalBuffer, 0, combinedBuffer, buffer.length, additionalBuffer.length);

					buffer = combinedBuffer;

				}

				newDeviceStatusState = this.deviceClass.processStatusGenerateDeviceStatusState(buffer);

				this.setUpdatedStatus(newDeviceStatusState);
			} catch (StarJSharedPortException e) {

				newDeviceStatusState = new DeviceStatusState(false);

				this.setUpdatedStatus(newDeviceStatusState);

			} finally {

				if (starCommPort != null) {
					this.starCommPortReferenceHolder.checkIn(starCommPort);
					starCommPort = null;
				}

			}

		} else {

			try {

				starCommPort = this.starCommPortReferenceHolder.checkOut();

				byte enqStatus = starCommPort.getENQStatus(this.statusTimeout);

				if (this.deviceClass.capEotStatus == true) {

					byte eotStatus = starCommPort.getEOTStatus(this.statusTimeout);

					newDeviceStatusState = this.deviceClass.processStatusGenerateDeviceStatusState(enqStatus, eotStatus);
				} else {
					newDeviceStatusState = this.deviceClass.processStatusGenerateDeviceStatusState(enqStatus);
				}

				this.setUpdatedStatus(newDeviceStatusState);
			} catch (StarJSharedPortException e) {

				newDeviceStatusState = new DeviceStatusState(false);

				this.setUpdatedStatus(newDeviceStatusState);

			} finally {

				if (starCommPort != null) {
					this.starCommPortReferenceHolder.checkIn(starCommPort);
					starCommPort = null;
				}

			}

		}

		return newDeviceStatusState;
	}

	/**
	 * Uses the same fixed 9-byte read as updateStatusEthernet: 7 to 9 bytes are accepted, and
	 * types 2 and 9 drop the port after the false state is merged.
	 */
	private DeviceStatusState updateStatusLinuxUSB() {
		StarCommPort starCommPort = null;
		DeviceStatusState newDeviceStatusState;

		try {

			starCommPort = this.starCommPortReferenceHolder.checkOut();
			byte[] buffer = new byte[9];
			int receiveLength = starCommPort.receiveData(buffer, buffer.length, this.statusTimeout);

			if (receiveLength < 7) {
				throw new StarJSharedPortException("Bad device response", 2);
			}

			newDeviceStatusState = this.deviceClass.processStatusGenerateDeviceStatusState(buffer);

			this.setUpdatedStatus(newDeviceStatusState);
		} catch (StarJSharedPortException e) {

			newDeviceStatusState = new DeviceStatusState(false);

			this.setUpdatedStatus(newDeviceStatusState);

			if ((e.getExceptionType() == 2) || (e.getExceptionType() == 9)) {

				this.starCommPortReferenceHolder.deleteReference(starCommPort);
				starCommPort = null;

			}

		} finally {

			if (starCommPort != null) {
				this.starCommPortReferenceHolder.checkIn(starCommPort);
				starCommPort = null;
			}

		}

		return newDeviceStatusState;
	}

	/**
	 * Uses the variable-length read with the plain checkOut, like updateStatusWindows9xParallel.
	 * Every failure merges a false state, and the port is checked in.
	 */
	private DeviceStatusState updateStatusLinuxParallel() {
		DeviceStatusState newDeviceStatusState = null;
		StarCommPort starCommPort = null;

		try {

			starCommPort = this.starCommPortReferenceHolder.checkOut();
			byte[] buffer = new byte[7];
			int receiveLength = starCommPort.receiveData(buffer, buffer.length, this.statusTimeout);

			if (receiveLength != buffer.length) {
				throw new StarJSharedPortException("Bad device response", 8);
			}

			int additionalStatusLength = determineAdditionalStatusLength(buffer[0]);

			if (additionalStatusLength != 0) {

				byte[] additionalBuffer = new byte[additionalStatusLength];
				int additionalReceiveLength = starCommPort.receiveData(additionalBuffer, additionalBuffer.length, this.statusTimeout);

				if (additionalReceiveLength != additionalBuffer.length) {
					throw new StarJSharedPortException("Bad device response", 8);
				}

				byte[] combinedBuffer = new byte[buffer.length + additionalBuffer.length];
				System.arraycopy(buffer, 0, combinedBuffer, 0, buffer.length);
				System.arraycopy(additionalBuffer, 0, combinedBuffer, buffer.length, additionalBuffer.length);

				buffer = combinedBuffer;

			}

			newDeviceStatusState = this.deviceClass.processStatusGenerateDeviceStatusState(buffer);

			this.setUpdatedStatus(newDeviceStatusState);
		} catch (StarJSharedPortException e) {

			newDeviceStatusState = new DeviceStatusState(false);

			this.setUpdatedStatus(newDeviceStatusState);

		} finally {

			this.starCommPortReferenceHolder.checkIn(starCommPort);
			starCommPort = null;

		}

		return newDeviceStatusState;
	}

	/**
	 * Makes the same ESC ACK SOH versus ENQ/EOT choice as the Windows serial polls.
	 */
	private DeviceStatusState updateStatusLinuxSerial() {
		DeviceStatusState newDeviceStatusState = null;
		StarCommPort starCommPort = null;

		if (this.deviceClass.capEscStatus == true) {

			try {

				starCommPort = this.starCommPortReferenceHolder.checkOut();

				// ESC ACK SOH status request
				byte[] escAckSoh = new byte[3];
				escAckSoh[0] = (byte) 0x1b;
				escAckSoh[1] = (byte) 0x06;
				escAckSoh[2] = (byte) 0x01;

				starCommPort.sendDataOffline(escAckSoh, escAckSoh.length, this.statusTimeout);

				byte[] buffer = new byte[7];
				int receiveLength = starCommPort.receiveData(buffer, buffer.length, this.statusTimeout);

				if (receiveLength != buffer.length) {
					throw new StarJSharedPortException("Bad device response", 2);
				}

				int additionalStatusLength = determineAdditionalStatusLength(buffer[0]);

				if (additionalStatusLength != 0) {

					byte[] additionalBuffer = new byte[additionalStatusLength];
					int additionalReceiveLength = starCommPort.receiveData(additionalBuffer, additionalBuffer.length, this.statusTimeout);

					if (additionalReceiveLength != additionalBuffer.length) {
						throw new StarJSharedPortException("Bad device response", 2);
					}

					byte[] combinedBuffer = new byte[buffer.length + additionalBuffer.length];
					System.arraycopy(buffer, 0, combinedBuffer, 0, buffer.length);
					System.arraycopy(additionalBuffer, 0, combinedBuffer, buffer.length, additionalBuffer.length);

					buffer = combinedBuffer;

				}

				newDeviceStatusState = this.deviceClass.processStatusGenerateDeviceStatusState(buffer);

				this.setUpdatedStatus(newDeviceStatusState);
			} catch (StarJSharedPortException e) {

				newDeviceStatusState = new DeviceStatusState(false);

				this.setUpdatedStatus(newDeviceStatusState);

			} finally {

				if (starCommPort != null) {
					this.starCommPortReferenceHolder.checkIn(starCommPort);
					starCommPort = null;
				}

			}

		} else {

			try {

				starCommPort = this.starCommPortReferenceHolder.checkOut();

				byte enqStatus = starCommPort.getENQStatus(this.statusTimeout);

				if (this.deviceClass.capEotStatus == true) {

					byte eotStatus = starCommPort.getEOTStatus(this.statusTimeout);

					newDeviceStatusState = this.deviceClass.processStatusGenerateDeviceStatusState(enqStatus, eotStatus);
				} else {
					newDeviceStatusState = this.deviceClass.processStatusGenerateDeviceStatusState(enqStatus);
				}

				this.setUpdatedStatus(newDeviceStatusState);
			} catch (StarJSharedPortException e) {

				newDeviceStatusState = new DeviceStatusState(false);

				this.setUpdatedStatus(newDeviceStatusState);

			} finally {

				if (starCommPort != null) {
					this.starCommPortReferenceHolder.checkIn(starCommPort);
					starCommPort = null;
				}

			}

		}

		return newDeviceStatusState;
	}

	/**
	 * Merges the new state into the running one, passing powerNotify along, and dispatches on the
	 * calling thread whatever event codes the merge produced. Every caller runs inside
	 * synchronized updateStatus, so merges never interleave and the getters never see a merge half
	 * done.
	 */
	private void setUpdatedStatus(DeviceStatusState newDeviceStatusState) {
		int[] generatedStatusUpdateEventCodes = this.deviceStatusState.updateStatusAndGenerateStatusUpdateEvents(newDeviceStatusState, this.powerNotify);

		this.eventControl.dispatchStatusUpdateEvents(generatedStatusUpdateEventCodes);
	}

	// ///////////////////////////////////////////////////////////////////////
	// Private static methods
	// ///////////////////////////////////////////////////////////////////////

	// Number of status bytes that follow the first seven, derived from the header byte
	private static int determineAdditionalStatusLength(byte statusHeaderByte) {
		int additionalStatusLength;

		// Header bytes 0x21 to 0x2f, in steps of 2, give 1 to 8 extra bytes, so a reply reaches at
		// most 15 bytes. 0x0f and any unlisted byte give 0, and the 7-byte block is then decoded
		// alone.
		switch (statusHeaderByte) {
			case 0x0f: {
				additionalStatusLength = 0;
				break;
			}
			case 0x21: {
				additionalStatusLength = 1;
				break;
			}
			case 0x23: {
				additionalStatusLength = 2;
				break;
			}
			case 0x25: {
				additionalStatusLength = 3;
				break;
			}
			case 0x27: {
				additionalStatusLength = 4;
				break;
			}
			case 0x29: {
				additionalStatusLength = 5;
				break;
			}
			case 0x2b: {
				additionalStatusLength = 6;
				break;
			}
			case 0x2d: {
				additionalStatusLength = 7;
				break;
			}
			case 0x2f: {
				additionalStatusLength = 8;
				break;
			}
			default: {
				additionalStatusLength = 0;
				break;
			}
		}

		return additionalStatusLength;
	}

}
