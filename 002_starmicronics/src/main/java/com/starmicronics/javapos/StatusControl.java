/*
 * Polls a printer or cash drawer over a shared communication port and turns each reading into
 * JavaPOS power-state changes and status-update events. The constructor checks the port out once
 * and uses its class and the os.name property to fix capPowerReporting and the starting
 * powerState. startServiceThread launches a thread that calls updateStatus, then waits
 * statusTimeDelay, and repeats until stopServiceThread clears lifeTime. updateStatus classifies
 * the port and hands off to one reader for that platform and port kind; the reader reads the
 * status bytes, moves powerState between online and off-offline, and passes the parsed
 * DeviceStatusState to setUpdatedStatus for event dispatch. The readers return the port to the
 * holder in a finally block, or delete the holder's reference on certain exception types, while
 * callers read the latest state through the synchronized getters or block in the wait methods.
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

import jpos.CashDrawerConst;
import jpos.JposConst;
import jpos.JposException;
import jpos.POSPrinterConst;

/**
 * Runs as its own status thread through run(), and its monitor guards powerState, powerNotify and
 * the stored device state for both that thread and the caller threads that use the getters. The
 * JavaPOS constant interfaces are implemented, but the code compares against literal numbers, with
 * the constant name in a comment beside each one.
 */
public class StatusControl implements POSPrinterConst, CashDrawerConst, JposConst, Runnable
{
    /**
     * Receives every event array built here: single-element power-state arrays from the readers
     * and status-change arrays from setUpdatedStatus.
     */
    private EventControl eventControl;
    /**
     * Supplies the capability flags capNSBStatus, capASBStatus and capEotStatus, which decide how
     * a reader talks to the port, and parses the raw status bytes into a new DeviceStatusState.
     */
    private DeviceClass deviceClass;
    /**
     * Last known device state, which starts with all eight flags false; the getters read it,
     * callers block on it through the wait methods, and setUpdatedStatus replaces its contents
     * with each new reading.
     */
    private DeviceStatusState deviceStatusState;

    /**
     * The port belongs to this holder, not to this object; each use checks it out and must return
     * it with checkIn, or with deleteReference on the exception types that drop the port.
     */
    private StarCommPortReferenceHolder starCommPortReferenceHolder;
    private String portName;
    private String portSettings;
    /**
     * Poll interval in milliseconds, passed to wait() between polls. setStatusTimeDelay can only
     * lower it.
     */
    private long statusTimeDelay;
    /**
     * Timeout passed to every receiveData, getENQStatus and getEOTStatus call, so one poll can
     * block for several multiples of this value.
     */
    private long statusTimeout;

    /**
     * Set by startServiceThread and joined by stopServiceThread; it stays null until the first
     * start.
     */
    private Thread statusThread;
    /**
     * Loop condition for run(). It is volatile and is also read and written under the monitor so
     * that setLifeTime can notify a sleeping poll.
     */
    private volatile boolean lifeTime;

    /**
     * 0 means disabled and 1 means enabled. Power-state events are dispatched only while it is 1,
     * but the powerState transitions happen either way.
     */
    private int powerNotify;
    /**
     * 1 means standard reporting and 0 means none. It is fixed in the constructor and is not
     * changed by any reader.
     */
    protected int capPowerReporting;
    /**
     * Holds 2000 (unknown), 2001 (online) or 2004 (off-offline). Every transition in the readers
     * first tests for 2001 or 2004, so a starting value of 2000, or the default 0 when no
     * constructor branch matched, never changes afterwards.
     */
    private int powerState;
    
    /**
     * Chooses capPowerReporting and powerState from the checked-out port's class and the exact
     * os.name string. For example, an Ethernet port gives 1/2001 on any OS, a Linux parallel port
     * without capNSBStatus gives 0/2000, and a checkOut failure gives 0/2000. If no branch
     * matches, for example on an OS name not listed or a Windows NT USB port, both fields keep the
     * Java default of 0.
     */
    public StatusControl(EventControl eventControl, DeviceClass deviceClass, StarCommPortReferenceHolder starCommPortReferenceHolder, String portName, String portSettings, long statusTimeDelay, long statusTimeout)
    {
        this.eventControl = eventControl;
        this.deviceClass = deviceClass;

        this.starCommPortReferenceHolder = starCommPortReferenceHolder;
        this.portName = portName;
        this.portSettings = portSettings;
        
        this.statusTimeDelay = statusTimeDelay;
        this.statusTimeout = statusTimeout;
        
        // Starts as null so that the finally block can tell whether a port is still held and needs
        // to be checked in.
        StarCommPort starCommPort = null;
    try
    {
        // If this throws StarJSharedPortException, control goes to the catch block with the port
        // still null, and power reporting is set to none.
        starCommPort = starCommPortReferenceHolder.checkOut();

        powerNotify = 0; /* JPOS_PN_DISABLED */
        
        // Compared with equals, so only these exact names are matched; a name such as "Windows 10"
        // falls through every branch below.
        String osName = System.getProperty("os.name");
        
        // Ethernet is tested before the OS name, so a network port gets standard reporting
        // whatever the platform.
        if (starCommPort instanceof StarCommPortEthernet)
    {
            capPowerReporting = 1; /* JPOS_PR_STANDARD */
            powerState = 2001; /* JPOS_PS_ONLINE */
        } else if (osName.equals("Mac OS X")) {
            capPowerReporting = 1; /* JPOS_PR_STANDARD */
            powerState = 2001; /* JPOS_PS_ONLINE */
        } else if (osName.equals("Windows XP") || osName.equals("Windows 2000")) {
            if (starCommPort instanceof StarCommPortWindowsUSB)
    {
                capPowerReporting = 1; /* JPOS_PR_STANDARD */
                powerState = 2001; /* JPOS_PS_ONLINE */
            }
            else if (starCommPort instanceof StarCommPortWindowsParallel)
    {
                capPowerReporting = 0; /* JPOS_PR_NONE */
                powerState = 2000; /* JPOS_PS_UNKNOWN */
            }
            else if (starCommPort instanceof StarCommPortWindowsSerial)
    {
                capPowerReporting = 1; /* JPOS_PR_STANDARD */
                powerState = 2001; /* JPOS_PS_ONLINE */
            }
        } else if (osName.equals("Windows NT")) {
            if (starCommPort instanceof StarCommPortWindowsParallel)
    {
                // A parallel port reports power only when the device supports the status mode
                // tested by capNSBStatus. The NT4 and 9x parallel readers use the same flag to
                // choose between the multi-byte read and a single ENQ byte.
                if (deviceClass.capNSBStatus)
    {
                    capPowerReporting = 1; /* JPOS_PR_STANDARD */
                    powerState = 2001; /* JPOS_PS_ONLINE */
                }
                else
    {
                    capPowerReporting = 0; /* JPOS_PR_NONE */
                    powerState = 2000; /* JPOS_PS_UNKNOWN */
                }
            }
            else if (starCommPort instanceof StarCommPortWindowsSerial)
    {
                capPowerReporting = 1; /* JPOS_PR_STANDARD */
                powerState = 2001; /* JPOS_PS_ONLINE */
            }
        } else if (osName.equals("Windows Me") || osName.equals("Windows 98") || osName.equals("Windows 95")) {
            if (starCommPort instanceof StarCommPortWindowsUSB)
            {
                capPowerReporting = 1; /* JPOS_PR_STANDARD */
                powerState = 2001; /* JPOS_PS_ONLINE */
            }
            else if (starCommPort instanceof StarCommPortWindowsParallel)
    {
                if (deviceClass.capNSBStatus)
                {
                    capPowerReporting = 1; /* JPOS_PR_STANDARD */
                    powerState = 2001; /* JPOS_PS_ONLINE */
                }
                else
                {
                    capPowerReporting = 0; /* JPOS_PR_NONE */
                    powerState = 2000; /* JPOS_PS_UNKNOWN */
                }
            }
            else if (starCommPort instanceof StarCommPortWindowsSerial)
    {
                capPowerReporting = 1; /* JPOS_PR_STANDARD */
                powerState = 2001; /* JPOS_PS_ONLINE */
            }
        } else if (osName.equals("Linux")) {
            if (starCommPort instanceof StarCommPortLinuxUSB)
    {
                capPowerReporting = 1; /* JPOS_PR_STANDARD */
                powerState = 2001; /* JPOS_PS_ONLINE */
            }
            else if (starCommPort instanceof StarCommPortLinuxParallel)
    {
                if (deviceClass.capNSBStatus)
                {
                    capPowerReporting = 1; /* JPOS_PR_STANDARD */
                    powerState = 2001; /* JPOS_PS_ONLINE */
                }
                else
                {
                    capPowerReporting = 0; /* JPOS_PR_NONE */
                    powerState = 2000; /* JPOS_PS_UNKNOWN */
                }
            }
            else if (starCommPort instanceof StarCommPortLinuxSerial)
    {
                capPowerReporting = 1; /* JPOS_PR_STANDARD */
                powerState = 2001; /* JPOS_PS_ONLINE */
            }
        }
        
        // The port is returned as soon as the classification is done, and the local is set to null
        // so the finally block does not check it in a second time.
        starCommPortReferenceHolder.checkIn(starCommPort);
        starCommPort = null;
        
    } catch (StarJSharedPortException ex) {
        // The port could not be obtained, so power is reported as not supported and the state as
        // unknown.
        capPowerReporting = 0; /* JPOS_PR_NONE */
        powerState = 2000; /* JPOS_PS_UNKNOWN */
        
    } finally {
        // Runs only when the try block ended early after a successful checkOut, so the port is
        // still returned to the holder.
        if (starCommPort != null)
        {
            starCommPortReferenceHolder.checkIn(starCommPort);
            starCommPort = null;
        }
    }
        // All-false starting state; the first successful poll compares against it, so any flag
        // that is already true in that first reading produces events.
        deviceStatusState= new DeviceStatusState(false, false, false, false, false, false, false, false);
        // Polling does not begin until startServiceThread sets this to true.
        lifeTime = false;
    }

