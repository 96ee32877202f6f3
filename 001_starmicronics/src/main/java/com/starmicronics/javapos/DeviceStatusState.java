package com.starmicronics.javapos;

import jpos.JposConst;
import jpos.JposException;
import jpos.POSPrinterConst;

public class DeviceStatusState
{
	private boolean power;
	private boolean offline;
	private boolean coverOpen;
	private boolean jrnEmpty;
	private boolean jrnNearEnd;
	private boolean recEmpty;
	private boolean recNearEnd;
	private boolean slpEmpty;
	private boolean slpNearEnd;
	private boolean drawerOpened;
	private boolean useETB;
	private int etbCounter;
	private boolean useBufferEmpty;
	private boolean bufferEmpty;

	/**
	 * All other flags stay false, and the ETB counter and buffer-empty state are not in use.
	 */
	public DeviceStatusState(boolean power_)
	{
		power = power_;
	}

	public DeviceStatusState(boolean power_, boolean offline_, boolean coverOpen_, boolean jrnEmpty_, boolean jrnNearEnd_, boolean recEmpty_, boolean recNearEnd_, boolean slpEmpty_, boolean slpNearEnd_, boolean drawerOpened_, int etbCounter_)
	{
		// This status carries an ETB counter, which waitForRecStationFinishPrinting relies on.
		this(power_, offline_, coverOpen_, jrnEmpty_, jrnNearEnd_, recEmpty_, recNearEnd_, slpEmpty_, slpNearEnd_, drawerOpened_);

		useETB = true;
		etbCounter = etbCounter_;
	}

	public DeviceStatusState(boolean power_, boolean offline_, boolean coverOpen_, boolean jrnEmpty_, boolean jrnNearEnd_, boolean recEmpty_, boolean recNearEnd_, boolean slpEmpty_, boolean slpNearEnd_, boolean drawerOpened_, boolean bufferEmpty_)
	{
		this(power_, offline_, coverOpen_, jrnEmpty_, jrnNearEnd_, recEmpty_, recNearEnd_, slpEmpty_, slpNearEnd_, drawerOpened_);

		useBufferEmpty = true;
		bufferEmpty = bufferEmpty_;
	}

	public DeviceStatusState(boolean power_, boolean offline_, boolean coverOpen_, boolean jrnEmpty_, boolean jrnNearEnd_, boolean recEmpty_, boolean recNearEnd_, boolean slpEmpty_, boolean slpNearEnd_, boolean drawerOpened_)
	{
		power = power_;
		offline = offline_;
		coverOpen = coverOpen_;
		jrnEmpty = jrnEmpty_;
		jrnNearEnd = jrnNearEnd_;
		recEmpty = recEmpty_;
		recNearEnd = recNearEnd_;
		slpEmpty = slpEmpty_;
		slpNearEnd = slpNearEnd_;
		drawerOpened = drawerOpened_;
	}

	/**
	 * Assumes the printer is powered and online.
	 */
	public DeviceStatusState(boolean coverOpen_, boolean jrnEmpty_, boolean jrnNearEnd_, boolean recEmpty_, boolean recNearEnd_, boolean slpEmpty_, boolean slpNearEnd_, boolean drawerOpened_)
	{
		power = true;
		offline = false;
		coverOpen = coverOpen_;
		jrnEmpty = jrnEmpty_;
		jrnNearEnd = jrnNearEnd_;
		recEmpty = recEmpty_;
		recNearEnd = recNearEnd_;
		slpEmpty = slpEmpty_;
		slpNearEnd = slpNearEnd_;
		drawerOpened = drawerOpened_;
	}
	
	public synchronized boolean getPower()
	{
		return power;
	}
	
	public synchronized boolean getOffline()
	{
		return offline;
	}
	
	/**
	 * Reads both values under one lock, so the pair is consistent. Each array needs at least one
	 * element.
	 */
	public synchronized void getPowerOffline(boolean [] power_, boolean [] offline_)
	{
		power_[0] = power;
		offline_[0] = offline;
	}
	
	public synchronized boolean getCoverOpen()
	{
		return coverOpen;
	}
	
	public synchronized boolean getJrnEmpty()
	{
		return jrnEmpty;
	}
	
	public synchronized boolean getJrnNearEnd()
	{
		return jrnNearEnd;
	}
	
