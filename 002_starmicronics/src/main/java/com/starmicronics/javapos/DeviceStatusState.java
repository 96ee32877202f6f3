/*
 * Holds one snapshot of printer cover, paper and cash drawer flags, guarded by the object's own
 * monitor. Callers read the flags one at a time, or several at once through one-element array
 * out-parameters. Threads can block in the wait methods until a station is usable, paper runs out,
 * or the drawer closes. A status reader passes a newer snapshot to
 * updateStatusAndGenerateStatusUpdateEvents. That method computes event codes for the changed
 * groups, copies the new flags in, and calls notifyAll, which is the only thing in this class that
 * wakes the waiters.
 */
package com.starmicronics.javapos;

import jpos.CashDrawerConst;
import jpos.JposConst;
import jpos.JposException;
import jpos.POSPrinterConst;

public class DeviceStatusState implements JposConst, POSPrinterConst, CashDrawerConst {

	/**
	 * All eight flags are read and written only inside synchronized methods, so a waiter's loop
	 * condition and the update that changes it share one monitor.
	 */
	private boolean coverOpen, jrnEmpty, jrnNearEnd, recEmpty,
		recNearEnd, slpEmpty, slpNearEnd, drawerOpened;


	public DeviceStatusState(boolean coverOpen, boolean jrnEmpty, boolean jrnNearEnd,
		boolean recEmpty, boolean recNearEnd, boolean slpEmpty, boolean slpNearEnd,
		boolean drawerOpened)
	{
		this.coverOpen = coverOpen;
		this.jrnEmpty = jrnEmpty;
		this.jrnNearEnd = jrnNearEnd;
		this.recEmpty = recEmpty;
		this.recNearEnd = recNearEnd;
		this.slpEmpty = slpEmpty;
		this.slpNearEnd = slpNearEnd;
		this.drawerOpened = drawerOpened;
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


	/**
	 * Copies all eight flags into element 0 of each array under a single lock, giving a consistent
	 * snapshot; every array must have length at least 1.
	 */
	public synchronized void getStatus(boolean [] coverOpen, boolean [] jrnEmpty,
		boolean [] jrnNearEnd, boolean [] recEmpty, boolean [] recNearEnd,
		boolean [] slpEmpty, boolean [] slpNearEnd, boolean [] drawerOpened)
	{
		coverOpen[0] = this.coverOpen;
		jrnEmpty[0] = this.jrnEmpty;
		jrnNearEnd[0] = this.jrnNearEnd;
		recEmpty[0] = this.recEmpty;
		recNearEnd[0] = this.recNearEnd;
		slpEmpty[0] = this.slpEmpty;
		slpNearEnd[0] = this.slpNearEnd;
		drawerOpened[0] = this.drawerOpened;
	}


	public synchronized void getJrnStationStatus(boolean [] coverOpen, boolean [] jrnEmpty,
		boolean [] jrnNearEnd)
	{
		coverOpen[0] = this.coverOpen;
		jrnEmpty[0] = this.jrnEmpty;
		jrnNearEnd[0] = this.jrnNearEnd;
	}


	/**
	 * Blocks until the cover is closed and the journal has paper, or until timeout milliseconds
	 * pass; a timeout of 0 or less checks once without waiting. The cover is tested before the
	 * paper, so if both fail the caller gets JPOS_EPTR_COVER_OPEN.
	 */
	public synchronized void waitForFitJrnStation(long timeout)
	throws JposException {
		long		startTime;
		
		startTime = System.currentTimeMillis();

		while (coverOpen || jrnEmpty) {
			if (timeout <= 0)
				break;

			try {
				// wait releases the monitor so the update method can change the flags, and the
				// loop condition is rechecked after every wake-up, including interrupts.
				wait(timeout);
			} catch (InterruptedException e) {
				// Couldn't wait.
			}

			// Subtracts the time just spent and restarts the clock; with timeout 1000, a wake-up
			// after 300 ms leaves 700 for the next wait.
			timeout -= (System.currentTimeMillis() - startTime);
			startTime = System.currentTimeMillis();
		}

		if (coverOpen) {
			throw new JposException(JPOS_E_EXTENDED,
			                        JPOS_EPTR_COVER_OPEN,
			                        "The printer's cover is open.");
		}
		
		if (jrnEmpty) {
			throw new JposException(JPOS_E_EXTENDED,
				                    JPOS_EPTR_JRN_EMPTY,
				                    "The Journal station is out of paper.");
		}
	}


	/**
	 * Same loop as the journal version, but it waits on the receipt empty flag and reports
	 * JPOS_EPTR_REC_EMPTY.
	 */
	public synchronized void waitForFitRecStation(long timeout) 
	throws JposException {
		long		startTime;
		
		startTime = System.currentTimeMillis();

		while (coverOpen || recEmpty) { 
			if (timeout <= 0)
				break;

			try {
				wait(timeout);
			} catch (InterruptedException e) {

			}

			timeout -= (System.currentTimeMillis() - startTime);
			startTime = System.currentTimeMillis();
		}

		if (coverOpen) {
			throw new JposException(JPOS_E_EXTENDED,
			                        JPOS_EPTR_COVER_OPEN,
			                        "The printer's cover is open.");
		}
		
		if (recEmpty) {
			throw new JposException(JPOS_E_EXTENDED,
				                    JPOS_EPTR_REC_EMPTY,
				                    "The Receipt station is out of paper.");
		}
	}


	/**
	 * Same loop again, for the slip empty flag, reporting JPOS_EPTR_SLP_EMPTY.
	 */
	public synchronized void waitForFitSlpStation(long timeout) 
	throws JposException {
		long		startTime;
		
		startTime = System.currentTimeMillis();

		while (coverOpen || slpEmpty) { 
			if (timeout <= 0)
				break;

			try {
				wait(timeout);
			} catch (InterruptedException e) {
				// Couldn't wait.
			}

			timeout -= (System.currentTimeMillis() - startTime);
			startTime = System.currentTimeMillis();
		}

		if (coverOpen) {
			throw new JposException(JPOS_E_EXTENDED,
			                        JPOS_EPTR_COVER_OPEN,
			                        "The printer's cover is open.");
		}
		
		if (slpEmpty) {
			throw new JposException(JPOS_E_EXTENDED,
				                    JPOS_EPTR_SLP_EMPTY,
				                    "The Slip station has no paper.");
		}
	}
	
	
	/**
	 * Inverse wait: blocks until the journal reports empty or the time runs out, then throws
	 * JPOS_E_TIMEOUT if paper is still present.
	 */
	public synchronized void waitForJrnStationPaperEmpty(long timeout) 
	throws JposException {
		long		startTime;
		
		startTime = System.currentTimeMillis();

		while(! jrnEmpty) {
			if (timeout <= 0)
				break;

			try {
				wait(timeout);
			} catch (InterruptedException e) {
				// Couldn't wait.
			}

			timeout -= (System.currentTimeMillis() - startTime);
			startTime = System.currentTimeMillis();
		}
		
		if (! jrnEmpty) {
			throw new JposException(JPOS_E_TIMEOUT);
		}
	}
	
	
	/**
	 * Receipt counterpart of the empty wait, with the same timeout arithmetic and exception.
	 */
	public synchronized void waitForRecStationPaperEmpty(long timeout) 
	throws JposException {
		long		startTime;
		
		startTime = System.currentTimeMillis();

		while(! recEmpty) {
			if (timeout <= 0)
				break;

			try {
				wait(timeout);
			} catch (InterruptedException e) {
				// Couldn't wait.
			}

			timeout -= (System.currentTimeMillis() - startTime);
			startTime = System.currentTimeMillis();
		}
		
		if (! recEmpty) {
			throw new JposException(JPOS_E_TIMEOUT);
		}
	}


	/**
	 * Slip counterpart of the empty wait, with the same timeout arithmetic and exception.
	 */
	public synchronized void waitForSlpStationPaperEmpty(long timeout) 
	throws JposException {
		long		startTime;
		
		startTime = System.currentTimeMillis();

		while(! slpEmpty) {
			if (timeout <= 0)
				break;

			try {
				wait(timeout);
			} catch (InterruptedException e) {
				// Couldn't wait.
			}

			timeout -= (System.currentTimeMillis() - startTime);
			startTime = System.currentTimeMillis();
		}
		
		if (! slpEmpty) {
			throw new JposException(JPOS_E_TIMEOUT);
		}
	}


	/**
	 * Has no time limit: it returns only after an update clears drawerOpened, and an interrupt
	 * just leads back into wait.
	 */
	public synchronized void waitForDrawerClose() {
		while (drawerOpened) {
			try {
				wait();
			} catch (InterruptedException e) {
				// Couldn't wait.
			}
		}
	}


	public synchronized void getRecStationStatus(boolean [] coverOpen, 
			                              boolean [] recEmpty, 
			                              boolean [] recNearEnd) {
		
		coverOpen[0] = this.coverOpen;
		recEmpty[0] = this.recEmpty;
		recNearEnd[0] = this.recNearEnd;
	}


	public synchronized void getSlpStationStatus(boolean [] coverOpen, 
			                              boolean [] slpEmpty, 
			                              boolean [] slpNearEnd) {
		
		coverOpen[0] = this.coverOpen;
		slpEmpty[0] = this.slpEmpty;
		slpNearEnd[0] = this.slpNearEnd;
	}
	
	
	/**
	 * Compares the stored flags with the new snapshot and returns one code per changed group, in
	 * the order cover, journal, receipt, slip, drawer. It then adopts the new flags. Example: the
	 * receipt goes from near end to empty and the drawer closes, giving {PTR_SUE_REC_EMPTY, 0}.
	 * With no change, the result is an empty array.
	 */
	public synchronized int[] updateStatusAndGenerateStatusUpdateEvents(
			DeviceStatusState		newDeviceStatusState) {
		
		boolean					newCoverOpen[] = new boolean[1];
		boolean					newJrnEmpty[] = new boolean[1];
		boolean					newJrnNearEnd[] = new boolean[1];
		boolean					newRecEmpty[] = new boolean[1];
		boolean					newRecNearEnd[] = new boolean[1];
		boolean					newSlpEmpty[] = new boolean[1];
		boolean					newSlpNearEnd[] = new boolean[1];
		boolean					 newDrawerOpened[] = new boolean[1];
		long 					coverOpenEventCode = Long.MAX_VALUE;
		long 					jrnPaperEventCode = Long.MAX_VALUE;
		long 					recPaperEventCode = Long.MAX_VALUE;
		long 					slpPaperEventCode = Long.MAX_VALUE;
		long					drawerOpenedEventCode = Long.MAX_VALUE;
		int						eventCodes[];
		int						numEventCodes;
		
		// Reads the new snapshot through its synchronized getStatus, so that object's lock is
		// taken while this one's is held.
		newDeviceStatusState.getStatus(newCoverOpen, newJrnEmpty, newJrnNearEnd,
				newRecEmpty, newRecNearEnd, newSlpEmpty, newSlpNearEnd, 
				newDrawerOpened);

		// Calculate the event code for any changed status.  We assign
		// Long.MAX_VALUE to each event code for which no status-change
		// event is generated so we can tabulate the number of valid
		// event-codes below.
		if (coverOpen != newCoverOpen[0]) {
			if (newCoverOpen[0])
				coverOpenEventCode = PTR_SUE_COVER_OPEN;
			else
				coverOpenEventCode = PTR_SUE_COVER_OK;
		}

		// One event covers both paper flags of a station, and empty outranks near end. A change to
		// empty plus near end reports EMPTY, and clearing both reports PAPEROK.
		if (jrnNearEnd != newJrnNearEnd[0] || jrnEmpty != newJrnEmpty[0]) {
			if (newJrnEmpty[0])
				jrnPaperEventCode = PTR_SUE_JRN_EMPTY;
			else if (newJrnNearEnd[0]) 
				jrnPaperEventCode = PTR_SUE_JRN_NEAREMPTY;
			else
				jrnPaperEventCode = PTR_SUE_JRN_PAPEROK;
		}
		
		if (recNearEnd != newRecNearEnd[0] || recEmpty != newRecEmpty[0]) {
			if (newRecEmpty[0])
				recPaperEventCode = PTR_SUE_REC_EMPTY;
			else if (newRecNearEnd[0])
				recPaperEventCode = PTR_SUE_REC_NEAREMPTY;
			else
				recPaperEventCode = PTR_SUE_REC_PAPEROK;
		}
		
		if (slpNearEnd != newSlpNearEnd[0] || slpEmpty != newSlpEmpty[0]) {
			if (newSlpEmpty[0]) 
				slpPaperEventCode = PTR_SUE_SLP_EMPTY;
			else if (newSlpNearEnd[0])
				slpPaperEventCode = PTR_SUE_SLP_NEAREMPTY;
			else
				slpPaperEventCode = PTR_SUE_SLP_PAPEROK;
		}

		// Drawer events are the plain values 1 when the drawer becomes open and 0 when it closes,
		// not printer constants.
		if (drawerOpened != newDrawerOpened[0]) {
			if (newDrawerOpened[0])
				drawerOpenedEventCode = 1;
			else
				drawerOpenedEventCode = 0;
		}
		
		// The first pass sizes the array to the number of changed groups, at most five; the second
		// pass fills it in the same order.
		numEventCodes = 0;
		if (coverOpenEventCode != Long.MAX_VALUE) numEventCodes++;
		if (jrnPaperEventCode != Long.MAX_VALUE) numEventCodes++;
		if (recPaperEventCode != Long.MAX_VALUE) numEventCodes++;
		if (slpPaperEventCode != Long.MAX_VALUE) numEventCodes++;
		if (drawerOpenedEventCode != Long.MAX_VALUE) numEventCodes++;
		
		eventCodes = new int[numEventCodes];
		
		numEventCodes = 0;
		if (coverOpenEventCode != Long.MAX_VALUE) 
			eventCodes[numEventCodes++] = (int) coverOpenEventCode;
		if (jrnPaperEventCode != Long.MAX_VALUE) 
			eventCodes[numEventCodes++] = (int) jrnPaperEventCode;
		if (recPaperEventCode != Long.MAX_VALUE) 
			eventCodes[numEventCodes++] = (int) recPaperEventCode;
		if (slpPaperEventCode != Long.MAX_VALUE) 
			eventCodes[numEventCodes++] = (int) slpPaperEventCode;
		if (drawerOpenedEventCode != Long.MAX_VALUE)
			eventCodes[numEventCodes++] = (int) drawerOpenedEventCode;
		
		// The stored state is replaced only after the codes are built, because the comparisons
		// above need the old values.
		coverOpen = newCoverOpen[0];
		jrnEmpty = newJrnEmpty[0];
		jrnNearEnd = newJrnNearEnd[0];
		recEmpty = newRecEmpty[0];
		recNearEnd = newRecNearEnd[0];
		slpEmpty = newSlpEmpty[0];
		slpNearEnd = newSlpNearEnd[0];
		drawerOpened = newDrawerOpened[0];
		// Wakes every thread blocked in a wait method so each one rechecks its own condition
		// against the new flags.
		notifyAll();
		
		return(eventCodes);
	}
}