    /**
     * Synchronized so the read happens under the same monitor that setLifeTime uses to notify.
     */
    private synchronized boolean getLifeTime()
    {
        return lifeTime;
    }

    /**
     * notifyAll wakes a thread waiting in sleepForStatusInterval, so clearing the flag stops the
     * loop without waiting out the rest of statusTimeDelay.
     */
    private synchronized void setLifeTime(boolean valueIn)
    {
        lifeTime = valueIn;
        notifyAll();
    }

    /**
     * Sets lifeTime before starting the thread, so the first check in run() already sees true.
     * Each call creates a new thread, and stopServiceThread joins only the one stored by the
     * latest call.
     */
    protected synchronized void startServiceThread()
    {
        setLifeTime(true);
        
        statusThread = new Thread(this);
        statusThread.start();
    }

    /**
     * Not synchronized, so the join below does not hold the monitor that the polling thread needs
     * for updateStatus and sleepForStatusInterval; holding it while joining would leave both
     * threads waiting. It must follow startServiceThread, because statusThread is null before
     * that.
     */
    protected void stopServiceThread()
    {
        setLifeTime(false);
        
    try
    {
        // Returns once run() sees lifeTime false. If a poll is in progress, that can take several
        // statusTimeout periods, because setLifeTime only cuts the wait short and not a port read.
        statusThread.join();
    }
    catch (InterruptedException ie){
    }
    }

    /**
     * wait releases the monitor, so getters and setters can run during the pause. It returns on
     * timeout or when setLifeTime or setStatusTimeDelay call notifyAll. A delay of 0 waits until
     * notified, and a negative delay throws IllegalArgumentException, which is swallowed here like
     * an interrupt.
     */
    private synchronized void sleepForStatusInterval(long delay)
    {    
    try {
            wait(delay);
    } catch (Exception ex) {
        }
    }
    
    /**
     * Polls once, then pauses, and repeats. lifeTime is checked only between iterations, so a stop
     * request takes effect after the current poll and pause finish.
     */
    @Override
    public void run()
    {
        while (getLifeTime())
        {
            updateStatus();
            sleepForStatusInterval(statusTimeDelay);
        }
    }
    
    /**
     * Can only shorten the interval. For example, with a current value of 1000, a call with 250
     * sets it to 250, and a later call with 500 leaves it at 250.
     */
    public synchronized void setStatusTimeDelay(long statusTimeDelayIn)
    {
        statusTimeDelay = Math.min(statusTimeDelay, statusTimeDelayIn);
        // Wakes the poll thread if it is waiting, so the next poll runs at once instead of after
        // the old interval.
        notifyAll();

    }

    /**
     * Station codes 1, 2 and 4 select the journal, receipt and slip wait; any other value returns
     * at once without waiting. Not synchronized on this object, so updateStatus can still run
     * while a caller blocks here.
     */
    public void waitForFitStation(int station, long timeout)  throws JposException
    {
        if (station == 1) // JPOS_PTR_S_JOURNAL
        {
            deviceStatusState.waitForFitJrnStation(timeout);
        }
        else if (station == 2) // JPOS_PTR_S_RECEIPT
        {
            deviceStatusState.waitForFitRecStation(timeout);
        }
        else if (station == 4) // JPOS_PTR_S_SLIP
        {
            deviceStatusState.waitForFitSlpStation(timeout);
        }
    }

    /**
     * Uses the same station codes as waitForFitStation (1 journal, 2 receipt, 4 slip), and any
     * other value does nothing. The blocking and any JposException come from DeviceStatusState.
     */
    public void waitForStationPaperEmpty(int station, long timeout) throws JposException
    {
        if (station == 1) // JPOS_PTR_S_JOURNAL
        {
            deviceStatusState.waitForJrnStationPaperEmpty(timeout);
        }
        else if (station == 2) // JPOS_PTR_S_RECEIPT
        {
            deviceStatusState.waitForRecStationPaperEmpty(timeout);
        }
        else if (station == 4) // JPOS_PTR_S_SLIP
        {
            deviceStatusState.waitForSlpStationPaperEmpty(timeout);
        }
    }
    
    /**
     * Not synchronized here, so the polling thread can still refresh deviceStatusState while the
     * caller blocks.
     */
    public void waitForDrawerClose()
    {
        deviceStatusState.waitForDrawerClose();
    }

    /**
     * Synchronized like updateStatus, so the value is never read while a poll is changing it; a
     * caller may therefore wait for an in-progress poll.
     */
    public synchronized int getPowerState()
    {
        return powerState;
    }
    
    public synchronized boolean getCoverOpen()
    {
        return deviceStatusState.getCoverOpen();
    }

    public synchronized boolean getJrnEmpty()
    {
        return deviceStatusState.getJrnEmpty();
    }

    public synchronized boolean getJrnNearEnd()
    {
        return deviceStatusState.getJrnNearEnd();
    }

    public synchronized boolean getRecEmpty()
    {
        return deviceStatusState.getRecEmpty();
    }

    public synchronized boolean getRecNearEnd()
    {
        return deviceStatusState.getRecNearEnd();
    }

    public synchronized boolean getSlpEmpty()
    {
        return deviceStatusState.getSlpEmpty();
    }

    public synchronized boolean getSlpNearEnd()
    {
        return deviceStatusState.getSlpNearEnd();
    }

    public synchronized boolean getDrawerOpened()
    {
        return deviceStatusState.getDrawerOpened();
    }

    /**
     * Returns the value last stored by setPowerNotify, or 0 if it was never called.
     */
    public synchronized int getPowerNotify()
    {
        return powerNotify;
    }

    /**
     * Checked against 1 each time a power transition happens, so a change affects the next
     * transition. Transitions that happen while it is not 1 still change powerState but send no
     * event.
     */
    public synchronized void setPowerNotify(int powerNotify)
    {
        this.powerNotify = powerNotify;
    }

    /**
     * Not synchronized; the value is set only in the constructor.
     */
    public int getCapPowerReporting()
    {
        return capPowerReporting;
    }
    