	public synchronized boolean getRecEmpty()
	{
		return recEmpty;
	}
	
	public synchronized boolean getRecNearEnd()
	{
		return recNearEnd;
	}

	public synchronized boolean getSlpEmpty()
	{
		return slpEmpty;
	}
	
	public synchronized boolean getSlpNearEnd()
	{
		return slpNearEnd;
	}
	
	public synchronized boolean getDrawerOpened()
	{
		return drawerOpened;
	}

	public synchronized boolean getUseETB()
	{
		return useETB;
	}
	
	public synchronized int getETBCounter()
	{
		return etbCounter;
	}

	public synchronized boolean getUseBufferEmpty()
	{
		return useBufferEmpty;
	}
	
	public synchronized boolean getBufferEmpty()
	{
		return bufferEmpty;
	}

	/**
	 * Reads all flags as one consistent snapshot. Every array needs at least one element.
	 */
	public synchronized void getStatus(boolean [] power_, boolean [] offline_, boolean [] coverOpen_, boolean [] jrnEmpty_, boolean [] jrnNearEnd_, boolean [] recEmpty_, boolean [] recNearEnd_, boolean [] slpEmpty_, boolean [] slpNearEnd_, boolean [] drawerOpened_)
	{
		power_[0] = power;
		offline_[0] = offline;
		coverOpen_[0] = coverOpen;
		jrnEmpty_[0] = jrnEmpty;
		jrnNearEnd_[0] = jrnNearEnd;
		recEmpty_[0] = recEmpty;
		recNearEnd_[0] = recNearEnd;
		slpEmpty_[0] = slpEmpty;
		slpNearEnd_[0] = slpNearEnd;
		drawerOpened_[0] = drawerOpened;
	}

