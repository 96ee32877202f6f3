/*
 * Exposes a JavaPOS cash drawer by delegating nearly every property and operation to a
 * POSPrinterService that open() creates from the same settings. Only the claim flag lives here,
 * and claim() and release() coordinate it through this object's monitor with wait and notifyAll.
 * open() must run before any delegating call. close() drops the printer service, so those calls
 * need a new open() afterwards.
 */
package com.starmicronics.javapos;

import jpos.JposConst;
import jpos.JposException;
import jpos.loader.JposServiceInstance;
import jpos.services.BaseService;
import jpos.services.CashDrawerService12;
import jpos.services.CashDrawerService13;
import jpos.services.CashDrawerService14;
import jpos.services.EventCallbacks;

public class StarJPOSCashDrawer implements JposServiceInstance, BaseService,
		CashDrawerService12, CashDrawerService13, CashDrawerService14,
		JposConst
{

	private POSPrinterService starJPOSPOSPrinter;
	private JposSettings jposSettings;
	private boolean claimed;
	private String deviceServiceDescription = "JPOS CashDrawer Service - CashDrawerService14";
	private int deviceServiceVersion = 1004005;
	private String physicalDeviceDescription;
	private String physicalDeviceName;
	private String logicalName;
	private boolean cashDrawer1;

	/**
	 * Copies the physical device name and description from the settings so their getters can
	 * answer before open().
	 */
	public StarJPOSCashDrawer(JposSettings jposSettings_)
	{
		this.jposSettings = jposSettings_;
		physicalDeviceName = jposSettings_.getPhysicalDeviceName();
		physicalDeviceDescription = jposSettings_
				.getPhysicalDeviceDescription();
		cashDrawer1 = jposSettings.getCashDrawer1();
	}

	public void deleteInstance() throws JposException
	{
	}

	public String getCheckHealthText() throws JposException
	{
		return new String("");
	}

	public synchronized boolean getClaimed() throws JposException
	{
		return claimed;
	}

	public synchronized boolean getDeviceEnabled() throws JposException
	{
		return starJPOSPOSPrinter.getDeviceEnabled();
	}

	public synchronized void setDeviceEnabled(boolean deviceEnabled)
			throws JposException
	{	
		// Toggles the printer service only when its enabled state differs from the requested one,
		// so repeating the same value makes no call to it.
		if (deviceEnabled)
		{
			if (!starJPOSPOSPrinter.getDeviceEnabled())
				starJPOSPOSPrinter.setDeviceEnabled(true);
		} else
		{
			if (starJPOSPOSPrinter.getDeviceEnabled())
				starJPOSPOSPrinter.setDeviceEnabled(false);
		}	
	}

	public String getDeviceServiceDescription() throws JposException
	{
		return deviceServiceDescription;
	}

	public int getDeviceServiceVersion() throws JposException
	{
		return deviceServiceVersion;
	}

	public synchronized boolean getFreezeEvents() throws JposException
	{
		return starJPOSPOSPrinter.getFreezeEvents();
	}

	public synchronized void setFreezeEvents(boolean freezeEvents_)
			throws JposException
	{
		starJPOSPOSPrinter.setFreezeEvents(freezeEvents_);
	}

	public String getPhysicalDeviceDescription() throws JposException
	{
		return physicalDeviceDescription;
	}

	public String getPhysicalDeviceName() throws JposException
	{
		return physicalDeviceName;
	}

	public synchronized int getState() throws JposException
	{
		return starJPOSPOSPrinter.getState();
	}

	/**
	 * Timeout 0 fails at once if the drawer is already claimed, -1 waits until release() clears
	 * the flag, and a positive value waits at most that many milliseconds; an unclaimed drawer is
	 * claimed at once whatever the timeout.
	 */
	public synchronized void claim(int timeout_) throws JposException
	{
		if (claimed && (timeout_ == 0))
			throw new JposException(JPOS_E_CLAIMED);

		if (claimed && (timeout_ == -1))
		{
			while (claimed)
			{
				try
				{
					wait();
				} catch (Exception e)
				{
					throw new JposException(JPOS_E_CLAIMED);
				}
			}
		} else if (claimed)
		{
			long startTime = System.currentTimeMillis();
			long longTimeout = timeout_;

			while (claimed && longTimeout > 0)
			{
				try
				{
					// wait(0) blocks with no limit, so the loop stops once no time remains
					// rather than waiting until release() is called.
					wait(longTimeout);
				} catch (Exception e)
				{
					throw new JposException(JPOS_E_CLAIMED);
				}
				
				// Only the time actually spent is subtracted: with timeout 500, a wake-up after
				// 200 ms with the drawer still claimed leaves 300 ms for the next wait.
				longTimeout -= System.currentTimeMillis() - startTime;
				startTime = System.currentTimeMillis();
			}
			
			// Reached while still claimed when the time ran out, or at once for a negative timeout
			// other than -1, which skips the loop.
			if (claimed)
				throw new JposException(JPOS_E_CLAIMED);
		}
		
		claimed = true;
	}

	public synchronized void close() throws JposException
	{

		starJPOSPOSPrinter.close();
		starJPOSPOSPrinter = null;
	}

	public synchronized void checkHealth(int level) throws JposException
	{
		// The health check runs through a dialog built on the printer service at the requested
		// level; getCheckHealthText returns an empty string regardless of the outcome.
		CheckHealthDialog chd = new CheckHealthDialog(starJPOSPOSPrinter, level);
		chd.checkHealth();
	}

	public void directIO(int command, int[] data, Object object)
			throws JposException
	{
	}

	public synchronized void open(String logicalName_, EventCallbacks cb_)
			throws JposException
	{
		logicalName = logicalName_;
		// A fresh printer service is built on each open and receives the same logical name and
		// callbacks; it is then claimed with a 1 ms timeout.
		starJPOSPOSPrinter = new POSPrinterService(jposSettings, true);
		starJPOSPOSPrinter.open(logicalName, cb_);
		starJPOSPOSPrinter.claim(1);
		// The printer claim above is internal; the drawer itself starts unclaimed, so a caller
		// must still call claim().
		claimed = false;
	}

	public synchronized void release() throws JposException
	{
		claimed = false;
		// Wakes every claim() blocked in wait() so each rechecks the flag; the first to reacquire
		// the monitor sets it again and the rest keep waiting.
		notifyAll();
	}

	public boolean getCapStatus() throws JposException
	{
		return starJPOSPOSPrinter.getCapStatus();
	}

	public synchronized boolean getDrawerOpened() throws JposException
	{
		return starJPOSPOSPrinter.getDrawerOpened();
	}

	public synchronized void openDrawer() throws JposException
	{
		starJPOSPOSPrinter.openDrawer();
	}

	public synchronized void waitForDrawerClose(int beepTimeout_,
			int beepFrequency_, int beepDuration_, int beepDelay_)
			throws JposException
	{
		starJPOSPOSPrinter.waitForDrawerClose();
	}

	public 
	int getCapPowerReporting() throws JposException 
	{
		return(starJPOSPOSPrinter.getCapPowerReporting());
	}
	public
	synchronized int getPowerNotify() throws JposException
	{
		return (starJPOSPOSPrinter.getPowerNotify());
	}
	public
	synchronized void setPowerNotify(int powerNotify_) throws JposException
	{
		starJPOSPOSPrinter.setPowerNotify(powerNotify_);
		
	}
	public
	synchronized int getPowerState() throws JposException
	{
		return (starJPOSPOSPrinter.getPowerState());
	}

}