    /**
     * Checks the port out once just to learn its class, returns it, and then calls the reader for
     * the OS and port kind, which checks the port out again itself. It returns the reader's
     * result, or null when checkOut fails, when no OS or port branch matches, or when the reader
     * returns null. Being synchronized, it serializes polls from the thread with any direct calls.
     */
    public synchronized DeviceStatusState updateStatus()
    {
        // At most one of these becomes true, following the instanceof chain below; if the port is
        // none of these classes, all stay false.
        boolean ethernet = false;
        boolean usb = false;
        boolean serial = false;
        boolean parallel = false;
        
    try
    {
        // The three USB classes are tested first, then serial, parallel and Ethernet; only one
        // flag is set for the port.
        StarCommPort starCommPort = starCommPortReferenceHolder.checkOut();

        if (starCommPort instanceof StarCommPortMacUSB)
        {
            usb = true;
        }
        else if (starCommPort instanceof StarCommPortWindowsUSB)
        {
            usb = true;
        }
        else if (starCommPort instanceof StarCommPortLinuxUSB)
        {
            usb = true;
        }            
        else if (starCommPort instanceof StarCommPortWindowsSerial)
    {
            serial = true;
        }            
        else if (starCommPort instanceof StarCommPortLinuxSerial)
    {
            serial = true;
        }
        else if (starCommPort instanceof StarCommPortWindowsParallel)
        {
            parallel = true;
        }
        else if (starCommPort instanceof StarCommPortLinuxParallel)
        {
            parallel = true;
        }
        else if (starCommPort instanceof StarCommPortEthernet)
    {
            ethernet = true;
        }
        
        // Returned before the reader runs because each reader checks the port out on its own.
        starCommPortReferenceHolder.checkIn(starCommPort);
        
    } catch (StarJSharedPortException ex) {

        /* Failed to check out port. */
        
        if (powerState == 2001) // JPOS_PS_ONLINE
        {
            // A failed checkOut takes an online device to off-offline; the stored device state is
            // left untouched and no status events are sent.
            powerState = 2004;  // JPOS_PS_OFF_OFFLINE
            
            int[] generatedEventArray = new int[1];
            
            generatedEventArray[0] = 2004; // JPOS_PS_OFF_OFFLINE
            
            if (powerNotify == 1) // JPOS_PN_ENABLED
            {
                eventControl.dispatchStatusUpdateEvents(generatedEventArray);
            }
        }
            
        return null;
    }
        
        // Matched with the same exact-name rules as the constructor, so the chosen reader agrees
        // with the capPowerReporting decided there.
        String osName = System.getProperty("os.name");

        // Ethernet is chosen before the OS test, as in the constructor.
        if (ethernet)
        {
            return updateStatusEthernet();
        }
        else if (osName.equals("Mac OS X"))
        {
            return updateStatusMacOSXUSB();
        }
        else if (osName.equals("Windows XP") || osName.equals("Windows 2000"))
    {
            if (usb)
        {
                return updateStatusWindowsNT5USB();
            }
            else if (parallel)
            {
                return updateStatusWindowsNT5Parallel();
            }
            else if (serial)
            {
                return updateStatusWindowsNT5Serial();
            }
        }
        else if (osName.equals("Windows NT"))
        {
            // Windows NT has only parallel and serial readers; a USB port there falls through and
            // null is returned.
            if (parallel)
            {
                return updateStatusWindowsNT4Parallel();
            }
            else if (serial)
            {
                return updateStatusWindowsNT4Serial();
            }
        }
        else if (osName.equals("Windows Me") || osName.equals("Windows 98") || osName.equals("Windows 95"))
        {
            if (usb)
            {
                return updateStatusWindows9xUSB();
            }
            else if (parallel)
            {
                return updateStatusWindows9xParallel();
            }
            else if (serial)
            {
                return updateStatusWindows9xSerial();
            }
        }
        else if (osName.equals("Linux"))
        {
            if (usb)
            {
                return updateStatusLinuxUSB();
            }
            else if (parallel)
            {
                return updateStatusLinuxParallel();
            }
            else if (serial)
            {
                return updateStatusLinuxSerial();
            }
        }
        
        // No reader matched, so nothing is polled and powerState does not change.
        return null;
    }
    
    /**
     * Reads one fixed 7-byte status block. A short read sets off-offline and returns null; a full
     * read sets online and parses the block. Exception types 2 and 9 delete the holder's reference
     * and set off-offline, while any other exception type just returns null and the port is
     * checked in. For example, receiveData returning 5 gives 5 != 7, so the device goes offline.
     */
    private DeviceStatusState updateStatusEthernet()
    {
        StarCommPort starCommPort = null;
        
    try
    {
        starCommPort = starCommPortReferenceHolder.checkOut();
        int receiveLength;
        
            byte[] statusReceiveBuffer = new byte[7];
        
        // Blocks for up to statusTimeout and returns the number of bytes actually placed in the
        // buffer.
        receiveLength = starCommPort.receiveData(statusReceiveBuffer, statusReceiveBuffer.length, statusTimeout);
            if (receiveLength != statusReceiveBuffer.length)
            {
                if (powerState == 2001) // JPOS_PS_ONLINE
                {
                    powerState = 2004;  // JPOS_PS_OFF_OFFLINE
                    
                    int[] generatedEventArray = new int[1];
                    
                    generatedEventArray[0] = 2004; // JPOS_PS_OFF_OFFLINE
                    
                    if (powerNotify == 1) // JPOS_PN_ENABLED
                    {
                        eventControl.dispatchStatusUpdateEvents(generatedEventArray);
                    }
                }
                
                return null;
            }
            else
            {
            // The online transition happens before parsing, so its power event is sent before any
            // status events from setUpdatedStatus.
            if (powerState == 2004) // JPOS_PS_OFF_OFFLINE
            {
                powerState = 2001;  // JPOS_PS_ONLINE
                
                int[] generatedEventArray = new int[1];
                
                generatedEventArray[0] = 2001; // JPOS_PS_ONLINE
                
                if (powerNotify == 1) // JPOS_PN_ENABLED
                {
                    eventControl.dispatchStatusUpdateEvents(generatedEventArray);
                }
            }
                
            // The parsed state goes through setUpdatedStatus, which sends the change events and
            // updates the stored state, and is also returned to the caller.
            DeviceStatusState newDeviceStatusState = deviceClass.processStatusGenerateDeviceStatusState(statusReceiveBuffer);
            setUpdatedStatus(newDeviceStatusState);
            return newDeviceStatusState;
        }
            
    } catch (StarJSharedPortException ex) {
            
        // Only these two exception types remove the port from the holder; for other types the
        // finally block checks the port back in and powerState is left as it was.
        if (ex.getExceptionType() == 2 ||
            ex.getExceptionType() == 9)
        {
            // Set to null after deleting so that the finally block does not also check in a port
            // that the holder no longer references.
            starCommPortReferenceHolder.deleteReference(starCommPort);
            starCommPort = null;

            if (powerState == 2001) // JPOS_PS_ONLINE
            {
                powerState = 2004;  // JPOS_PS_OFF_OFFLINE
                
                int[] generatedEventArray = new int[1];
                
                generatedEventArray[0] = 2004; // JPOS_PS_OFF_OFFLINE
                
                if (powerNotify == 1) // JPOS_PN_ENABLED
                {
                    eventControl.dispatchStatusUpdateEvents(generatedEventArray);
                }
            }
        }
            
        // Reached for every exception type. The stored device state keeps its previous values and
        // no status events are sent.
        return null;
        
    } finally {
        // Returns the port on all paths that did not delete it, including the early returns from
        // the try block.
        if (starCommPort != null)
        {
            starCommPortReferenceHolder.checkIn(starCommPort);
            starCommPort = null;
        }
        }
    }
    