	/**
	 * Blocks until the receipt job's ETB count arrives, an error appears or the timeout runs out.
	 * It returns at once when the pre-print state has no ETB counter. Even selects a step of 2
	 * instead of 1.
	 */
	public synchronized void waitForRecStationFinishPrinting(DeviceStatusState beforePrinting, boolean printerRecovered, boolean even, long timeout)
			throws JposException
	{
		// -------------------------------------------------------------------------------------------------------
		// If the device does not support the ETB counter, then we will return immediately
		//  and just rely on the printer's data flow control to tell us when we can resume sending
		//  more data.
		// -------------------------------------------------------------------------------------------------------
	
		if (beforePrinting.getUseETB()) {
	
			// ----------------------------------------------------------------------------------------------------
			// Calculate the next value of the ETB counter that should be coming in the near future
			// If the printer has not been recovered then add one or two to the counter and take
			//	into account roll over
			// ----------------------------------------------------------------------------------------------------
		
			int nextETBCounterValue = 0;
		
			// After a recovery the printer restarts its counter, so the target is counted from
			// zero and the value taken before printing is ignored.
			if (printerRecovered) {
				// ------------------------------------------------------------------------------------------------
				// If the printer was recovered a new print job was started so check for one or two from zero 
				// not incorporating roll over
				// ------------------------------------------------------------------------------------------------
	
				if (even) {
					nextETBCounterValue = 2;
				}
				else {
					nextETBCounterValue = 1;
				}
			}
			else {
				// ------------------------------------------------------------------------------------------------
				// The printer was just busy so assume it is still printing job then check for one or two from the 
				// beforePrinting counter value incorporating roll over
				// ------------------------------------------------------------------------------------------------

				if (even) {
					nextETBCounterValue = beforePrinting.getETBCounter() + 2;
				}
				else {
					nextETBCounterValue = beforePrinting.getETBCounter() + 1;
				}
			
				// The counter runs from 0 to 31, so a step past 31 wraps: 30 + 2 = 32 becomes 0
				// and 31 + 2 = 33 becomes 1. A start value above 31 would not wrap and the wait
				// would run until the timeout.
				if (nextETBCounterValue == 32) {
					nextETBCounterValue = 0;
				}
				else if (nextETBCounterValue == 33) {
					nextETBCounterValue = 1;
				}
			}
	
			// ----------------------------------------------------------------------------------------------------
			// Wait for either the printer reports an error, we allocate our timeout, or we have reached
			//  the next counter value
			// ----------------------------------------------------------------------------------------------------
		
			long startTime = System.currentTimeMillis();
		
			// An error state ends the wait early, so the checks below can report it. Leaving the
			// loop with only the timeout used up and the counter short gives the "not all was
			// printed" exception.
			while (power && !offline && !coverOpen && !recEmpty && etbCounter != nextETBCounterValue &&
					timeout > 0) {
		
				try {
					// The wait is woken by notifyAll in updateStatusAndGenerateStatusUpdateEvents.
					// The monitor is released while waiting, so status updates can get in.
					this.wait(timeout);
				}
				catch (InterruptedException e) {
					// do nothing
				}
			
				// Only the time actually spent is taken off, so wakeups for unrelated status
				// changes do not restart the full timeout. For example, a 5000 ms timeout with a
				// wakeup after 1200 ms leaves 3800 ms.
				timeout -= (System.currentTimeMillis() - startTime);
				startTime = System.currentTimeMillis();
			}
	
			// ----------------------------------------------------------------------------------------------------
			// The printing is done. If the printer has reported an error, process it and throw a JPOS Exception.
			//  Otherwise, exit normally because either the printer has completed the job or
			//  our timeout has been reached.
			// ----------------------------------------------------------------------------------------------------
		
			if (!power) {
				// Errors are checked in a fixed order, power, cover, paper and then offline, so
				// the most specific cause is reported. Offline is checked last because the other
				// faults can also leave the printer offline.
				throw new JposException(JposConst.JPOS_E_NOHARDWARE, "The printer is powered off.");
			}
			else if (coverOpen) {
				throw new JposException(JposConst.JPOS_E_EXTENDED, POSPrinterConst.JPOS_EPTR_COVER_OPEN,
						"The printer's cover is open.");
			}
			else if (recEmpty) {
				throw new JposException(JposConst.JPOS_E_EXTENDED, POSPrinterConst.JPOS_EPTR_REC_EMPTY,
						"The Receipt station is out of paper.");
			}
			else if (offline) {
	
				// ------------------------------------------------------------------------------------------------
				// Something happened to the printer while it is offline. It's not clear what happened, so throw a 
				// generic JPOS Exception
				// ------------------------------------------------------------------------------------------------
	
				throw new JposException(JposConst.JPOS_E_OFFLINE, "The printer is offline.");
			}
			else if (etbCounter != nextETBCounterValue) {
	
				// ------------------------------------------------------------------------------------------------
				// We timed out waiting for the printer to complete the job.
				// ------------------------------------------------------------------------------------------------
				throw new JposException(JposConst.JPOS_E_TIMEOUT, "All data was sent but not all was printed.");
			}
		}
	}

	/**
	 * Waits while the journal station is not fit to print and throws for whatever fault is still
	 * present. When the timeout runs out with no fault left, it returns normally.
	 */
	public synchronized void waitForFitJrnStation(long timeout)
			throws JposException
	{
		// -------------------------------------------------------------------------------------------------------
		// Wait for either the printer reports an error or we allocate our timeout
		// -------------------------------------------------------------------------------------------------------
	
		long startTime = System.currentTimeMillis();
		
		// A timeout of zero or less skips the wait, so the current status is checked right away.
		while ((!power || offline || coverOpen || jrnEmpty) && timeout > 0) {
	
			try {
				this.wait(timeout);
			}
			catch (InterruptedException e) {
				// do nothing
			}
			
			timeout -= (System.currentTimeMillis() - startTime);
			startTime = System.currentTimeMillis();
		}
	
		// -------------------------------------------------------------------------------------------------------
		// The fit is done. If the printer has reported an error, process it and throw a JPOS Exception.
		//  Otherwise, we exit normally because either the printer is ready or our timeout has been reached.
		// -------------------------------------------------------------------------------------------------------
		
		if (!power) {
			throw new JposException(JposConst.JPOS_E_NOHARDWARE, "The printer is powered off.");
		}
		else if (coverOpen) {
			throw new JposException(JposConst.JPOS_E_EXTENDED, POSPrinterConst.JPOS_EPTR_COVER_OPEN, "The printer's cover is open.");
		}
		else if (jrnEmpty) {
			throw new JposException(JposConst.JPOS_E_EXTENDED, POSPrinterConst.JPOS_EPTR_JRN_EMPTY, "The Journal station is out of paper.");
		}
		else if (offline) {
	
			// ----------------------------------------------------------------------------------------------------
			// Something happened to the printer while it is offline. It's not clear what happened, so
			//  throw a generic JPOS Exception.
			// ----------------------------------------------------------------------------------------------------
	
			throw new JposException(JposConst.JPOS_E_OFFLINE, "The printer is offline.");
		}
	}

