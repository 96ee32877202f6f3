/*
 * Implements a JavaPOS cash drawer service by passing nearly every property and method to a
 * POSPrinterService, which it creates on each open. The printer service is claimed at open time,
 * while this service's own claim is just a local flag guarded by the object monitor. claim waits
 * on that monitor, and release wakes it. Calls that delegate to the printer service need open to
 * have run, and close drops the printer service again.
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

public class CashDrawerService
    implements JposServiceInstance, BaseService, CashDrawerService12, CashDrawerService13, CashDrawerService14, JposConst
{

    /**
     * Copies the physical name, description and cashDrawer1 flag from the settings once. The
     * description strings are fixed here.
     */
    public CashDrawerService(JposSettings jposSettings)
    {
        deviceServiceDescription = "JPOS CashDrawer Service - CashDrawerService14";
        deviceServiceVersion = 1004013;
        this.jposSettings = jposSettings;
        physicalDeviceName = this.jposSettings.getPhysicalDeviceName();
        physicalDeviceDescription = this.jposSettings.getPhysicalDeviceDescription();
        cashDrawer1 = this.jposSettings.getCashDrawer1();
    }

    public void deleteInstance()
        throws JposException
    {
    }

    public String getCheckHealthText()
        throws JposException
    {
        return new String("");
    }

    public synchronized boolean getClaimed()
        throws JposException
    {
        return claimed;
    }

    /**
     * The enabled state is kept only in the printer service; this class stores no copy.
     */
    public synchronized boolean getDeviceEnabled()
        throws JposException
    {
        return posPrinterService.getDeviceEnabled();
    }

    /**
     * Forwards only when the requested value differs from the printer service's current state, so
     * repeated calls leave the device as it is.
     */
    public synchronized void setDeviceEnabled(boolean deviceEnabled)
        throws JposException
    {
        if(deviceEnabled)
        {
            if(!posPrinterService.getDeviceEnabled())
                posPrinterService.setDeviceEnabled(true);
        } else
        if(posPrinterService.getDeviceEnabled())
            posPrinterService.setDeviceEnabled(false);
    }

    public String getDeviceServiceDescription()
        throws JposException
    {
        return deviceServiceDescription;
    }

    public int getDeviceServiceVersion()
        throws JposException
    {
        return deviceServiceVersion;
    }

    public synchronized boolean getFreezeEvents()
        throws JposException
    {
        return posPrinterService.getFreezeEvents();
    }

    public synchronized void setFreezeEvents(boolean freezeEvents)
        throws JposException
    {
        posPrinterService.setFreezeEvents(freezeEvents);
    }

    public String getPhysicalDeviceDescription()
        throws JposException
    {
        return physicalDeviceDescription;
    }

    public String getPhysicalDeviceName()
        throws JposException
    {
        return physicalDeviceName;
    }

    public synchronized int getState()
        throws JposException
    {
        return posPrinterService.getState();
    }

    /**
     * The timeout follows JavaPOS rules. 0 fails at once if the service is already claimed, -1
     * waits without limit, and a positive value waits up to that many milliseconds. An unclaimed
     * service is taken immediately with any timeout.
     */
    public synchronized void claim(int timeout)
        throws JposException
    {
        if(claimed && timeout == 0)
            throw new JposException(JPOS_E_CLAIMED);
        // Each wakeup rechecks claimed, because notifyAll from release may race another claimer.
        // An interrupt during the wait is reported as JPOS_E_CLAIMED.
        if(claimed && timeout == -1)
        {
            do
            {
                if(!claimed)
                    break;
                try
                {
                    wait();
                }
                catch(Exception e)
                {
                    throw new JposException(JPOS_E_CLAIMED);
                }
            } while(true);
        } else
        if(claimed)
        {
            long startTime = System.currentTimeMillis();
            // Remaining time shrinks by the elapsed time after each wait, e.g. timeout 500 and 300
            // ms spent leaves 200; the loop ends once release clears claimed or the budget drops
            // to zero or below.
            for(long longTimeout = timeout; claimed && longTimeout > 0L;)
            {
                try
                {
                    // The budget is always positive on a pass, so each wait has a time limit.
                    wait(longTimeout);
                }
                catch(Exception e)
                {
                    throw new JposException(JPOS_E_CLAIMED);
                }
                longTimeout -= System.currentTimeMillis() - startTime;
                startTime = System.currentTimeMillis();
            }

            // This also covers negative timeouts other than -1. For example, -5 skips the wait
            // loop and fails here right away while the service is claimed.
            if(claimed)
                throw new JposException(JPOS_E_CLAIMED);
        }
        claimed = true;
    }

    /**
     * Releases the printer service and drops the reference, so later delegating calls need a new
     * open. The local claimed flag is left unchanged.
     */
    public synchronized void close()
        throws JposException
    {
        posPrinterService.close();
        posPrinterService = null;
    }

    public synchronized void checkHealth(int level)
        throws JposException
    {
        (new CheckHealthDialog(posPrinterService, level)).checkHealth();
    }

    public void directIO(int command, int data[], Object object)
        throws JposException
    {
    }

    /**
     * Creates a fresh printer service with the same settings, opens it with the caller's event
     * callbacks and claims it with a 1 ms timeout. The drawer itself then starts unclaimed.
     */
    public synchronized void open(String logicalName, EventCallbacks callbacks)
        throws JposException
    {
        this.logicalName = logicalName;
        posPrinterService = new POSPrinterService(jposSettings, true);
        posPrinterService.open(logicalName, callbacks);
        posPrinterService.claim(1);
        claimed = false;
    }

    /**
     * Clears the flag and wakes every thread waiting inside claim so they can compete for it.
     */
    public synchronized void release()
        throws JposException
    {
        claimed = false;
        notifyAll();
    }

    public boolean getCapStatus()
        throws JposException
    {
        return posPrinterService.getCapStatus();
    }

    public synchronized boolean getDrawerOpened()
        throws JposException
    {
        return posPrinterService.getDrawerOpened();
    }

    public synchronized void openDrawer()
        throws JposException
    {
        posPrinterService.openDrawer();
    }

    /**
     * The four beep arguments are not passed on; the printer service call takes none.
     */
    public synchronized void waitForDrawerClose(int beepTimeout, int beepFrequency, int beepDuration, int beepDelay)
        throws JposException
    {
        posPrinterService.waitForDrawerClose();
    }

    public int getCapPowerReporting()
        throws JposException
    {
        return posPrinterService.getCapPowerReporting();
    }

    public synchronized int getPowerNotify()
        throws JposException
    {
        return posPrinterService.getPowerNotify();
    }

    public synchronized void setPowerNotify(int powerNotify)
        throws JposException
    {
        posPrinterService.setPowerNotify(powerNotify);
    }

    public synchronized int getPowerState()
        throws JposException
    {
        return posPrinterService.getPowerState();
    }

    private POSPrinterService posPrinterService;
    private JposSettings jposSettings;
    /**
     * Guarded by this object's monitor. claim and release both change it, and claim waits on it.
     */
    private boolean claimed;
    private String deviceServiceDescription;
    private int deviceServiceVersion;
    private String physicalDeviceDescription;
    private String physicalDeviceName;
    private String logicalName;
    private boolean cashDrawer1;
}