    /**
     * Same steps and error handling as the Ethernet reader: a fixed 7-byte read, off-offline on a
     * short read, online on a full read, and deletion of the reference for exception types 2 and
     * 9.
     */
    private DeviceStatusState updateStatusMacOSXUSB()
    {
        StarCommPort starCommPort = null;
        
    try
    {
        starCommPort = starCommPortReferenceHolder.checkOut();
        int receiveLength;
        
            byte[] statusReceiveBuffer = new byte[7];
        
        // All seven bytes are needed; any shorter count is handled as a lost device, not as a
        // partial reading.
        receiveLength = starCommPort.receiveData(statusReceiveBuffer, statusReceiveBuffer.length, statusTimeout);
            if (receiveLength != statusReceiveBuffer.length)
            {
                if (powerState == 2001) // JPOS_PS_ONLINE
                {
                    powerState = 2004;  // JPOS_PS_OFF_OFFLINE
                    
                    int[] generatedEventArray = new int[1];
                    
                    generatedEventArray[0] = 2004; // JPOS_PS_OFF_OFFLINE
                    
                    if (powerNotify == 1) // JPOS_PN_ENABLED
                    {
                        eventControl.dispatchStatusUpdateEvents(generatedEventArray);
                    }
                }
                
                return null;
            }
            else
            {
            if (powerState == 2004) // JPOS_PS_OFF_OFFLINE
            {
                powerState = 2001;  // JPOS_PS_ONLINE
                
                int[] generatedEventArray = new int[1];
                
                generatedEventArray[0] = 2001; // JPOS_PS_ONLINE
                
                if (powerNotify == 1) // JPOS_PN_ENABLED
                {
                    eventControl.dispatchStatusUpdateEvents(generatedEventArray);
                }
            }
                
            DeviceStatusState newDeviceStatusState = deviceClass.processStatusGenerateDeviceStatusState(statusReceiveBuffer);
            setUpdatedStatus(newDeviceStatusState);
            return newDeviceStatusState;
        }
            
    } catch (StarJSharedPortException ex) {
            
        if (ex.getExceptionType() == 2 ||
            ex.getExceptionType() == 9)
        {
            starCommPortReferenceHolder.deleteReference(starCommPort);
            starCommPort = null;

            if (powerState == 2001) // JPOS_PS_ONLINE
            {
                powerState = 2004;  // JPOS_PS_OFF_OFFLINE
                
                int[] generatedEventArray = new int[1];
                
                generatedEventArray[0] = 2004; // JPOS_PS_OFF_OFFLINE
                
                if (powerNotify == 1) // JPOS_PN_ENABLED
                {
                    eventControl.dispatchStatusUpdateEvents(generatedEventArray);
                }
            }
        }
            
        return null;
        
    } finally {
        if (starCommPort != null)
        {
            starCommPortReferenceHolder.checkIn(starCommPort);
            starCommPort = null;
        }
    }
    }
    
    /**
     * Reads a 7-byte block, then a variable number of extra bytes chosen by the block's first
     * byte. A short read at either stage sets off-offline and returns null. Only the seven initial
     * bytes are parsed; the extra bytes are read and then dropped. Unlike Ethernet, only exception
     * type 2 deletes the holder's reference here.
     */
    private DeviceStatusState updateStatusWindowsNT5USB()
    {
        StarCommPort starCommPort = null;
        
    try
    {
        starCommPort = starCommPortReferenceHolder.checkOut();
        int receiveLength;
        
            byte[] statusReceiveBuffer = new byte[7];

        receiveLength = starCommPort.receiveData(statusReceiveBuffer, statusReceiveBuffer.length, statusTimeout);
            if (receiveLength != statusReceiveBuffer.length)
            {
                if (powerState == 2001) // JPOS_PS_ONLINE
                {
                    powerState = 2004;  // JPOS_PS_OFF_OFFLINE
                    
                    int[] generatedEventArray = new int[1];
                    
                    generatedEventArray[0] = 2004; // JPOS_PS_OFF_OFFLINE
                    
                    if (powerNotify == 1) // JPOS_PN_ENABLED
                    {
                        eventControl.dispatchStatusUpdateEvents(generatedEventArray);
                    }
                }
                
                return null;
            }
            else
            {
            if (powerState == 2004) // JPOS_PS_OFF_OFFLINE
            {
                powerState = 2001;  // JPOS_PS_ONLINE
                
                int[] generatedEventArray = new int[1];
                
                generatedEventArray[0] = 2001; // JPOS_PS_ONLINE
                
                if (powerNotify == 1) // JPOS_PN_ENABLED
                {
                    eventControl.dispatchStatusUpdateEvents(generatedEventArray);
                }
            }
            
                // Reached only after a full 7-byte read, because the shorter case has already
                // returned.
                if (receiveLength == statusReceiveBuffer.length)
                {
                    // For example, a first byte of 0x23 gives 2 extra bytes to read, and 0x0f or
                    // an unlisted value gives 0, so no second read takes place.
                    int additionalLength = determineAdditionalStatusLength(statusReceiveBuffer[0]);
                    
                    if (additionalLength != 0)
                    {
                        byte[] additionalStatusReceiveBuffer = new byte[additionalLength];
                        
                        // Uses the same timeout as the first read. A short count here returns null
                        // even though the first seven bytes were complete.
                        receiveLength = starCommPort.receiveData(additionalStatusReceiveBuffer, additionalStatusReceiveBuffer.length, statusTimeout);
                        if (receiveLength != additionalStatusReceiveBuffer.length)
                        {
                            if (powerState == 2001) // JPOS_PS_ONLINE
                            {
                                powerState = 2004;  // JPOS_PS_OFF_OFFLINE
                                
                                int[] generatedEventArray = new int[1];
                                
                                generatedEventArray[0] = 2004; // JPOS_PS_OFF_OFFLINE
                                
                                if (powerNotify == 1) // JPOS_PN_ENABLED
                                {
                                    eventControl.dispatchStatusUpdateEvents(generatedEventArray);
                                }
                            }
                            
                            return null;
                        }
                        else
                        {
            if (powerState == 2004) // JPOS_PS_OFF_OFFLINE
            {
                powerState = 2001;  // JPOS_PS_ONLINE
                
                int[] generatedEventArray = new int[1];
                
                generatedEventArray[0] = 2001; // JPOS_PS_ONLINE
                
                if (powerNotify == 1) // JPOS_PN_ENABLED
                {
                    eventControl.dispatchStatusUpdateEvents(generatedEventArray);
                            }
                        }
                    }
                }   
            }
            
            // Only the seven initial bytes reach the parser; the extra bytes serve only to
            // complete the read.
            DeviceStatusState newDeviceStatusState = deviceClass.processStatusGenerateDeviceStatusState(statusReceiveBuffer);
            setUpdatedStatus(newDeviceStatusState);
            return newDeviceStatusState;
        }
        
    } catch (StarJSharedPortException ex) {
            
        // Type 9 is not checked here, so it leaves the port checked out until the finally block
        // returns it, and it does not change powerState.
        if (ex.getExceptionType() == 2)
        {
        starCommPortReferenceHolder.deleteReference(starCommPort);
        starCommPort = null;
        
            if (powerState == 2001) // JPOS_PS_ONLINE
            {
                powerState = 2004;  // JPOS_PS_OFF_OFFLINE
                
                int[] generatedEventArray = new int[1];
                
                generatedEventArray[0] = 2004; // JPOS_PS_OFF_OFFLINE
                
                if (powerNotify == 1) // JPOS_PN_ENABLED
                {
                    eventControl.dispatchStatusUpdateEvents(generatedEventArray);
                }
            }
        }
            
        return null;
        
    } finally {
        if (starCommPort != null)
        {
            starCommPortReferenceHolder.checkIn(starCommPort);
            starCommPort = null;
        }
        }
    }
    