	/**
	 * Same as waitForFitJrnStation, except that it checks receipt paper instead of journal paper.
	 */
	public synchronized void waitForFitRecStation(long timeout)
			throws JposException
	{
		// -------------------------------------------------------------------------------------------------------
		// Wait for either the printer reports an error or we allocate our timeout
		// -------------------------------------------------------------------------------------------------------
	
		long startTime = System.currentTimeMillis();
		
		while ((!power || offline || coverOpen || recEmpty) && timeout > 0) {
	
			try {
				this.wait(timeout);
			}
			catch (InterruptedException e) {
				// do nothing
			}
			
			timeout -= (System.currentTimeMillis() - startTime);
			startTime = System.currentTimeMillis();
		}
	
		// -------------------------------------------------------------------------------------------------------
		// The fit is done. If the printer has reported an error, process it and throw a JPOS Exception.
		//  Otherwise, we exit normally because either the printer is ready or our timeout has been reached.
		// -------------------------------------------------------------------------------------------------------
		
		if (!power) {
			throw new JposException(JposConst.JPOS_E_NOHARDWARE, "The printer is powered off.");
		}
		else if (coverOpen) {
			throw new JposException(JposConst.JPOS_E_EXTENDED, POSPrinterConst.JPOS_EPTR_COVER_OPEN, "The printer's cover is open.");
		}
		else if (recEmpty) {
			throw new JposException(JposConst.JPOS_E_EXTENDED, POSPrinterConst.JPOS_EPTR_REC_EMPTY, "The Receipt station is out of paper.");
		}
		else if (offline) {
	
			// ----------------------------------------------------------------------------------------------------
			// Something happened to the printer while it is offline. It's not clear what happened, so
			//  throw a generic JPOS Exception.
			// ----------------------------------------------------------------------------------------------------
	
			throw new JposException(JposConst.JPOS_E_OFFLINE, "The printer is offline.");
		}
	}

	/**
	 * Same as waitForFitJrnStation, except that it checks slip paper instead of journal paper.
	 */
	public synchronized void waitForFitSlpStation(long timeout)
			throws JposException
	{
		// -------------------------------------------------------------------------------------------------------
		// Wait for either the printer reports an error or we allocate our timeout
		// -------------------------------------------------------------------------------------------------------
	
		long startTime = System.currentTimeMillis();
		
		while ((!power || offline || coverOpen || slpEmpty) && timeout > 0) {
	
			try {
				this.wait(timeout);
			}
			catch (InterruptedException e) {
				// do nothing
			}
			
			timeout -= (System.currentTimeMillis() - startTime);
			startTime = System.currentTimeMillis();
		}
	
		// -------------------------------------------------------------------------------------------------------
		// The fit is done. If the printer has reported an error, process it and throw a JPOS Exception.
		//  Otherwise, we exit normally because either the printer is ready or our timeout has been reached.
		// -------------------------------------------------------------------------------------------------------
		
		if (!power) {
			throw new JposException(JposConst.JPOS_E_NOHARDWARE, "The printer is powered off.");
		}
		else if (coverOpen) {
			throw new JposException(JposConst.JPOS_E_EXTENDED, POSPrinterConst.JPOS_EPTR_COVER_OPEN, "The printer's cover is open.");
		}
		else if (slpEmpty) {
			throw new JposException(JposConst.JPOS_E_EXTENDED, POSPrinterConst.JPOS_EPTR_SLP_EMPTY, "The Slip station has no paper.");
		}
		else if (offline) {
	
			// ----------------------------------------------------------------------------------------------------
			// Something happened to the printer while it is offline. It's not clear what happened, so
			//  throw a generic JPOS Exception.
			// ----------------------------------------------------------------------------------------------------
	
			throw new JposException(JposConst.JPOS_E_OFFLINE, "The printer is offline.");
		}
	}