    /**
     * When capASBStatus is set, reads a 7-byte block plus the extra bytes chosen by its first
     * byte; otherwise it reads one ENQ status byte. This reader never changes powerState:
     * exceptions are swallowed, and a short read leaves the result null. Only a non-null result
     * updates the stored state.
     */
    private DeviceStatusState updateStatusWindowsNT5Parallel()
    {
        StarCommPort starCommPort = null;
        
        DeviceStatusState newDeviceStatusState = null;
        
        // This Windows XP/2000 parallel reader chooses its method with capASBStatus, whereas the
        // NT4, 9x and Linux parallel readers use capNSBStatus.
        if (deviceClass.capASBStatus)
            {
        try
        {
            starCommPort = starCommPortReferenceHolder.checkOut();
            int receiveLength;
            
                byte[] initialStatusReceiveBuffer = new byte[7];
            
            // A short count is not reported as a power change here; it only skips the parse, so
            // null is returned.
            receiveLength = starCommPort.receiveData(initialStatusReceiveBuffer, initialStatusReceiveBuffer.length, statusTimeout);
            if (receiveLength == initialStatusReceiveBuffer.length)
            {
                        // For example, a first byte of 0x29 asks for 5 more bytes, and a byte with
                        // no listed value gives 0.
                        int additionalLength = determineAdditionalStatusLength(initialStatusReceiveBuffer[0]);
                        
                        if (additionalLength != 0)
                        {
                            byte[] additionalStatusReceiveBuffer = new byte[additionalLength];
                        
                            // The count from this read is not checked, and the bytes are not
                            // parsed; a timeout here still lets the initial block be parsed.
                            receiveLength = starCommPort.receiveData(additionalStatusReceiveBuffer, additionalStatusReceiveBuffer.length, statusTimeout);
                }
                        
                // Only the seven initial bytes are parsed.
                newDeviceStatusState = deviceClass.processStatusGenerateDeviceStatusState(initialStatusReceiveBuffer);
            }
            
                
        } catch (StarJSharedPortException ex) {
            
        } finally {
            if (starCommPort != null)
                {
                starCommPortReferenceHolder.checkIn(starCommPort);
                starCommPort = null;
                }
            }
        }
        else
        {
        try
        {
            starCommPort = starCommPortReferenceHolder.checkOut();

                // A single status byte obtained within statusTimeout. If it throws, the empty
                // catch leaves the result null.
                byte ENQStatus = starCommPort.getENQStatus(statusTimeout);
            
            newDeviceStatusState = deviceClass.processStatusGenerateDeviceStatusState(ENQStatus);
                
        } catch (StarJSharedPortException ex) {
            
        } finally {
            if (starCommPort != null)
                {
                starCommPortReferenceHolder.checkIn(starCommPort);
                starCommPort = null;
                }
            }
        }
            
        // Skipped when the read failed or came back short, so deviceStatusState keeps its last
        // values and no status events are sent.
        if (newDeviceStatusState != null)
    {
        setUpdatedStatus(newDeviceStatusState);
        }
        
        return newDeviceStatusState;
    }

    /**
     * Asks for the ENQ status byte, and also the EOT byte when capEotStatus is set, then parses
     * one or both. Any successful read moves off-offline to online. Exception type 8 moves online
     * to off-offline; other exception types return null without a power change. The port is always
     * returned with checkIn, never deleted.
     */
    private DeviceStatusState updateStatusWindowsNT5Serial()
    {
        StarCommPort starCommPort = null;
            
    try
    {
        starCommPort = starCommPortReferenceHolder.checkOut();

            DeviceStatusState newDeviceStatusState = null;
            
            // If this throws, the EOT request below is not made and control goes to the catch
            // block.
            byte ENQStatus = starCommPort.getENQStatus(statusTimeout);
            
            // Devices with capEotStatus use the two-byte parse; the others are parsed from the ENQ
            // byte alone.
            if (deviceClass.capEotStatus)
        {
                byte EOTStatus = starCommPort.getEOTStatus(statusTimeout);

                newDeviceStatusState = deviceClass.processStatusGenerateDeviceStatusState(ENQStatus, EOTStatus);
            }
            else
        {
                newDeviceStatusState = deviceClass.processStatusGenerateDeviceStatusState(ENQStatus);
                }
                    
                // The power event is sent before the status events from setUpdatedStatus.
                if (powerState == 2004) // JPOS_PS_OFF_OFFLINE
                    {
                    powerState = 2001;  // JPOS_PS_ONLINE
                    
                    int[] generatedEventArray = new int[1];
                    
                    generatedEventArray[0] = 2001; // JPOS_PS_ONLINE
                    
                    if (powerNotify == 1) // JPOS_PN_ENABLED
                            {
                        eventControl.dispatchStatusUpdateEvents(generatedEventArray);
                    }
            }
                    
            setUpdatedStatus(newDeviceStatusState);
            return newDeviceStatusState;
                
        } catch (StarJSharedPortException ex) {
            // Only this exception type counts as the device going offline. Other failures return
            // null and leave powerState as it was.
            if (ex.getExceptionType() == 8)
            {
                if (powerState == 2001) // JPOS_PS_ONLINE
                {
                    powerState = 2004;  // JPOS_PS_OFF_OFFLINE
                    
                    int[] generatedEventArray = new int[1];
                    
                    generatedEventArray[0] = 2004; // JPOS_PS_OFF_OFFLINE
                    
                    if (powerNotify == 1) // JPOS_PN_ENABLED
                    {
                        eventControl.dispatchStatusUpdateEvents(generatedEventArray);
                    }
                }
            }
            
            // Reached for every exception type; the finally block still checks the port back in.
            return null;
            
    } finally {
        if (starCommPort != null)
        {
            starCommPortReferenceHolder.checkIn(starCommPort);
            starCommPort = null;
        }
        }
    }
    
    /**
     * With capNSBStatus, reads a 7-byte block plus extra bytes, going off-offline on a short first
     * read and online on a full one. Without it, reads one ENQ byte and never changes powerState.
     * Exceptions in either branch are swallowed, leave the result null, and keep the port in the
     * holder.
     */
    private DeviceStatusState updateStatusWindowsNT4Parallel()
    {
        StarCommPort starCommPort = null;
        
        DeviceStatusState newDeviceStatusState = null;
        
        // Matches the constructor: only devices with capNSBStatus were given standard power
        // reporting on an NT parallel port, so only this branch moves powerState.
        if (deviceClass.capNSBStatus)
            {
            try
            {
            starCommPort = starCommPortReferenceHolder.checkOut();
                int receiveLength;

                byte[] initialStatusReceiveBuffer = new byte[7];
                
                receiveLength = starCommPort.receiveData(initialStatusReceiveBuffer, initialStatusReceiveBuffer.length, statusTimeout);
                // For example, a count of 3 gives 3 != 7, so an online device goes off-offline and
                // null is returned before any parse.
                if (receiveLength != initialStatusReceiveBuffer.length)
                {
                    if (powerState == 2001) // JPOS_PS_ONLINE
                    {
                        powerState = 2004;  // JPOS_PS_OFF_OFFLINE
                        
                        int[] generatedEventArray = new int[1];
                        
                        generatedEventArray[0] = 2004; // JPOS_PS_OFF_OFFLINE
                        
                        if (powerNotify == 1) // JPOS_PN_ENABLED
                        {
                            eventControl.dispatchStatusUpdateEvents(generatedEventArray);
                        }
                    }
                    
                    return null;
                }
                else
                    {
                    if (powerState == 2004) // JPOS_PS_OFF_OFFLINE
                    {
                        powerState = 2001;  // JPOS_PS_ONLINE
                        
                        int[] generatedEventArray = new int[1];
                        
                        generatedEventArray[0] = 2001; // JPOS_PS_ONLINE
                        
                        if (powerNotify == 1) // JPOS_PN_ENABLED
                        {
                            eventControl.dispatchStatusUpdateEvents(generatedEventArray);
                        }
                    }
                    }
                    
                // Reached only after a full read. The extra-byte count is not checked, so a
                // timeout there still lets the initial block be parsed.
                if (receiveLength == initialStatusReceiveBuffer.length)
                {
                    int additionalLength = determineAdditionalStatusLength(initialStatusReceiveBuffer[0]);
                    
                    if (additionalLength != 0)
                    {
                        byte[] additionalStatusReceiveBuffer = new byte[additionalLength];
                        
                        receiveLength = starCommPort.receiveData(additionalStatusReceiveBuffer, additionalStatusReceiveBuffer.length, statusTimeout);
            }
                        
                    newDeviceStatusState = deviceClass.processStatusGenerateDeviceStatusState(initialStatusReceiveBuffer);
                }
                                
                } catch (StarJSharedPortException ex) {
                
                } finally {
                    if (starCommPort != null)
            {
                    starCommPortReferenceHolder.checkIn(starCommPort);
                starCommPort = null;
            }
                }
        }
        else
        {
            // The ENQ path neither raises nor clears off-offline; a failure here only leaves the
            // result null.
            try
            {
                starCommPort = starCommPortReferenceHolder.checkOut();

                byte ENQStatus = starCommPort.getENQStatus(statusTimeout);
                
                newDeviceStatusState = deviceClass.processStatusGenerateDeviceStatusState(ENQStatus);

            } catch (StarJSharedPortException ex) {

        } finally {
                if (starCommPort != null)
            {
                starCommPortReferenceHolder.checkIn(starCommPort);
                starCommPort = null;
                }
            }
        }
            
        // Only a successful parse changes the stored state and sends status events.
        if (newDeviceStatusState != null)
        {
            setUpdatedStatus(newDeviceStatusState);
        }
        
        return newDeviceStatusState;
    }
    
    /**
     * Same sequence as the Windows XP/2000 serial reader: ENQ, then EOT when capEotStatus is set,
     * online on success, and off-offline only for exception type 8. The port is always checked
     * back in.
     */
    private DeviceStatusState updateStatusWindowsNT4Serial()
    {
        StarCommPort starCommPort = null;

        DeviceStatusState newDeviceStatusState = null;
        
    try
    {
        starCommPort = starCommPortReferenceHolder.checkOut();
        
            byte ENQStatus = starCommPort.getENQStatus(statusTimeout);
        
            if (deviceClass.capEotStatus)
        {
                byte EOTStatus = starCommPort.getEOTStatus(statusTimeout);

                newDeviceStatusState = deviceClass.processStatusGenerateDeviceStatusState(ENQStatus, EOTStatus);
            }
            else
        {
                newDeviceStatusState = deviceClass.processStatusGenerateDeviceStatusState(ENQStatus);
                }
            
            if (powerState == 2004) // JPOS_PS_OFF_OFFLINE
                {
                powerState = 2001;  // JPOS_PS_ONLINE
                
                int[] generatedEventArray = new int[1];
                
                generatedEventArray[0] = 2001; // JPOS_PS_ONLINE
                
                if (powerNotify == 1) // JPOS_PN_ENABLED
                {
                    eventControl.dispatchStatusUpdateEvents(generatedEventArray);
                }
            }
                
            setUpdatedStatus(newDeviceStatusState);
            return newDeviceStatusState;
                
        } catch (StarJSharedPortException ex) {
            // Other exception types return null and leave powerState unchanged.
            if (ex.getExceptionType() == 8)
            {
                if (powerState == 2001) // JPOS_PS_ONLINE
                {
                    powerState = 2004;  // JPOS_PS_OFF_OFFLINE
                    
                    int[] generatedEventArray = new int[1];
                    
                    generatedEventArray[0] = 2004; // JPOS_PS_OFF_OFFLINE
                    
                    if (powerNotify == 1) // JPOS_PN_ENABLED
                    {
                        eventControl.dispatchStatusUpdateEvents(generatedEventArray);
                    }
                }
            }
            
            return null;
            
    } finally {
        if (starCommPort != null)
        {
            starCommPortReferenceHolder.checkIn(starCommPort);
            starCommPort = null;
        }
        }
    }
    
    /**
     * Same as the Windows XP/2000 USB reader: a 7-byte block, then the extra bytes chosen by its
     * first byte, with off-offline on a short read at either stage and online after a full read.
     * Only the initial block is parsed. Exception type 2 deletes the holder's reference.
     */
    private DeviceStatusState updateStatusWindows9xUSB()
    {
        StarCommPort starCommPort = null;
        
        DeviceStatusState newDeviceStatusState = null;
        
    try
    {
        starCommPort = starCommPortReferenceHolder.checkOut();
        int receiveLength;
        
            byte[] statusReceiveBuffer = new byte[7];

        receiveLength = starCommPort.receiveData(statusReceiveBuffer, statusReceiveBuffer.length, statusTimeout);
            if (receiveLength != statusReceiveBuffer.length)
            {
                if (powerState == 2001) // JPOS_PS_ONLINE
                {
                    powerState = 2004;  // JPOS_PS_OFF_OFFLINE
                    
                    int[] generatedEventArray = new int[1];
                    
                    generatedEventArray[0] = 2004; // JPOS_PS_OFF_OFFLINE
                    
                    if (powerNotify == 1) // JPOS_PN_ENABLED
            {
                        eventControl.dispatchStatusUpdateEvents(generatedEventArray);
            }
        }
                
                return null;
            }
            else
            {
            if (powerState == 2004) // JPOS_PS_OFF_OFFLINE
            {
                powerState = 2001;  // JPOS_PS_ONLINE
                
                int[] generatedEventArray = new int[1];
                
                generatedEventArray[0] = 2001; // JPOS_PS_ONLINE
                
                if (powerNotify == 1) // JPOS_PN_ENABLED
                {
                    eventControl.dispatchStatusUpdateEvents(generatedEventArray);
                }
            }
                    
                // For example, 0x2f gives 8 extra bytes to read and 0x0f gives none. The extra
                // bytes are read only to complete the block and are not parsed.
                int additionalLength = determineAdditionalStatusLength(statusReceiveBuffer[0]);
                
                if (additionalLength != 0)
                {
                    byte[] additionalStatusReceiveBuffer = new byte[additionalLength];
                    
                    receiveLength = starCommPort.receiveData(additionalStatusReceiveBuffer, additionalStatusReceiveBuffer.length, statusTimeout);
                    if (receiveLength != additionalStatusReceiveBuffer.length)
                    {
                        if (powerState == 2001) // JPOS_PS_ONLINE
                        {
                            powerState = 2004;  // JPOS_PS_OFF_OFFLINE
                            
                            int[] generatedEventArray = new int[1];
                            
                            generatedEventArray[0] = 2004; // JPOS_PS_OFF_OFFLINE
                            
                            if (powerNotify == 1) // JPOS_PN_ENABLED
                            {
                                eventControl.dispatchStatusUpdateEvents(generatedEventArray);
                            }
                        }
                        
                        return null;
                    }
                    else
                    {
            if (powerState == 2004) // JPOS_PS_OFF_OFFLINE
                        {
                powerState = 2001;  // JPOS_PS_ONLINE
                
                int[] generatedEventArray = new int[1];
                
                generatedEventArray[0] = 2001; // JPOS_PS_ONLINE
                
                if (powerNotify == 1) // JPOS_PN_ENABLED
                {
                    eventControl.dispatchStatusUpdateEvents(generatedEventArray);
                }
            }
        }
                }
            }
                
            newDeviceStatusState = deviceClass.processStatusGenerateDeviceStatusState(statusReceiveBuffer);
            
            setUpdatedStatus(newDeviceStatusState);
            return newDeviceStatusState;
            
    } catch (StarJSharedPortException ex) {
            
        // Only type 2 deletes the reference; any other type returns null with the port checked
        // back in and powerState unchanged.
        if (ex.getExceptionType() == 2)
        {
            starCommPortReferenceHolder.deleteReference(starCommPort);
            starCommPort = null;
            
            if (powerState == 2001) // JPOS_PS_ONLINE
            {
                powerState = 2004;  // JPOS_PS_OFF_OFFLINE
                
                int[] generatedEventArray = new int[1];
                
                generatedEventArray[0] = 2004; // JPOS_PS_OFF_OFFLINE
                
                if (powerNotify == 1) // JPOS_PN_ENABLED
                {
                    eventControl.dispatchStatusUpdateEvents(generatedEventArray);
                }
            }
        }
        
        return null;
        
    } finally {
        if (starCommPort != null)
        {
            starCommPortReferenceHolder.checkIn(starCommPort);
            starCommPort = null;
        }
        }
    }
    