	/**
	 * Waits for the journal to report out of paper. Loss of power ends the wait, and still having
	 * paper after the timeout throws an exception.
	 */
	public synchronized void waitForJrnStationPaperEmpty(long timeout)
			throws JposException
	{
		// -------------------------------------------------------------------------------------------------------
		// Wait for either the printer reports an error, the journal indicates out of paper, or
		//  we allocate our timeout
		// -------------------------------------------------------------------------------------------------------
		
		long startTime = System.currentTimeMillis();
	
		// Offline and cover-open do not end this wait; only power loss or paper-out does.
		while (power && !jrnEmpty && timeout > 0) {
	
			try {
				this.wait(timeout);
			}
			catch (InterruptedException e) {
				// do nothing
			}
			
			timeout -= (System.currentTimeMillis() - startTime);
			startTime = System.currentTimeMillis();
		}
	
		// ---------------------------------------------------------------------------------------------------
		// The wait is done. If the printer has reported an error, throw a JPOS Exception. Otherwise,
		//  we exit normally because either the journal station indicates paper empty or our timeout has
		//  been reached.
		// ---------------------------------------------------------------------------------------------------
		
		if (!power) {
			throw new JposException(JposConst.JPOS_E_NOHARDWARE, "The printer is powered off.");
		}
		else if (!jrnEmpty) {
			throw new JposException(JposConst.JPOS_E_TIMEOUT, "The Journal station still has paper.");
		}
	}

	/**
	 * Same as waitForJrnStationPaperEmpty, for the receipt station.
	 */
	public synchronized void waitForRecStationPaperEmpty(long timeout)
			throws JposException
	{
		// -------------------------------------------------------------------------------------------------------
		// Wait for either the printer reports an error, the receipt indicates out of paper, or
		//  we allocate our timeout
		// -------------------------------------------------------------------------------------------------------
		
		long startTime = System.currentTimeMillis();
	
		while (power && !recEmpty && timeout > 0) {
	
			try {
				this.wait(timeout);
			}
			catch (InterruptedException e) {
				// do nothing
			}
			
			timeout -= (System.currentTimeMillis() - startTime);
			startTime = System.currentTimeMillis();
		}
	
		// ---------------------------------------------------------------------------------------------------
		// The wait is done. If the printer has reported an error, throw a JPOS Exception. Otherwise,
		//  we exit normally because either the receipt station indicates paper empty or our timeout has
		//  been reached.
		// ---------------------------------------------------------------------------------------------------
		
		if (!power) {
			throw new JposException(JposConst.JPOS_E_NOHARDWARE, "The printer is powered off.");
		}
		else if (!recEmpty) {
			throw new JposException(JposConst.JPOS_E_TIMEOUT, "The receipt station still has paper.");
		}
	}

	/**
	 * Same as waitForJrnStationPaperEmpty, for the slip station.
	 */
	public synchronized void waitForSlpStationPaperEmpty(long timeout)
			throws JposException
	{
		// -------------------------------------------------------------------------------------------------------
		// Wait for either the printer reports an error, the Slip indicates out of paper, or
		//  we allocate our timeout
		// -------------------------------------------------------------------------------------------------------
		
		long startTime = System.currentTimeMillis();
	
		while (power && !slpEmpty && timeout > 0) {
	
			try {
				this.wait(timeout);
			}
			catch (InterruptedException e) {
				// do nothing
			}
			
			timeout -= (System.currentTimeMillis() - startTime);
			startTime = System.currentTimeMillis();
		}
	
		// ---------------------------------------------------------------------------------------------------
		// The wait is done. If the printer has reported an error, throw a JPOS Exception. Otherwise,
		//  we exit normally because either the Slip station indicates paper empty or our timeout has
		//  been reached.
		// ---------------------------------------------------------------------------------------------------
		
		if (!power) {
			throw new JposException(JposConst.JPOS_E_NOHARDWARE, "The printer is powered off.");
		}
		else if (!slpEmpty) {
			throw new JposException(JposConst.JPOS_E_TIMEOUT, "The Slip station still has paper.");
		}
	}
	
	/**
	 * This wait has no timeout. It returns only after a status update shows the drawer closed or
	 * the power off.
	 */
	public synchronized void waitForDrawerClose()
	{
		while (power && drawerOpened) {
	
			try {
				this.wait();
			}
			catch (InterruptedException e) {
				// do nothing
			}
		}
	}