    /**
     * Same as the NT4 parallel reader: with capNSBStatus, a 7-byte block plus extra bytes with
     * power transitions; without it, a single ENQ byte with no power change. Exceptions are
     * swallowed and leave the result null.
     */
    private DeviceStatusState updateStatusWindows9xParallel()
    {
        StarCommPort starCommPort = null;
        
        DeviceStatusState newDeviceStatusState = null;
        
            // Uses capNSBStatus, matching the constructor's 9x parallel rule for power reporting.
            if (deviceClass.capNSBStatus)
        {
        try
        {
                starCommPort = starCommPortReferenceHolder.checkOut();
                int receiveLength;
                
                byte[] initialStatusReceiveBuffer = new byte[7];
                
                receiveLength = starCommPort.receiveData(initialStatusReceiveBuffer, initialStatusReceiveBuffer.length, statusTimeout);
                // A short first read takes an online device offline and returns null; the finally
                // block still checks the port in.
                if (receiveLength != initialStatusReceiveBuffer.length)
                {            
                if (powerState == 2001) // JPOS_PS_ONLINE
                {
                    powerState = 2004;  // JPOS_PS_OFF_OFFLINE
                    
                    int[] generatedEventArray = new int[1];

                    generatedEventArray[0] = 2004; // JPOS_PS_OFF_OFFLINE

                    if (powerNotify == 1) // JPOS_PN_ENABLED
                    {
                        eventControl.dispatchStatusUpdateEvents(generatedEventArray);
                    }
                }
                
                return null;
            }
            else
            {
            if (powerState == 2004) // JPOS_PS_OFF_OFFLINE
            {
                powerState = 2001;  // JPOS_PS_ONLINE

                int[] generatedEventArray = new int[1];

                generatedEventArray[0] = 2001; // JPOS_PS_ONLINE

                if (powerNotify == 1) // JPOS_PN_ENABLED
                {
                    eventControl.dispatchStatusUpdateEvents(generatedEventArray);
                }
            }
        }
        
        if (receiveLength == initialStatusReceiveBuffer.length)
        {
                    int additionalLength = determineAdditionalStatusLength(initialStatusReceiveBuffer[0]);
            
                    if (additionalLength != 0)
            {
                        byte[] additionalStatusReceiveBuffer = new byte[additionalLength];

                        receiveLength = starCommPort.receiveData(additionalStatusReceiveBuffer, additionalStatusReceiveBuffer.length, statusTimeout);
            }
            
                newDeviceStatusState = deviceClass.processStatusGenerateDeviceStatusState(initialStatusReceiveBuffer);
            }
            
        } catch (StarJSharedPortException ex) {

        } finally {
            if (starCommPort != null)
            {
                    starCommPortReferenceHolder.checkIn(starCommPort);
                    starCommPort = null;
                }
            }
        }
        else
        {
            // This branch does not change powerState, which matches the constructor setting it to
            // unknown for such devices.
            try
            {
                starCommPort = starCommPortReferenceHolder.checkOut();

                byte ENQStatus = starCommPort.getENQStatus(statusTimeout);
            
                newDeviceStatusState = deviceClass.processStatusGenerateDeviceStatusState(ENQStatus);
            
            } catch (StarJSharedPortException ex) {
            
            } finally {
                if (starCommPort != null)
        {
            starCommPortReferenceHolder.checkIn(starCommPort);
            starCommPort = null;
        }
            }
        }
        
        if (newDeviceStatusState != null)
        {
        setUpdatedStatus(newDeviceStatusState);
        }

        return newDeviceStatusState;
    }
    
    /**
     * Same as the other serial readers: ENQ, then EOT when capEotStatus is set, online on success,
     * and off-offline only for exception type 8, with the port always checked back in.
     */
    private DeviceStatusState updateStatusWindows9xSerial()
    {
        StarCommPort starCommPort = null;
        
        DeviceStatusState newDeviceStatusState = null;

    try
    {
        starCommPort = starCommPortReferenceHolder.checkOut();
        
            byte ENQStatus = starCommPort.getENQStatus(statusTimeout);
        
            if (deviceClass.capEotStatus)
            {
                byte EOTStatus = starCommPort.getEOTStatus(statusTimeout);

                newDeviceStatusState = deviceClass.processStatusGenerateDeviceStatusState(ENQStatus, EOTStatus);
            }
            else
        {
                newDeviceStatusState = deviceClass.processStatusGenerateDeviceStatusState(ENQStatus);
        }
                
                if (powerState == 2004) // JPOS_PS_OFF_OFFLINE
        {
            powerState = 2001;  // JPOS_PS_ONLINE
                    
            int[] generatedEventArray = new int[1];
                    
            generatedEventArray[0] = 2001; // JPOS_PS_ONLINE
                    
            if (powerNotify == 1) // JPOS_PN_ENABLED
            {
                eventControl.dispatchStatusUpdateEvents(generatedEventArray);
            }
        }
                        
            setUpdatedStatus(newDeviceStatusState);
            return newDeviceStatusState;
        
    } catch (StarJSharedPortException ex) {

        // Other exception types leave powerState unchanged, and null is returned.
        if (ex.getExceptionType() == 8)
        {
                if (powerState == 2001) // JPOS_PS_ONLINE
                    {
                    powerState = 2004;  // JPOS_PS_OFF_OFFLINE
                    
                    int[] generatedEventArray = new int[1];
                    
                    generatedEventArray[0] = 2004; // JPOS_PS_OFF_OFFLINE
                    
                    if (powerNotify == 1) // JPOS_PN_ENABLED
                        {
                        eventControl.dispatchStatusUpdateEvents(generatedEventArray);
                        }
                    }
        }
            
        return null;
            
    } finally {
        if (starCommPort != null)
            {
            starCommPortReferenceHolder.checkIn(starCommPort);
            starCommPort = null;
        }
        }
    }
    
    /**
     * Reads only the fixed 7-byte block and no extra bytes. A short read sets off-offline and
     * returns null, a full read sets online and parses it, and exception type 2 deletes the
     * reference and sets off-offline.
     */
    private DeviceStatusState updateStatusLinuxUSB()
    {
     DeviceStatusState newDeviceStatusState = null;
        StarCommPort starCommPort = null;

    try
    {
        starCommPort = starCommPortReferenceHolder.checkOut();
        int receiveLength;
            
            byte[] statusReceiveBuffer = new byte[7];
            
        // If the count is below 7, the block is not parsed and the previous device state is kept.
        receiveLength = starCommPort.receiveData(statusReceiveBuffer, statusReceiveBuffer.length, statusTimeout);
            if (receiveLength != statusReceiveBuffer.length)
            {
                if (powerState == 2001) // JPOS_PS_ONLINE
    {
                    powerState = 2004;  // JPOS_PS_OFF_OFFLINE
                    
                    int[] generatedEventArray = new int[1];
                                        
                    generatedEventArray[0] = 2004; // JPOS_PS_OFF_OFFLINE
            
                    if (powerNotify == 1) // JPOS_PN_ENABLED
                    {
                        eventControl.dispatchStatusUpdateEvents(generatedEventArray);
                    }
                }
                
                return null;
            }
            else
            {
            if (powerState == 2004) // JPOS_PS_OFF_OFFLINE
        {
                powerState = 2001;  // JPOS_PS_ONLINE
                
                int[] generatedEventArray = new int[1];
                
                generatedEventArray[0] = 2001; // JPOS_PS_ONLINE
                
                if (powerNotify == 1) // JPOS_PN_ENABLED
                {
                    eventControl.dispatchStatusUpdateEvents(generatedEventArray);
                }
            }
            }
            
            newDeviceStatusState = deviceClass.processStatusGenerateDeviceStatusState(statusReceiveBuffer);
            
            setUpdatedStatus(newDeviceStatusState);
            return newDeviceStatusState;
            
    } catch (StarJSharedPortException ex) {
            
        // Other exception types return null without a power change and with the port checked back
        // in.
        if (ex.getExceptionType() == 2)
        {
            starCommPortReferenceHolder.deleteReference(starCommPort);
            starCommPort = null;
            
            if (powerState == 2001) // JPOS_PS_ONLINE
            {
                powerState = 2004;  // JPOS_PS_OFF_OFFLINE
                
                int[] generatedEventArray = new int[1];
                
                generatedEventArray[0] = 2004; // JPOS_PS_OFF_OFFLINE
                
                if (powerNotify == 1) // JPOS_PN_ENABLED
                {
                    eventControl.dispatchStatusUpdateEvents(generatedEventArray);
                }
            }
        }
                
        return null;
            
    } finally {
        if (starCommPort != null)
        {
            starCommPortReferenceHolder.checkIn(starCommPort);
            starCommPort = null;
        }
        }
    }
    
    /**
     * With capNSBStatus, any exception from checkOut or the first read sets off-offline and
     * returns null, while any completed first read, full or short, sets online; only a full read
     * is parsed. Without capNSBStatus, a single ENQ byte is parsed, exceptions are swallowed, and
     * powerState does not change.
     */
    private DeviceStatusState updateStatusLinuxParallel()
    {
        DeviceStatusState newDeviceStatusState = null;
        StarCommPort starCommPort = null;

        if (deviceClass.capNSBStatus)
    {
        try
        {
        starCommPort = starCommPortReferenceHolder.checkOut();
                int receiveLength;

                byte[] initialStatusReceiveBuffer = new byte[7];
                
                // Whatever this returns, the online transition below runs; only a thrown exception
                // leads to off-offline.
                receiveLength = starCommPort.receiveData(initialStatusReceiveBuffer, initialStatusReceiveBuffer.length, statusTimeout);
                
            // Here a short read still moves off-offline to online, but the result stays null
            // because the parse below needs all seven bytes.
            if (powerState == 2004) // JPOS_PS_OFF_OFFLINE
            {
                powerState = 2001;  // JPOS_PS_ONLINE
                
                int[] generatedEventArray = new int[1];

                generatedEventArray[0] = 2001; // JPOS_PS_ONLINE
                
                if (powerNotify == 1) // JPOS_PN_ENABLED
                {
                    eventControl.dispatchStatusUpdateEvents(generatedEventArray);
                }
            }
                
                if (receiveLength == initialStatusReceiveBuffer.length)
                {
                    int additionalLength = determineAdditionalStatusLength(initialStatusReceiveBuffer[0]);
                
                    if (additionalLength != 0)
        {
                        byte[] additionalStatusReceiveBuffer = new byte[additionalLength];
                        
                        // Exceptions from the extra-byte read are caught here, so they do not
                        // reach the outer catch and do not set off-offline; the initial block is
                        // still parsed.
                        try
                        {
                            receiveLength = starCommPort.receiveData(additionalStatusReceiveBuffer, additionalStatusReceiveBuffer.length, statusTimeout);
        }
                        catch (StarJSharedPortException ex) {
                        }
                    }
                    
                    newDeviceStatusState = deviceClass.processStatusGenerateDeviceStatusState(initialStatusReceiveBuffer);
                }
                    
        } catch (StarJSharedPortException ex) {

                // Any exception type counts here, including a failed checkOut. The port stays null
                // in that case, so the finally block has nothing to return.
                if (powerState == 2001) // JPOS_PS_ONLINE
                {
                    powerState = 2004;  // JPOS_PS_OFF_OFFLINE
                    
                    int[] generatedEventArray = new int[1];
                    
                    generatedEventArray[0] = 2004; // JPOS_PS_OFF_OFFLINE
                    
                    if (powerNotify == 1) // JPOS_PN_ENABLED
                    {
                        eventControl.dispatchStatusUpdateEvents(generatedEventArray);
                    }
                }
                
                return null;
            
        } finally {
            if (starCommPort != null)
            {
                starCommPortReferenceHolder.checkIn(starCommPort);
                starCommPort = null;
            }
            }
        }
        else
        {
            // This ENQ branch swallows every exception and leaves powerState alone.
            try
            {
                starCommPort = starCommPortReferenceHolder.checkOut();
                    
                    byte ENQStatus = starCommPort.getENQStatus(statusTimeout);
                    
                    newDeviceStatusState = deviceClass.processStatusGenerateDeviceStatusState(ENQStatus);
                    
            } catch (StarJSharedPortException ex) {
                    
        } finally {
            if (starCommPort != null)
            {
                starCommPortReferenceHolder.checkIn(starCommPort);
                starCommPort = null;
            }
            }
        }
        
        if (newDeviceStatusState != null)
    {
        setUpdatedStatus(newDeviceStatusState);
        }

        return newDeviceStatusState;
    }
    
    /**
     * Same sequence as the other serial readers: ENQ, then EOT when capEotStatus is set, online on
     * success, and off-offline only for exception type 8. The port is always returned with
     * checkIn.
     */
    private DeviceStatusState updateStatusLinuxSerial()
    {
        DeviceStatusState newDeviceStatusState = null;
        StarCommPort starCommPort = null;

    try
    {
        starCommPort = starCommPortReferenceHolder.checkOut();
            
            byte ENQStatus = starCommPort.getENQStatus(statusTimeout);
        
            if (deviceClass.capEotStatus)
        {
                byte EOTStatus = starCommPort.getEOTStatus(statusTimeout);

                newDeviceStatusState = deviceClass.processStatusGenerateDeviceStatusState(ENQStatus, EOTStatus);
            }
            else
        {
                newDeviceStatusState = deviceClass.processStatusGenerateDeviceStatusState(ENQStatus);
        }
            
            if (powerState == 2004) // JPOS_PS_OFF_OFFLINE
            {
                powerState = 2001;  // JPOS_PS_ONLINE
                
                int[] generatedEventArray = new int[1];
                
                generatedEventArray[0] = 2001; // JPOS_PS_ONLINE
                
                if (powerNotify == 1) // JPOS_PN_ENABLED
                {
                    eventControl.dispatchStatusUpdateEvents(generatedEventArray);
                }
            }
            
            setUpdatedStatus(newDeviceStatusState);
            return newDeviceStatusState;
                
        } catch (StarJSharedPortException ex) {
            // Exception types other than 8 return null, leaving powerState and the stored device
            // state unchanged.
            if (ex.getExceptionType() == 8)
            {
                if (powerState == 2001) // JPOS_PS_ONLINE
                {
                    powerState = 2004;  // JPOS_PS_OFF_OFFLINE
                    
                    int[] generatedEventArray = new int[1];
                    
                    generatedEventArray[0] = 2004; // JPOS_PS_OFF_OFFLINE
                    
                    if (powerNotify == 1) // JPOS_PN_ENABLED
                    {
                        eventControl.dispatchStatusUpdateEvents(generatedEventArray);
                    }
                }
            }
            
            return null;
            
    } finally {
        if (starCommPort != null)
        {
            starCommPortReferenceHolder.checkIn(starCommPort);
            starCommPort = null;
        }
        }
    }
    
    /**
     * Called only with a non-null parsed state. It hands the state to the stored
     * DeviceStatusState, which compares and updates it, and sends on the event codes that come
     * back.
     */
    private void setUpdatedStatus(DeviceStatusState newDeviceStatusState)
    {
        // The stored object receives the new values rather than being replaced, so callers blocked
        // in the wait methods keep waiting on the same instance.
        int[] generatedEventArray = deviceStatusState.updateStatusAndGenerateStatusUpdateEvents(newDeviceStatusState);

        // Unlike the power events, these status events are not gated by powerNotify; the array is
        // passed on as returned.
        eventControl.dispatchStatusUpdateEvents(generatedEventArray);
    }
    
    /**
     * Returns how many bytes follow the 7-byte status block, chosen from the block's first byte.
     * The odd values from 0x21 to 0x2f map to 1 through 8, so 0x21 gives 1, 0x27 gives 4 and 0x2f
     * gives 8. The value 0x0f and every other byte, including negative ones above 0x7f, give 0.
     */
    private static int determineAdditionalStatusLength(byte statusByte)
    {
        int length = 0;
        
        // Without a default label, an unlisted byte leaves length at its initial 0, so the caller
        // skips the second read.
        switch (statusByte)
    {
            case 15: length = 0; break; // (byte)0x0f
            case 33: length = 1; break; // (byte)0x21
            case 35: length = 2; break; // (byte)0x23
            case 37: length = 3; break; // (byte)0x25
            case 39: length = 4; break; // (byte)0x27
            case 41: length = 5; break; // (byte)0x29
            case 43: length = 6; break; // (byte)0x2b
            case 45: length = 7; break; // (byte)0x2d
            case 47: length = 8; break; // (byte)0x2f
        }
        
        return length;
    }
}