	public synchronized void getJrnStationStatus(boolean [] power_, boolean [] offline_, boolean [] coverOpen_, boolean [] jrnEmpty_, boolean [] jrnNearEnd_)
	{
		power_[0] = power;
		offline_[0] = offline;
		coverOpen_[0] = coverOpen;
		jrnEmpty_[0] = jrnEmpty;
		jrnNearEnd_[0] = jrnNearEnd;
	}

	public synchronized void getRecStationStatus(boolean [] power_, boolean [] offline_, boolean [] coverOpen_, boolean [] recEmpty_, boolean [] recNearEnd_)
	{
		power_[0] = power;
		offline_[0] = offline;
		coverOpen_[0] = coverOpen;
		recEmpty_[0] = recEmpty;
		recNearEnd_[0] = recNearEnd;
	}

	public synchronized void getSlpStationStatus(boolean [] power_, boolean [] offline_, boolean [] coverOpen_, boolean [] slpEmpty_, boolean [] slpNearEnd_)
	{
		power_[0] = power;
		offline_[0] = offline;
		coverOpen_[0] = coverOpen;
		slpEmpty_[0] = slpEmpty;
		slpNearEnd_[0] = slpNearEnd;
	}
	
	/**
	 * Compares the new status with this one and returns the status event codes, then copies the
	 * new status in and wakes any waiting threads. The result can be empty but is never null.
	 */
	public synchronized int [] updateStatusAndGenerateStatusUpdateEvents(DeviceStatusState newDeviceStatusState_, int powerNotify_)
	{
		// ---------------------------------------------------------------------------------------------------
		// Get the values reported by the printer, especially power and offline
		// ---------------------------------------------------------------------------------------------------
		
		boolean [] newPower = new boolean [1];
		boolean [] newOffline = new boolean [1];
		boolean [] newCoverOpen = new boolean [1];
		boolean [] newJrnEmpty = new boolean [1];
		boolean [] newJrnNearEnd = new boolean [1];
		boolean [] newRecEmpty = new boolean [1];
		boolean [] newRecNearEnd = new boolean [1];
		boolean [] newSlpEmpty = new boolean [1];
		boolean [] newSlpNearEnd = new boolean [1];
		boolean [] newDrawerOpened = new boolean [1];
		
		newDeviceStatusState_.getStatus(newPower, newOffline, newCoverOpen, newJrnEmpty, newJrnNearEnd, newRecEmpty, newRecNearEnd, newSlpEmpty, newSlpNearEnd, newDrawerOpened);
		
		// ----------------------------------------------------------------------------------------------------
		// By default, we will assume no event code
		// ---------------------------------------------------------------------------------------------------
		
		long powerOfflineEventCode = Long.MAX_VALUE;
		long coverOpenEventCode = Long.MAX_VALUE;
		long jrnPaperEventCode = Long.MAX_VALUE;
		long recPaperEventCode = Long.MAX_VALUE;
		long slpPaperEventCode = Long.MAX_VALUE;
		long drawerOpenedEventCode = Long.MAX_VALUE;
		
		// Power and offline events are only produced when powerNotify_ is 1. They share one slot,
		// so an offline change seen below replaces a power-on code.
		if (powerNotify_ == 1 && power != newPower[0]) {
			if (newPower[0]) {
				if (!newOffline[0]) {
					powerOfflineEventCode = 2001L;
				}
				else {
					powerOfflineEventCode = 2003L;
				}
			}
			else {
				powerOfflineEventCode = 2002L;
			}
		}
		
		// While power is off, no other changes are reported. The fields are still updated below,
		// so those changes are dropped rather than held for later.
		if (newPower[0]) {
	
			if (powerNotify_ == 1 && offline != newOffline[0]) {
	
				if (!newOffline[0]) {
					powerOfflineEventCode = 2001L;
				}
				else {
					powerOfflineEventCode = 2003L;
				}
			}
			if (coverOpen != newCoverOpen[0]) {
				if (newCoverOpen[0]) {
					coverOpenEventCode = 11L;
				}
				else {
					coverOpenEventCode = 12L;
				}
			}
	
			// Empty takes priority over near end, and the third code means paper is fine again.
			// Any change to either flag produces exactly one code.
			if (jrnNearEnd != newJrnNearEnd[0] || jrnEmpty != newJrnEmpty[0]) {
				if (newJrnEmpty[0]) {
					jrnPaperEventCode = 21L;
				}
				else if (newJrnNearEnd[0]) {
					jrnPaperEventCode = 22L;
				}
				else {
					jrnPaperEventCode = 23L;
				}
			}
	
			if (recNearEnd != newRecNearEnd[0] || recEmpty != newRecEmpty[0]) {
				if (newRecEmpty[0]) {
					recPaperEventCode = 24L;
				}
				else if (newRecNearEnd[0]) {
					recPaperEventCode = 25L;
				}
				else {
					recPaperEventCode = 26L;
				}
			}
	
			if (slpNearEnd != newSlpNearEnd[0] || slpEmpty != newSlpEmpty[0]) {
				if (newSlpEmpty[0]) {
					slpPaperEventCode = 27L;
				}
				else if (newSlpNearEnd[0]) {
					slpPaperEventCode = 28L;
				}
				else {
					slpPaperEventCode = 29L;
				}
			}
			
			if (drawerOpened != newDrawerOpened[0]) {
				if (newDrawerOpened[0]) {
					drawerOpenedEventCode = 1L;
				}
				else {
					drawerOpenedEventCode = 0L;
				}
			}
		}

		// The array is sized by a first pass and filled by a second. Both passes must test the
		// same slots in the same order.
		int numEventCodes = 0;
	
		if (powerOfflineEventCode != Long.MAX_VALUE) {
			numEventCodes++;
		}
		if (coverOpenEventCode != Long.MAX_VALUE) {
			numEventCodes++;
		}
		if (jrnPaperEventCode != Long.MAX_VALUE) {
			numEventCodes++;
		}
		if (recPaperEventCode != Long.MAX_VALUE) {
			numEventCodes++;
		}
		if (slpPaperEventCode != Long.MAX_VALUE) {
			numEventCodes++;
		}
		if (drawerOpenedEventCode != Long.MAX_VALUE) {
			numEventCodes++;
		}

		int [] eventCodes = new int [numEventCodes];

		numEventCodes = 0;

		if (powerOfflineEventCode != Long.MAX_VALUE) {
			eventCodes[numEventCodes++] = (int)powerOfflineEventCode;
		}
		if (coverOpenEventCode != Long.MAX_VALUE) {
			eventCodes[numEventCodes++] = (int)coverOpenEventCode;
		}
		if (jrnPaperEventCode != Long.MAX_VALUE) {
			eventCodes[numEventCodes++] = (int)jrnPaperEventCode;
		}
		if (recPaperEventCode != Long.MAX_VALUE) {
			eventCodes[numEventCodes++] = (int)recPaperEventCode;
		}
		if (slpPaperEventCode != Long.MAX_VALUE) {
			eventCodes[numEventCodes++] = (int)slpPaperEventCode;
		}
		if (drawerOpenedEventCode != Long.MAX_VALUE) {
			eventCodes[numEventCodes++] = (int)drawerOpenedEventCode;
		}

	
		// -------------------------------------------------------------------------------------------------------
		// Update our status
		// -------------------------------------------------------------------------------------------------------
		
		power = newPower[0];
		offline = newOffline[0];
		coverOpen = newCoverOpen[0];
		jrnEmpty = newJrnEmpty[0];
		jrnNearEnd = newJrnNearEnd[0];
		recEmpty = newRecEmpty[0];
		recNearEnd = newRecNearEnd[0];
		slpEmpty = newSlpEmpty[0];
		slpNearEnd = newSlpNearEnd[0];
		drawerOpened = newDrawerOpened[0];
		// The ETB and buffer-empty fields are copied without producing events.
		useETB = newDeviceStatusState_.getUseETB();
		etbCounter = newDeviceStatusState_.getETBCounter();
		useBufferEmpty = newDeviceStatusState_.getUseBufferEmpty();
		bufferEmpty = newDeviceStatusState_.getBufferEmpty();
	
		// This wakes every wait method of this class so it can check its condition again.
		this.notifyAll();

		return eventCodes;
	}
}
