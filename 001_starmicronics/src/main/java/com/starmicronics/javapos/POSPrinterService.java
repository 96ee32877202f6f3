/*
 * Implements the JavaPOS POSPrinter device service for a printer reached through a shared
 * communications port, and can also serve as the base of a cash drawer service. open finds the
 * port, loads the model-specific DeviceClass by reflection, and can check the firmware name and
 * rewrite memory switches. It then builds the EventControl, StatusControl and OutputControl
 * objects that most properties and commands delegate to. Callers must open, claim and enable in
 * that order: most setters and print methods throw NOTCLAIMED or DISABLED otherwise, and enabling
 * starts the three controls' service threads, which disabling stops. Print strings pass through
 * per-station state machines that turn JavaPOS ESC| escape sequences into DataOutputSet command
 * buffers, with an extra Thai row-splitting step for receipt text, while lengths are converted
 * between the current map mode and printer dots.
 */
package com.starmicronics.javapos;

import com.starmicronics.jsharedport.StarCommPort;
import com.starmicronics.jsharedport.StarCommPortReferenceHolder;
import com.starmicronics.jsharedport.StarJSharedPort;
import com.starmicronics.jsharedport.StarJSharedPortException;
import com.starmicronics.utility.BMPImageProcessor;

import java.awt.Image;
import java.awt.MediaTracker;
import java.lang.reflect.Constructor;

import javax.swing.ImageIcon;

import jpos.JposConst;
import jpos.JposException;
import jpos.POSPrinterConst;
import jpos.loader.JposServiceInstance;
import jpos.services.BaseService;
import jpos.services.EventCallbacks;
import jpos.services.POSPrinterService12;
import jpos.services.POSPrinterService13;
import jpos.services.POSPrinterService14;

/**
 * Implements the three POSPrinter service interface levels and JposServiceInstance on one class.
 * The constant interfaces are implemented as well, so names such as JPOS_E_ILLEGAL, PTR_S_RECEIPT
 * or PTR_MM_METRIC can be used unqualified throughout. One instance serves one logical device from
 * open to close. Its state (claim, enable, controls, port reference) is guarded by the object
 * monitor, which nearly every public method takes through synchronized.
 */
public class POSPrinterService implements POSPrinterService12, POSPrinterService13, POSPrinterService14, POSPrinterConst, JposConst, JposServiceInstance, BaseService {

    /**
     * Settings object handed to the constructor. Most configured values are copied out of it into
     * fields there. open reads it again directly for the port name and settings used to fetch the
     * port holder, for the device class name, and for the two capability limits (raster and logo
     * store) that are applied after the device class exists.
     */
    private JposSettings jposSettings = null;

    /**
     * Model object created by reflection in open. It carries the capability flags, the current
     * character set, map mode and line metrics, the prepared bitmaps, and builds every command
     * sequence the parsers emit. All capability getters read it directly, so they return values
     * only after a successful open. close leaves it in place.
     */
    private DeviceClass deviceClass = null;

    /**
     * Output timeout handed to OutputControl when open builds it. It is copied once in the
     * constructor, so later changes to the settings object do not reach a service that is already
     * open.
     */
    private long timeout = 0L;
    /**
     * Error response timeout handed to both EventControl and OutputControl in open. Like the other
     * timeouts it is fixed when the service object is constructed.
     */
    private long errorResponseTimeout = 0L;

    /**
     * The three controls are created together near the end of open and set to null by close.
     * setDeviceEnabled starts and stops all of their service threads as one group, so they are
     * either all running or all stopped.
     */
    private EventControl eventControl = null;
    private OutputControl outputControl = null;
    /**
     * Callback target passed to open and forwarded unchanged to EventControl, which is the only
     * holder that uses it. It is replaced on every open.
     */
    private EventCallbacks eventCallbacks = null;

    /**
     * Normal status polling delay given to StatusControl. beginInsertion and beginRemoval
     * temporarily replace it with a quarter of their own timeout while they wait, then set this
     * value back.
     */
    private long statusTimeDelay = 0L;
    /**
     * Status timeout passed to the StatusControl constructor in open.
     */
    private long statusTimeout = 0L;

    /**
     * Source of power, cover, paper and drawer status. Every status getter delegates to it, so
     * those getters need a completed open.
     */
    private StatusControl statusControl = null;

    /**
     * Port name and settings passed to StatusControl. The shared port reference holder itself is
     * looked up with the settings getters in open, not with these two fields.
     */
    private String portName = null;
    private String portSettings = null;

    /**
     * Shared-port reference obtained at the start of open and also given to StatusControl and
     * OutputControl. open releases it when any JposException stops the opening, close releases it
     * at the end, and in both cases the field is set to null afterwards.
     */
    private StarCommPortReferenceHolder starCommPortReferenceHolder = null;

    /**
     * True when this instance backs a cash drawer service rather than a printer. It selects the
     * description text in resetState and is passed to EventControl. It is protected, so subclass
     * or package code can read it.
     */
    protected boolean cashDrawerServiceProvider = false;

    /**
     * Both drawer flags are passed, in this order, as the two boolean arguments of the device
     * class constructor. That is their only use here.
     */
    protected boolean cashDrawer1 = false;
    protected boolean drawerOpenedOnSignalLow = false;

    /**
     * Configured firmware name. When it is null, or the device class does not set
     * capMatchFirmware, open skips the firmware query. Its length also sizes the reply buffer for
     * that query.
     */
    private String firmwareNameToMatch = null;

    /**
     * Memory switch groups of seven characters each, consumed by open. The field is shortened
     * group by group until it becomes null, so the settings are applied only by the first open of
     * this instance and a later reopen skips the step.
     */
    private String memorySwitchSetting = null;

    /**
     * Passed to StatusControl in open.
     */
    private boolean doWaitForFitStation = false;

    /**
     * These name parts are joined with single spaces around physicalDeviceName in resetState to
     * form the device service description. The printer or cash drawer device name is chosen by
     * cashDrawerServiceProvider.
     */
    private static final String COMPANY_NAME = "Star Micronics";
    private static final String DEVICE_NAME_PRINTER = "JavaPOS POSPrinter";
    private static final String DEVICE_NAME_CASHDRAWER = "JavaPOS CashDrawer";
    private static final String SOBJECT_NAME = "Service Object";
    /**
     * Returned unchanged by getDeviceServiceVersion. Nothing else reads it.
     */
    private static final int SOBJECT_VERSION = 1004013;

    /**
     * Starts as the configured logical name and is replaced by the name passed to open.
     */
    private String logicalDeviceName = null;

    /**
     * Returned by getCheckHealthText. resetState clears it to an empty string, and
     * setCheckHealthText replaces it.
     */
    private String checkHealthText = null;

    /**
     * Claim and enable flags. They are read and written only under this object's monitor. claim
     * waits on that monitor while another claim is held, and release wakes waiters with notifyAll.
     */
    private boolean claimed = false;
    private boolean deviceEnabled = false;

    /**
     * Built by resetState, so it stays null until the first open completes and is rebuilt on every
     * release and close.
     */
    private String deviceServiceDescription = null;

    private String physicalDeviceDescription = null;
    private String physicalDeviceName = null;

    /**
     * Raw escape strings stored by setLogo. The station parsers parse them again each time they
     * meet ESC|tL or ESC|bL, so a later setLogo call changes what later print data expands to.
     */
    private String topLogo = null;
    private String bottomLogo = null;

    /**
     * Printer-only constructor. It forwards to the two-argument form with
     * cashDrawerServiceProvider set to false, which gives the printer description and printer
     * event handling.
     */
    protected POSPrinterService(JposSettings jposSettings_) {
        this(jposSettings_, false);
    }

    /**
     * Only copies settings into fields. No port is opened and no device class is loaded until open
     * runs, so the constructor cannot fail on hardware problems.
     */
    protected POSPrinterService(JposSettings jposSettings_, boolean cashDrawerServiceProvider_) {
        jposSettings = jposSettings_;

        logicalDeviceName = jposSettings.getLogicalDeviceName();

        physicalDeviceDescription = jposSettings.getPhysicalDeviceDescription();
        physicalDeviceName = jposSettings.getPhysicalDeviceName();

        portName = jposSettings.getPortName();
        portSettings = jposSettings.getPortSettings();
        statusTimeDelay = jposSettings.getStatusTimeDelay();
        statusTimeout = jposSettings.getStatusTimeout();
        timeout = jposSettings.getTimeout();
        errorResponseTimeout = jposSettings.getErrorResponseTimeout();

        cashDrawerServiceProvider = cashDrawerServiceProvider_;
        cashDrawer1 = jposSettings.getCashDrawer1();
        drawerOpenedOnSignalLow = jposSettings.getDrawerOpenedOnSignalLow();

        firmwareNameToMatch = jposSettings.getFirmwareNameToMatch();

        memorySwitchSetting = jposSettings.getMemorySwitchSetting();

        doWaitForFitStation = jposSettings.getDoWaitForFitStation();
    }

    /**
     * Does nothing. Port and control cleanup happens in close, which callers must use to free the
     * shared port reference.
     */
    public void deleteInstance() throws JposException {
    }

    /**
     * Delegates to statusControl, which exists only between a successful open and close.
     */
    public int getCapPowerReporting() throws JposException {
        return statusControl.getCapPowerReporting();
    }

    /**
     * Lets subclass or package code set the text that getCheckHealthText returns. resetState sets
     * it back to an empty string on release and close.
     */
    protected void setCheckHealthText(String checkHealthText_) {
        checkHealthText = checkHealthText_;
    }

    public synchronized String getCheckHealthText() throws JposException {
        return checkHealthText;
    }

    public synchronized boolean getClaimed() throws JposException {
        return claimed;
    }

    public int getDeviceServiceVersion() throws JposException {
        return SOBJECT_VERSION;
    }

    public synchronized boolean getDeviceEnabled() throws JposException {
        return deviceEnabled;
    }

    /**
     * Enabling and disabling both require the claim and an idle output state. Enabling starts all
     * three service threads and triggers a status update. Disabling stops them and only then
     * clears the flag.
     */
    public synchronized void setDeviceEnabled(boolean deviceEnabled_) throws JposException {
        if (!(claimed)) {
            throw new JposException(JPOS_E_NOTCLAIMED);
        }

        // The idle check runs before either branch, so the service also refuses to disable while
        // OutputControl reports a state other than idle. release and close call this method, so
        // they propagate the same JPOS_E_BUSY.
        if (outputControl.getState() != JPOS_S_IDLE) {

            // JPOS_E_BUSY: Device not idle.
            throw new JposException(JPOS_E_BUSY);
        }

        if (deviceEnabled_) {
            // The flag is set before the threads start. The threads then start in construction
            // order: event first, then status, then output, the object built from the other two.
            deviceEnabled = true;

            eventControl.startServiceThread();
            statusControl.startServiceThread();
            outputControl.startServiceThread();

            // Once the threads run, one status update is requested so that status properties such
            // as paper and cover state reflect the printer right after enabling.
            statusControl.updateStatus();
        }
        else {
            // Threads stop in the reverse of the start order, output first, so output work ends
            // before the status and event objects it was built on stop. The flag is cleared only
            // after all three are stopped.
            outputControl.stopServiceThread();
            statusControl.stopServiceThread();
            eventControl.stopServiceThread();

            deviceEnabled = false;
        }
    }

    public String getDeviceServiceDescription() throws JposException {
        return deviceServiceDescription;
    }

    /**
     * Freeze state lives in EventControl. Neither the getter nor the setter checks claim or
     * enable; they only need the controls created by open.
     */
    public synchronized boolean getFreezeEvents() throws JposException {
        return (eventControl.getFreezeEvents());
    }

    public synchronized void setFreezeEvents(boolean freezeEvents_) throws JposException {
        eventControl.setFreezeEvents(freezeEvents_);
    }

    /**
     * Output IDs are assigned and reported by OutputControl.
     */
    public synchronized int getOutputID() throws JposException {
        return outputControl.getOutputID();
    }

    public synchronized int getPowerNotify() throws JposException {
        return statusControl.getPowerNotify();
    }

    /**
     * PowerNotify may change only while disabled. Turning it on also requires a power reporting
     * capability other than JPOS_PR_NONE. Other values are passed on to StatusControl without a
     * range check here.
     */
    public synchronized void setPowerNotify(int powerNotify_) throws JposException {
        if (deviceEnabled) {
            // JPOS_E_ILLEGAL
            throw new JposException(JPOS_E_ILLEGAL);
        }
        else if ((powerNotify_ == JPOS_PN_ENABLED) &&
                (statusControl.capPowerReporting == JPOS_PR_NONE)) {
            // JPOS_E_ILLEGAL
            throw new JposException(JPOS_E_ILLEGAL);
        }

        statusControl.setPowerNotify(powerNotify_);
    }

    /**
     * Returns JPOS_PS_UNKNOWN unless the service is enabled and power notification is on. Only in
     * that case is StatusControl's tracked power state returned.
     */
    public synchronized int getPowerState() throws JposException {
        if (!deviceEnabled) {
            // If the Service is disabled, return JPOS_PS_UNKNOWN.
            return JPOS_PS_UNKNOWN;
        }
        else if (statusControl.getPowerNotify() == JPOS_PN_DISABLED) {
            return JPOS_PS_UNKNOWN;
        }
        else {
            return statusControl.getPowerState();
        }
    }

    public String getPhysicalDeviceDescription() throws JposException {
        return physicalDeviceDescription;
    }

    public String getPhysicalDeviceName() throws JposException {
        return physicalDeviceName;
    }

    /**
     * The JavaPOS state (idle, busy, error) is the output state kept by OutputControl, the same
     * value setDeviceEnabled tests.
     */
    public synchronized int getState() throws JposException {
        return outputControl.getState();
    }

    /**
     * Requires enabling only, not a separate claim check. The method is not synchronized, so the
     * CheckHealthDialog runs without holding this object's lock, and other synchronized calls can
     * proceed meanwhile.
     */
    public void checkHealth(int level_) throws JposException {
        if (!deviceEnabled) {
            // JPOS_E_ILLEGAL
            throw new JposException(JPOS_E_ILLEGAL);
        }

        new CheckHealthDialog(this, level_).checkHealth();
    }

    /**
     * Takes the exclusive claim. With no claim held, the flag is set at once whatever the timeout.
     * With one held, a timeout of 0 fails at once, JPOS_FOREVER waits until release calls
     * notifyAll, and a positive value waits at most that many milliseconds. A negative value other
     * than JPOS_FOREVER skips the wait loop and fails.
     */
    public synchronized void claim(int timeout_) throws JposException {
        if (claimed && timeout_ == 0) {
            throw new JposException(JPOS_E_CLAIMED);
        }
        else if (claimed && timeout_ == JPOS_FOREVER) {
            // Loops because a wakeup does not mean the claim is free: another waiter may have
            // claimed first. wait releases this object's monitor, so release can run on another
            // thread meanwhile.
            while (claimed) {
                try {
                    // Any exception from wait, such as an interrupt, ends the attempt with
                    // JPOS_E_CLAIMED rather than retrying.
                    wait();
                }
                catch (Exception err_) {
                    // JPOS_E_CLAIMED
                    throw new JposException(JPOS_E_CLAIMED);
                }
            }
        }
        else if (claimed) {
            // Bounded wait. Example: with timeout_ 1000, a notify after 400 ms that loses the race
            // to another claimer leaves 600 ms for the next wait. When the remaining time reaches
            // 0 or less the loop ends and the claim is re-tested.
            long startTime = System.currentTimeMillis();
            long longTimeout = (long) timeout_;

            while (claimed && longTimeout > 0) {
                try {
                    wait(longTimeout);
                }
                catch (Exception err_) {
                    // JPOS_E_CLAIMED
                    throw new JposException(JPOS_E_CLAIMED);
                }

                // Subtracts only the time since the previous measurement and then restarts the
                // measurement, so the waits add up to at most the original timeout.
                longTimeout -= (System.currentTimeMillis() - startTime);
                startTime = System.currentTimeMillis();
            }

            // Still held after the time ran out, so the caller does not get the claim.
            if (claimed) {
                // JPOS_E_CLAIMED
                throw new JposException(JPOS_E_CLAIMED);
            }
        }

        // Reached when no claim is held or a wait saw it released. The caller now owns the claim
        // until release or close.
        claimed = true;
    }

    /**
     * Requires claim and enable, then lets OutputControl discard its pending output through its
     * own clear-output command.
     */
    public synchronized void clearOutput() throws JposException {
        if (!claimed) {
            // JPOS_E_NOTCLAIMED
            throw new JposException(JPOS_E_NOTCLAIMED);
        }
        else if (!deviceEnabled) {
            // JPOS_E_DISABLED
            throw new JposException(JPOS_E_DISABLED);
        }

        outputControl.processCommand_cO();
    }

    /**
     * Shuts down in dependency order: disable to stop the threads, release the claim, drop the
     * controls, release the shared port reference, then reset the flags and description.
     * deviceClass is kept, so capability getters still return the last opened device's values.
     */
    public synchronized void close() throws JposException {
        if (deviceEnabled) {
            setDeviceEnabled(false);
        }

        if (claimed) {
            release();
        }

        // The controls are dropped before the port reference they share is released, so no control
        // object remains reachable from here with a released port.
        outputControl = null;
        eventControl = null;
        statusControl = null;

        // After this the holder field is null, and a later open fetches a fresh holder from the
        // shared port registry.
        StarJSharedPort.getInstance().releaseStarCommPortReferenceHolder(starCommPortReferenceHolder);

        starCommPortReferenceHolder = null;

        // resetState clears claimed and deviceEnabled once more and rebuilds the description for
        // the current provider kind.
        resetState();
    }

    /**
     * Only command 1 is supported, and every other command code is rejected with JPOS_E_ILLEGAL.
     * It needs at least three ints in data_ and an Image in object_. It then prints through the
     * private printBitmap, which does the claim, enable, busy, station and capability checks.
     */
    public synchronized void directIO(int command_, int[] data_, Object object_) throws JposException {
        // STAR_DIO_PRINT_JAVA_AWT_IMAGE
        if (command_ == 1) {
            // Elements after the third are ignored. Fewer than three is a parameter mismatch.
            if (data_.length < 3) {
                // JPOS_E_ILLEGAL
                throw new JposException(JPOS_E_ILLEGAL, "STAR_DIO_PRINT_JAVA_AWT_IMAGE parameter mismatch");
            }

            // data_[0] is the station, data_[1] the width in the current map mode or PTR_BM_ASIS,
            // and data_[2] the alignment. The width is converted to dots later, inside
            // printBitmap.
            int station = data_[0];
            int width = data_[1];
            int alignment = data_[2];

            // A null object_ also fails this instanceof test and is rejected with the same
            // message.
            if (!(object_ instanceof Image)) {
                // JPOS_E_ILLEGAL
                throw new JposException(JPOS_E_ILLEGAL, "STAR_DIO_PRINT_JAVA_AWT_IMAGE parameter mismatch");
            }

            Image image = (Image) object_;

            // The in-memory image skips the file loading that the public printBitmap does, so
            // JPOS_E_NOEXIST cannot arise on this route.
            printBitmap(station, image, width, alignment);
        }
        else {
            // JPOS_E_ILLEGAL
            throw new JposException(JPOS_E_ILLEGAL);
        }
    }

    /**
     * Opens the service in this order: prove the port can be checked out, load the device class,
     * optionally verify the firmware name, optionally rewrite memory switches and reset the
     * printer, build the three controls, limit two capabilities, and reset state. Any
     * JposException on the way releases the port reference before it is rethrown.
     */
    public synchronized void open(String logicalDeviceName_, EventCallbacks eventCallbacks_) throws JposException {
        logicalDeviceName = logicalDeviceName_;
        eventCallbacks = eventCallbacks_;

        StarCommPort starCommPort = null;

        try {
            try {
                // Returns a shared holder for this port name and settings. Checking a port out and
                // at once back in only proves that it can be opened; no data is exchanged at this
                // step.
                starCommPortReferenceHolder = StarJSharedPort.getInstance().getStarCommPortReferenceHolder(jposSettings.getPortName(), jposSettings.getPortSettings());

                starCommPort = starCommPortReferenceHolder.checkOut();

                starCommPortReferenceHolder.checkIn(starCommPort);
            }
            catch (StarJSharedPortException err_) {
                // JPOS_E_NOSERVICE
                throw new JposException(JPOS_E_NOSERVICE, "Can not open the communications port.", err_);
            }

            // The class name comes from the settings. It must name a DeviceClass subtype with a
            // public constructor taking two booleans.
            String deviceClassName = jposSettings.getDeviceClassName();

            try {
                // Any failure here becomes JPOS_E_NOSERVICE with the cause attached. This includes
                // a class that is not found, no matching constructor, an exception from the
                // constructor, or a class that is not a DeviceClass.
                Class dynamicDeviceClass = Class.forName(deviceClassName);

                Class[] constructorSignature = new Class[2];
                constructorSignature[0] = boolean.class;
                constructorSignature[1] = boolean.class;

                Constructor constructor = dynamicDeviceClass.getConstructor(constructorSignature);

                Object[] constructorParameters = new Object[2];
                // Boxed in the order cashDrawer1, drawerOpenedOnSignalLow, matching the
                // two-boolean constructor signature.
                constructorParameters[0] = new Boolean(cashDrawer1);
                constructorParameters[1] = new Boolean(drawerOpenedOnSignalLow);

                deviceClass = (DeviceClass) constructor.newInstance(constructorParameters);
            }
            catch (Exception err_) {
                // JPOS_E_NOSERVICE
                throw new JposException(JPOS_E_NOSERVICE, "Can not instantiate device class.", err_);
            }

            // Matching the device firmware version with the service constant.
            if ((firmwareNameToMatch != null) && deviceClass.capMatchFirmware) {
                // Reset so that the finally block below can tell whether a port is actually
                // checked out.
                starCommPort = null;

                try {
                    starCommPort = starCommPortReferenceHolder.checkOut();

                    int nsbReturnDataLength = 0;

                    // First drains up to 100 bytes already waiting. It then sends a single zero
                    // byte and counts the bytes that come back within 100 ms. That count,
                    // nsbReturnDataLength, is the number of extra bytes that may later appear in
                    // front of the firmware reply.
                    try {
                        byte[] nsbReturnData = new byte[100];
                        starCommPort.receiveData(nsbReturnData, nsbReturnData.length, 100L);

                        byte[] nullData = new byte[1];

                        starCommPort.sendData(nullData, nullData.length, 100L);
                        nsbReturnDataLength = starCommPort.receiveData(nsbReturnData, nsbReturnData.length, 100L);
                    }
                    catch (StarJSharedPortException err_) {
                        // Exception types 2 and 9 mean the port is unusable
                        if ((err_.getExceptionType() == 2) ||
                                (err_.getExceptionType() == 9)) {
                            throw err_;
                        }

                        // Any other port error during this probe counts as no reply. The count
                        // stays 0 and the firmware query still goes ahead.
                        nsbReturnDataLength = 0;
                    }

                    try {
                        // The query bytes come from the device class. The catch only rethrows, so
                        // a send failure reaches the outer handler below with its exception type
                        // intact.
                        byte[] retrieveFirmwareNameCommand = deviceClass.retrieveFirmwareNameCommand().getData();
                        starCommPort.sendData(retrieveFirmwareNameCommand, retrieveFirmwareNameCommand.length, 5000L);
                    }
                    catch (StarJSharedPortException err_) {
                        throw err_;
                    }

                    try {
                        // Gives the printer half a second to answer before reading. An interrupt
                        // only shortens the pause.
                        Thread.sleep(500L);
                    }
                    catch (InterruptedException ie) {
                    }

                    // Buffer sized for the probe bytes plus a reply of the configured name length
                    // and six more bytes. Example: nsbReturnDataLength 4 and a 10-character name
                    // give 4 + 1 + 3 + 10 + 2 = 20 bytes.
                    byte[] returnFormatData = new byte[nsbReturnDataLength + 1 + 3 + firmwareNameToMatch.length() + 2];
                    int returnFormatLength = starCommPort.receiveData(returnFormatData, returnFormatData.length, 5000L);

                    // Two lengths are accepted: the full buffer, when the probe bytes arrived in
                    // front of the reply, or the full buffer minus the probe count, when they did
                    // not. With the example above, 20 or 16 bytes pass and any other count fails
                    // the open.
                    if ((returnFormatLength != returnFormatData.length) && (returnFormatLength != (returnFormatData.length - nsbReturnDataLength))) {
                        // JPOS_E_NOSERVICE
                        throw new JposException(JPOS_E_NOSERVICE, "Device firmware name & version not matched.");
                    }

                    int idx = 0;

                    // When the probe bytes are present they are skipped. Example: 20 bytes read
                    // gives idx 4 and a 16-byte copy from offset 4. 16 bytes read gives idx 0 and
                    // the same 16-byte length.
                    if (returnFormatLength == returnFormatData.length) {
                        idx = nsbReturnDataLength;
                    }

                    byte[] nameReturned = new byte[returnFormatLength - nsbReturnDataLength];

                    System.arraycopy(returnFormatData, idx, nameReturned, 0, nameReturned.length);

                    // The device class compares the reply bytes with the configured firmware name.
                    deviceClass.matchFirmwareName(nameReturned, firmwareNameToMatch);
                }
                catch (StarJSharedPortException err_) {
                    // For exception types 2 and 9 the port reference is deleted instead of checked
                    // in, and setting the variable to null keeps the finally block from checking
                    // it in. Every port exception here ends open with JPOS_E_NOSERVICE.
                    if ((err_.getExceptionType() == 2) ||
                            (err_.getExceptionType() == 9)) {
                        starCommPortReferenceHolder.deleteReference(starCommPort);
                        starCommPort = null;
                    }

                    throw new JposException(JPOS_E_NOSERVICE, "Device not online and available for firmware version check.", err_);
                }
                finally {
                    // Runs on success and on every exception, including the JposException for a
                    // bad reply length. A port that was checked out and not deleted is therefore
                    // returned to the holder on every path.
                    if (starCommPort != null) {
                        starCommPortReferenceHolder.checkIn(starCommPort);
                    }
                }
            }

            // Adjusting memory switch
            boolean memorySwitchResetReq = false;

            // Each pass consumes one seven-character group, ':' then bank then ',' then four
            // setting characters, and the loop ends when the field becomes null. Example:
            // ":2,ABCD:3,EFGH" is applied as bank '2' with 'A' to 'D', then bank '3' with 'E' to
            // 'H'. The character codes themselves are cast to bytes.
            while ((memorySwitchSetting != null) && (deviceClass.capMemorySwitchSetting)) {
                // A malformed group (shorter than seven characters, no ':' first or no ',' third)
                // clears the field and ends the loop without an error. Groups already processed
                // stay applied.
                if (memorySwitchSetting.length() < 7) {
                    memorySwitchSetting = null;
                    break;
                }

                byte bank = (byte) 0;
                byte n1 = (byte) 0;
                byte n2 = (byte) 0;
                byte n3 = (byte) 0;
                byte n4 = (byte) 0;

                if (memorySwitchSetting.charAt(0) != (byte) ':') {
                    memorySwitchSetting = null;
                    break;
                }

                bank = (byte) memorySwitchSetting.charAt(1);

                if (memorySwitchSetting.charAt(2) != (byte) ',') {
                    memorySwitchSetting = null;
                    break;
                }

                n1 = (byte) memorySwitchSetting.charAt(3);
                n2 = (byte) memorySwitchSetting.charAt(4);
                n3 = (byte) memorySwitchSetting.charAt(5);
                n4 = (byte) memorySwitchSetting.charAt(6);

                // Keeps the rest of the string for the next pass. Nothing left means this is the
                // last group.
                if (memorySwitchSetting.length() > 7) {
                    memorySwitchSetting = memorySwitchSetting.substring(7);
                }
                else {
                    memorySwitchSetting = null;
                }

                // Port handling matches the firmware check. Each group uses a fresh checkout, the
                // port is deleted for exception types 2 and 9, and otherwise the finally block
                // checks it in.
                starCommPort = null;

                try {
                    starCommPort = starCommPortReferenceHolder.checkOut();

                    int nsbReturnDataLength = 0;

                    // Same drain-and-probe step as in the firmware check, so nsbReturnDataLength
                    // counts the bytes that may precede this group's reply.
                    try {
                        byte[] nsbReturnData = new byte[100];
                        starCommPort.receiveData(nsbReturnData, nsbReturnData.length, 100L);

                        byte[] nullData = new byte[1];

                        starCommPort.sendData(nullData, nullData.length, 100L);
                        nsbReturnDataLength = starCommPort.receiveData(nsbReturnData, nsbReturnData.length, 100L);
                    }
                    catch (StarJSharedPortException err_) {
                        if ((err_.getExceptionType() == 2) ||
                                (err_.getExceptionType() == 9)) {
                            throw err_;
                        }

                        nsbReturnDataLength = 0;
                    }

                    byte[] retrieveMemorySwitchCommand;

                    try {
                        retrieveMemorySwitchCommand = deviceClass.retrieveMemorySwitchCommand(bank).getData();
                        starCommPort.sendData(retrieveMemorySwitchCommand, retrieveMemorySwitchCommand.length, 5000L);
                    }
                    catch (StarJSharedPortException err_) {
                        throw err_;
                    }

                    try {
                        Thread.sleep(500L);
                    }
                    catch (InterruptedException ie) {
                    }

                    // The reply is expected to be as long as the retrieve command, plus any probe
                    // bytes. Example: a 6-byte command and 2 probe bytes give an 8-byte buffer,
                    // and 8 or 6 bytes read are accepted.
                    byte[] returnFormatData = new byte[nsbReturnDataLength + retrieveMemorySwitchCommand.length];
                    int returnFormatLength = starCommPort.receiveData(returnFormatData, returnFormatData.length, 5000L);

                    if ((returnFormatLength != returnFormatData.length) && (returnFormatLength != (returnFormatData.length - nsbReturnDataLength))) {
                        // JPOS_E_NOSERVICE
                        throw new JposException(JPOS_E_NOSERVICE, "Bad device response during memory switch setting.");
                    }

                    int idx = 0;

                    // Skips the probe bytes only when they were received, exactly as in the
                    // firmware check.
                    if (returnFormatLength == returnFormatData.length) {
                        idx = nsbReturnDataLength;
                    }

                    byte[] settingReturned = new byte[returnFormatLength - nsbReturnDataLength];

                    System.arraycopy(returnFormatData, idx, settingReturned, 0, settingReturned.length);

                    // A bank is written only when the device class finds that its stored setting
                    // differs from the requested four bytes, and only then is a reset scheduled.
                    // Matching banks cause no write.
                    if (!(deviceClass.matchMemorySwitchSetting(settingReturned, bank, n1, n2, n3, n4))) {
                        try {
                            byte[] setMemorySwitchCommand = deviceClass.setMemorySwitchCommand(bank, n1, n2, n3, n4).getData();
                            starCommPort.sendData(setMemorySwitchCommand, setMemorySwitchCommand.length, 5000L);
                            memorySwitchResetReq = true;
                        }
                        catch (StarJSharedPortException err_) {
                            throw err_;
                        }
                    }
                }
                catch (StarJSharedPortException err_) {
                    if ((err_.getExceptionType() == 2) ||
                            (err_.getExceptionType() == 9)) {
                        starCommPortReferenceHolder.deleteReference(starCommPort);
                        starCommPort = null;
                    }

                    throw new JposException(JPOS_E_NOSERVICE, "Device not online and available for memory switch setting.", err_);
                }
                finally {
                    if (starCommPort != null) {
                        starCommPortReferenceHolder.checkIn(starCommPort);
                    }
                }
            }

            // The reset runs once after all groups, and only if at least one bank was written.
            // With a hardware reset capability the code pauses one second and then resets with the
            // device's own delay. Otherwise it sends a fixed five-byte sequence over the port.
            if (memorySwitchResetReq) {
                starCommPort = null;

                try {
                    starCommPort = starCommPortReferenceHolder.checkOut();

                    if (deviceClass.capHdwrResetDevice) {
                        try {
                            Thread.sleep(1000L);
                        }
                        catch (InterruptedException ie) {
                        }

                        starCommPort.hdwrResetDevice(deviceClass.hdwrResetDelay);
                    }
                    else {
                        byte[] softReset = new byte[5];
                        softReset[0] = (byte) 27;
                        softReset[1] = (byte) 63;
                        softReset[2] = (byte) 64;
                        softReset[3] = (byte) 10;
                        softReset[4] = (byte) 0;

                        starCommPort.sendData(softReset, softReset.length, 5000L);
                    }
                }
                catch (StarJSharedPortException err_) {
                    // Same cleanup as the two blocks above: a port reported as exception type 2 or
                    // 9 is deleted, and the failure becomes JPOS_E_NOSERVICE.
                    if ((err_.getExceptionType() == 2) ||
                            (err_.getExceptionType() == 9)) {
                        starCommPortReferenceHolder.deleteReference(starCommPort);
                        starCommPort = null;
                    }

                    throw new JposException(JPOS_E_NOSERVICE, "Device not online and available for firmware version check.", err_);
                }
                finally {
                    if (starCommPort != null) {
                        starCommPortReferenceHolder.checkIn(starCommPort);
                    }
                }
            }

            // The controls are built only after every device check succeeded. Order matters:
            // StatusControl needs the EventControl, and OutputControl needs both of them plus the
            // shared port holder.
            eventControl = new EventControl(this, eventCallbacks, errorResponseTimeout, cashDrawerServiceProvider);
            statusControl = new StatusControl(eventControl, deviceClass, starCommPortReferenceHolder, portName, portSettings, statusTimeDelay, statusTimeout, doWaitForFitStation);
            outputControl = new OutputControl(statusControl, eventControl, deviceClass, starCommPortReferenceHolder, timeout, errorResponseTimeout);

            // Settings can only switch capabilities off, never on.
            if (!(jposSettings.getCapRecRaster()) || !deviceClass.capRecRaster) {
                // Example: settings true with device false leaves the capability false, and
                // settings false with device true forces it to false. Only true and true keeps
                // raster printing. Logo store follows the same rule below.
                deviceClass.capRecRaster = false;
            }

            if (!(jposSettings.getCapLogoStore()) || !deviceClass.capLogoStore) {
                deviceClass.capLogoStore = false;
            }

            // Leaves the service unclaimed and disabled with a description for the current
            // provider kind. open does not claim the device itself.
            resetState();
        }
        catch (JposException err_) {
            // Only JposException is caught here. The holder fetched at the start is released, so a
            // failed open keeps no reference to the shared port, and the exception reaches the
            // caller unchanged.
            if (starCommPortReferenceHolder != null) {
                StarJSharedPort.getInstance().releaseStarCommPortReferenceHolder(starCommPortReferenceHolder);
                starCommPortReferenceHolder = null;
            }

            throw err_;
        }
    }

    /**
     * Clears the health text, drops the claim and enable flags without touching the service
     * threads, and rebuilds the description. Callers stop the threads first, as close and release
     * do. Example with physicalDeviceName "X": COMPANY_NAME followed by " X JavaPOS POSPrinter
     * Service Object", or the CashDrawer name for a drawer provider.
     */
    protected synchronized void resetState() {
        checkHealthText = "";

        claimed = false;
        deviceEnabled = false;

        if (!cashDrawerServiceProvider) {
            deviceServiceDescription = COMPANY_NAME + " " + physicalDeviceName + " " + DEVICE_NAME_PRINTER + " " + SOBJECT_NAME;
        }
        else {
            deviceServiceDescription = COMPANY_NAME + " " + physicalDeviceName + " " + DEVICE_NAME_CASHDRAWER + " " + SOBJECT_NAME;
        }
    }

    /**
     * Requires a held claim. If still enabled it disables first, so the threads stop before the
     * claim ends.
     */
    public synchronized void release() throws JposException {
        if (!claimed) {
            throw new JposException(JPOS_E_NOTCLAIMED);
        }

        if (deviceEnabled) {
            setDeviceEnabled(false);
        }

        claimed = false;

        // resetState also clears deviceEnabled and the health text, so a released service starts
        // from the same state as a freshly opened one.
        resetState();

        // Wakes every thread waiting in claim on this instance, and each of them re-tests claimed
        // before taking it.
        notifyAll();
    }

    /**
     * AsyncMode lives in OutputControl. Setting it goes through processCommand_aM rather than a
     * plain setter, and neither method checks claim or enable here.
     */
    public synchronized boolean getAsyncMode() throws JposException {
        return outputControl.getAsyncMode();
    }

    public synchronized void setAsyncMode(boolean asyncMode) throws JposException {
        outputControl.processCommand_aM(asyncMode);
    }

    /**
     * Character set capability, reported by the device class.
     */
    public int getCapCharacterSet() throws JposException {
        return deviceClass.getCapCharacterSet();
    }

    /**
     * The capability getters from here on return device class values with no claim or enable
     * check. They need only a completed open, and they keep returning the last device's values
     * after close.
     */
    public boolean getCapConcurrentJrnRec() throws JposException {
        return deviceClass.capConcurrentJrnRec;
    }

    public boolean getCapConcurrentJrnSlp() throws JposException {
        return deviceClass.capConcurrentJrnSlp;
    }

    public boolean getCapConcurrentRecSlp() throws JposException {
        return deviceClass.capConcurrentRecSlp;
    }

    public boolean getCapCoverSensor() throws JposException {
        return deviceClass.capCoverSensor;
    }

    public boolean getCapJrn2Color() throws JposException {
        return deviceClass.capJrn2Color;
    }

    public boolean getCapJrnBold() throws JposException {
        return deviceClass.capJrnBold;
    }

    public boolean getCapJrnDhigh() throws JposException {
        return deviceClass.capJrnDhigh;
    }

    public boolean getCapJrnDwide() throws JposException {
        return deviceClass.capJrnDwide;
    }

    public boolean getCapJrnDwideDhigh() throws JposException {
        return deviceClass.capJrnDwideDhigh;
    }

    public boolean getCapJrnEmptySensor() throws JposException {
        return deviceClass.capJrnEmptySensor;
    }

    public boolean getCapJrnItalic() throws JposException {
        return deviceClass.capJrnItalic;
    }

    public boolean getCapJrnNearEndSensor() throws JposException {
        return deviceClass.capJrnNearEndSensor;
    }

    public boolean getCapJrnPresent() throws JposException {
        return deviceClass.capJrnPresent;
    }

    public boolean getCapJrnUnderline() throws JposException {
        return deviceClass.capJrnUnderline;
    }

    public boolean getCapRec2Color() throws JposException {
        return deviceClass.capRec2Color;
    }


	// Device capabilities
	  public boolean getCapRecBarCode() throws JposException {return deviceClass.capRecBarCode;}
	  /**
	   * These one-line getters feed the checks in rotatePrint, printBarCode, printBitmap and the
	   * slip insertion methods, which call them instead of reading deviceClass fields directly.
	   */
	  public boolean getCapRecBitmap() throws JposException {return deviceClass.capRecBitmap;}
	  public boolean getCapRecBold() throws JposException {return deviceClass.capRecBold;}
	  public boolean getCapRecDhigh() throws JposException {return deviceClass.capRecDhigh;}
	  public boolean getCapRecDwide() throws JposException {return deviceClass.capRecDwide;}
	  public boolean getCapRecDwideDhigh() throws JposException {return deviceClass.capRecDwideDhigh;}
	  public boolean getCapRecEmptySensor() throws JposException {return deviceClass.capRecEmptySensor;}
	  public boolean getCapRecItalic() throws JposException {return deviceClass.capRecItalic;}
	  public boolean getCapRecLeft90() throws JposException {return deviceClass.capRecLeft90;}
	  public boolean getCapRecNearEndSensor() throws JposException {return deviceClass.capRecNearEndSensor;}
	  public boolean getCapRecPapercut() throws JposException {return deviceClass.capRecPapercut;}
	  public boolean getCapRecPresent() throws JposException {return deviceClass.capRecPresent;}
	  public boolean getCapRecRight90() throws JposException {return deviceClass.capRecRight90;}
	  public boolean getCapRecRotate180() throws JposException {return deviceClass.capRecRotate180;}
	  public boolean getCapRecStamp() throws JposException {return deviceClass.capRecStamp;}
	  public boolean getCapRecUnderline() throws JposException {return deviceClass.capRecUnderline;}
	  public boolean getCapSlp2Color() throws JposException {return deviceClass.capSlp2Color;}
	  public boolean getCapSlpBarCode() throws JposException {return deviceClass.capSlpBarCode;}
	  public boolean getCapSlpBitmap() throws JposException {return deviceClass.capSlpBitmap;}
	  public boolean getCapSlpBold() throws JposException {return deviceClass.capSlpBold;}
	  public boolean getCapSlpDhigh() throws JposException {return deviceClass.capSlpDhigh;}
	  public boolean getCapSlpDwide() throws JposException {return deviceClass.capSlpDwide;}
	  public boolean getCapSlpDwideDhigh() throws JposException {return deviceClass.capSlpDwideDhigh;}
	  public boolean getCapSlpEmptySensor() throws JposException {return deviceClass.capSlpEmptySensor;}
	  public boolean getCapSlpFullslip() throws JposException {return deviceClass.capSlpFullslip;}
	  public boolean getCapSlpItalic() throws JposException {return deviceClass.capSlpItalic;}
	  public boolean getCapSlpLeft90() throws JposException {return deviceClass.capSlpLeft90;}
	  public boolean getCapSlpNearEndSensor() throws JposException {return deviceClass.capSlpNearEndSensor;}
	  public boolean getCapSlpPresent() throws JposException {return deviceClass.capSlpPresent;}
	  public boolean getCapSlpRight90() throws JposException {return deviceClass.capSlpRight90;}
	  public boolean getCapSlpRotate180() throws JposException {return deviceClass.capSlpRotate180;}
	  public boolean getCapSlpUnderline() throws JposException {return deviceClass.capSlpUnderline;}
	  /**
	   * Transaction printing is reported as supported without asking the device class.
	   * transactionPrint only checks that the station is present.
	   */
	  public boolean getCapTransaction() throws JposException {return true;}

	  /**
	   * The current character set is held by the device class. The receipt parser reads it there
	   * to choose the byte encoding and the Thai preprocessing.
	   */
	  public synchronized int getCharacterSet() throws JposException
		{
		  	return deviceClass.getCharacterSet();
		}
	  /**
	   * Requires claim and enable. The value is handed to the device class unchanged, and it
	   * affects how later receipt strings are encoded.
	   */
	  public synchronized void setCharacterSet(int characterSet_) throws JposException
		{
		  	if(!claimed) {
		  		throw new JposException(JPOS_E_NOTCLAIMED);
		  	}

		  	if(!deviceEnabled) {
		  		throw new JposException(JPOS_E_DISABLED);
			}
			deviceClass.setCharacterSet(characterSet_);
		}

	  /**
	   * The supported list is produced by the device class.
	   */
	  public String getCharacterSetList() throws JposException
		{
		  	return deviceClass.getCharacterSetList();
		}

	  /**
	   * Cover state as last tracked by StatusControl, not a fresh query.
	   */
	  public synchronized boolean getCoverOpen() throws JposException
		{
		  	return statusControl.getCoverOpen();
		}

	  /**
	   * The error level, station and string come from OutputControl, which records them when
	   * output fails.
	   */
	  public synchronized int getErrorLevel() throws JposException
		{
		  	return outputControl.getErrorLevel();
		}

	  public synchronized int getErrorStation() throws JposException
		{
		  	return outputControl.getErrorStation();
		}

	  public synchronized String getErrorString() throws JposException
		{
		  	return outputControl.getErrorString();
		}

	  /**
	   * FlagWhenIdle is kept and acted on by OutputControl. The setter here has no claim or enable
	   * check.
	   */
	  public synchronized boolean getFlagWhenIdle() throws JposException
		{
		  	return outputControl.getFlagWhenIdle();
		}

	  public synchronized void setFlagWhenIdle(boolean flagWhenIdle_) throws JposException
		{
			outputControl.setFlagWhenIdle(flagWhenIdle_);
		}

	  /**
	   * Returned straight from a device class field.
	   */
	  public String getFontTypefaceList() throws JposException
		{
		  	return deviceClass.fontTypefaceList;
		}

	  /**
	   * Journal paper status as tracked by StatusControl.
	   */
	  public synchronized boolean getJrnEmpty() throws JposException
		{
		  	return statusControl.getJrnEmpty();
		}

	  /**
	   * Letter quality is a plain device class field. The getter needs no claim.
	   */
	  public synchronized boolean getJrnLetterQuality() throws JposException
		{
		  	return deviceClass.jrnLetterQuality;
		}

	  /**
	   * Same guard sequence as the other journal setters: claim first, then enable, then journal
	   * present, each with its own error code. The value is stored directly in the device class.
	   */
	  public synchronized void setJrnLetterQuality(boolean jrnLetterQuality_) throws JposException
		{			
		  	if(!claimed) {
		  		throw new JposException(JPOS_E_NOTCLAIMED);
		  	}

		  	if(!deviceEnabled) {
		  		throw new JposException(JPOS_E_DISABLED);
			}

		  	if(!deviceClass.capJrnPresent) {
		  		throw new JposException(JPOS_E_ILLEGAL);
		  	}
			deviceClass.jrnLetterQuality = jrnLetterQuality_;
		}

	  /**
	   * Returned as a character count, so map mode does not apply.
	   */
	  public synchronized int getJrnLineChars() throws JposException
		{
		  	return deviceClass.jrnLineChars;
		}

	  public synchronized void setJrnLineChars(int jrnLineChars_) throws JposException
		{
		  	if(!claimed) {
		  		throw new JposException(JPOS_E_NOTCLAIMED);
		  	}

		  	if(!deviceEnabled) {
		  		throw new JposException(JPOS_E_DISABLED);
			}

		  	if(!deviceClass.capJrnPresent) {
		  		throw new JposException(JPOS_E_ILLEGAL);
		  	}

		  	// Passed on as a character count without map-mode conversion. Range checking, if any,
		  	// belongs to the device class.
		  	deviceClass.setJrnLineChars(jrnLineChars_);
		}

	  public String getJrnLineCharsList() throws JposException
		{
		  	return deviceClass.getJrnLineCharsList();
		}

	  /**
	   * The device class keeps line height in dots. It is converted to the current map mode with
	   * the journal dot height, because height is a vertical length.
	   */
	  public synchronized int getJrnLineHeight() throws JposException
		{
		  	return dotsToMapMode(deviceClass.getJrnLineHeight(), deviceClass.jrnDotHeight);
		}

	  public synchronized void setJrnLineHeight(int jrnLineHeight_) throws JposException
		{
		  	if(!claimed) {
		  		throw new JposException(JPOS_E_NOTCLAIMED);
		  	}

		  	if(!deviceEnabled) {
		  		throw new JposException(JPOS_E_DISABLED);
			}

		  	if(!deviceClass.capJrnPresent) {
		  		throw new JposException(JPOS_E_ILLEGAL);
		  	}
		}

	  /**
	   * Journal spacing, converted from dots with the vertical dot size like the line height.
	   */
	  public synchronized int getJrnLineSpacing() throws JposException
		{
		  	return dotsToMapMode(deviceClass.getJrnLineSpacing(), deviceClass.jrnDotHeight);
		}

	  public synchronized void setJrnLineSpacing(int jrnLineSpacing_) throws JposException
		{
		  	if(!claimed) {
		  		throw new JposException(JPOS_E_NOTCLAIMED);
		  	}

		  	if(!deviceEnabled) {
		  		throw new JposException(JPOS_E_DISABLED);
			}

		  	if(!deviceClass.capJrnPresent) {
		  		throw new JposException(JPOS_E_ILLEGAL);
		  	}

		  	// Converted to dots with the journal dot height before storing. Example: metric mode,
		  	// 400 (4 mm) and a 0.125 mm dot give 32 dots.
		  	deviceClass.setJrnLineSpacing(mapModeToDots(jrnLineSpacing_, deviceClass.jrnDotHeight));
		}

	  /**
	   * Width is a horizontal length, so the journal dot width is used rather than the dot height.
	   */
	  public synchronized int getJrnLineWidth() throws JposException
		{
		  	return dotsToMapMode(deviceClass.jrnLineWidth, deviceClass.jrnDotWidth);
		}

	  public synchronized boolean getJrnNearEnd() throws JposException
		{
		  	return statusControl.getJrnNearEnd();
		}

	  /**
	   * The map mode is stored in the device class. Every conversion helper reads it at the moment
	   * of the call.
	   */
	  public synchronized int getMapMode() throws JposException
		{
		  	return deviceClass.mapMode;
		}

	  /**
	   * Only the four JavaPOS map modes are accepted, and there is no claim or enable check.
	   * Changing it changes how later line spacing, widths and bar code or bitmap sizes are
	   * interpreted. Values already converted to dots stay as they are.
	   */
	  public synchronized void setMapMode(int mapMode) throws JposException
		{
			
		  	if((mapMode != PTR_MM_DOTS) && (mapMode != PTR_MM_TWIPS) && (mapMode != PTR_MM_ENGLISH) && (mapMode != PTR_MM_METRIC)) {
		  		throw new JposException(JPOS_E_ILLEGAL);
		  	}

		  	deviceClass.mapMode = mapMode;
		}

	  public String getRecBarCodeRotationList() throws JposException
		{
			return deviceClass.getRecBarCodeRotationList();
		}

	  /**
	   * Receipt paper status as tracked by StatusControl.
	   */
	  public synchronized boolean getRecEmpty() throws JposException
		{
			return statusControl.getRecEmpty();
		}

	  public synchronized boolean getRecLetterQuality() throws JposException
		{
			return deviceClass.recLetterQuality;
		}

	  /**
	   * Same guard sequence as the journal setters, with the receipt presence capability.
	   */
	  public synchronized void setRecLetterQuality(boolean recLetterQuality_) throws JposException
		{
		  	if(!claimed) {
		  		throw new JposException(JPOS_E_NOTCLAIMED);
		  	}

		  	if(!deviceEnabled) {
		  		throw new JposException(JPOS_E_DISABLED);
			}

		  	if(!deviceClass.capRecPresent) {
		  		throw new JposException(JPOS_E_ILLEGAL);
		  	}
		  	deviceClass.recLetterQuality = recLetterQuality_;
		}

	  public synchronized int getRecLineChars() throws JposException
		{
		  	// Characters per receipt line from the device class, no map-mode conversion.
		  	return deviceClass.getRecLineChars();
		}

	  public synchronized void setRecLineChars(int recLineChars_) throws JposException
		{
			   if(!claimed) {
			  		throw new JposException(JPOS_E_NOTCLAIMED);
			  	}

			  	if(!deviceEnabled) {
			  		throw new JposException(JPOS_E_DISABLED);
				}

			  	if(!deviceClass.capRecPresent) {
			  		throw new JposException(JPOS_E_ILLEGAL);
			  	}

			  	deviceClass.setRecLineChars(recLineChars_);		
		}

	  public String getRecLineCharsList() throws JposException
		{
		  	return deviceClass.getRecLineCharsList();
		}

	  public synchronized int getRecLineHeight() throws JposException
		{
		  	// Receipt line height is stored in dots and converted with the receipt dot height.
		  	return dotsToMapMode(deviceClass.getRecLineHeight(), deviceClass.recDotHeight);
		}

	  public synchronized void setRecLineHeight(int recLineHeight_) throws JposException
		{		
		  	if(!claimed) {
		  		throw new JposException(JPOS_E_NOTCLAIMED);
		  	}

		  	if(!deviceEnabled) {
		  		throw new JposException(JPOS_E_DISABLED);
			}

		  	if(!deviceClass.capRecPresent) {
		  		throw new JposException(JPOS_E_ILLEGAL);
		  	}
		}		

	  public synchronized int getRecLineSpacing() throws JposException
		{
		  	// Receipt spacing, converted from dots with the vertical dot size.
		  	return dotsToMapMode(deviceClass.getRecLineSpacing(), deviceClass.recDotHeight);
		}

        
	  public synchronized void setRecLineSpacing(int recLineSpacing_) throws JposException
		{
		  	if(!claimed) {
		  		throw new JposException(JPOS_E_NOTCLAIMED);
		  	}

		  	if(!deviceEnabled) {
		  		throw new JposException(JPOS_E_DISABLED);
			}

		  	if(!deviceClass.capRecPresent) {
		  		throw new JposException(JPOS_E_ILLEGAL);
		  	}

		  	// Example: English mode, 125 (0.125 inch) and a 0.125 mm dot give (125 * 0.0254) /
		  	// 0.125 = 25.4, truncated to 25 dots.
		  	deviceClass.setRecLineSpacing(mapModeToDots(recLineSpacing_, deviceClass.recDotHeight));
		}

	  /**
	   * Reports lines to the cut position when a cutter exists, otherwise lines to the tear bar.
	   * The choice is made on every call from the current capability.
	   */
	  public synchronized int getRecLinesToPaperCut() throws JposException
		{
		  if(getCapRecPapercut()) {
			  return deviceClass.getRecLinesToPaperCut();
		    } else {
			  return deviceClass.getRecLinesToTearBar();
		    }
		}

	  public synchronized int getRecLineWidth() throws JposException
		{
		  	// Receipt width, converted with the receipt dot width.
		  	return dotsToMapMode(deviceClass.recLineWidth, deviceClass.recDotWidth);
		}

	  public synchronized boolean getRecNearEnd() throws JposException
		{
		  	return statusControl.getRecNearEnd();
		}

	  /**
	   * Sideways character count comes from a field, the line count from a method of the device
	   * class.
	   */
	  public int getRecSidewaysMaxChars() throws JposException
		{
		  	return deviceClass.recLineCharsRotate90;
		}
	  
	  public int getRecSidewaysMaxLines() throws JposException
		{
		  	return deviceClass.getRecLinesRotate90();
		}

	  /**
	   * Reported from the device class.
	   */
	  public int getRotateSpecial() throws JposException
		{
		  	return deviceClass.rotateSpecial;
		}

	  /**
	   * Rejects every value, so the rotation mode can only come from rotatePrint.
	   */
	  public void setRotateSpecial(int rotateSpecial_) throws JposException
		{
		  	throw new JposException(JPOS_E_ILLEGAL);
		}

	  public String getSlpBarCodeRotationList() throws JposException
		{
		  	return deviceClass.getSlpBarCodeRotationList();
		}

	  public synchronized boolean getSlpEmpty() throws JposException
		{
		  	return statusControl.getSlpEmpty();
		}

	  public synchronized boolean getSlpLetterQuality() throws JposException
		{
		  	return deviceClass.slpLetterQuality;
		}

	  /**
	   * Slip setters use the same claim, enable and slip-presence checks as their receipt and
	   * journal counterparts.
	   */
	  public synchronized void setSlpLetterQuality(boolean slpLetterQuality_) throws JposException
		{
		  	if(!claimed) {
		  		throw new JposException(JPOS_E_NOTCLAIMED);
		  	}

		  	if(!deviceEnabled) {
		  		throw new JposException(JPOS_E_DISABLED);
			}

		  	if(!deviceClass.capSlpPresent) {
		  		throw new JposException(JPOS_E_ILLEGAL);
		  	}
		  	
		  	 deviceClass.slpLetterQuality = slpLetterQuality_;
		}

	  public synchronized int getSlpLineChars() throws JposException
		{
		  	// Characters per slip line from the device class.
		  	return deviceClass.getSlpLineChars();
		}

	  public synchronized void setSlpLineChars(int slpLineChars) throws JposException
		{
		  	if(!claimed) {
		  		throw new JposException(JPOS_E_NOTCLAIMED);
		  	}

		  	if(!deviceEnabled) {
		  		throw new JposException(JPOS_E_DISABLED);
			}

		  	if(!deviceClass.capSlpPresent) {
		  		throw new JposException(JPOS_E_ILLEGAL);
		  	}

		  	// Stored as a character count, without map-mode conversion.
		  	deviceClass.setSlpLineChars(slpLineChars);
		}

	  public String getSlpLineCharsList() throws JposException
		{
		  	return deviceClass.getSlpLineCharsList();
		}

	  public synchronized int getSlpLineHeight() throws JposException
		{
		  	// Slip line height, converted from dots with the slip dot height.
		  	return dotsToMapMode(deviceClass.getSlpLineHeight(), deviceClass.slpDotHeight);
		}

	  public synchronized void setSlpLineHeight(int slpLineHeight_) throws JposException
		{			
		  	if(!claimed) {
		  		throw new JposException(JPOS_E_NOTCLAIMED);
		  	}

		  	if(!deviceEnabled) {
		  		throw new JposException(JPOS_E_DISABLED);
			}

		  	if(!deviceClass.capSlpPresent) {
		  		throw new JposException(JPOS_E_ILLEGAL);
		  	}
		}

	  public int getSlpLinesNearEndToEnd() throws JposException
		{
		  	// Returned from a device class field without conversion.
		  	return deviceClass.slpLinesNearEndToEnd;
		}

	  public synchronized int getSlpLineSpacing() throws JposException
		{
		  	// Slip spacing, converted from dots with the slip dot height.
		  	return dotsToMapMode(deviceClass.getSlpLineSpacing(), deviceClass.slpDotHeight);
		}

	  public synchronized void setSlpLineSpacing(int slpLineSpacing_) throws JposException
		{
		  	if(!claimed) {
		  		throw new JposException(JPOS_E_NOTCLAIMED);
		  	}

		  	if(!deviceEnabled) {
		  		throw new JposException(JPOS_E_DISABLED);
			}

		  	if(!deviceClass.capSlpPresent) {
		  		throw new JposException(JPOS_E_ILLEGAL);
		  	}
		  	// Converted to dots with the slip dot height before storing.
		  	deviceClass.setSlpLineSpacing(mapModeToDots(slpLineSpacing_, deviceClass.slpDotHeight));
		}

	  public synchronized int getSlpLineWidth() throws JposException
		{
		  	// Slip width, converted with the slip dot width.
		  	return dotsToMapMode(deviceClass.slpLineWidth, deviceClass.slpDotWidth);
		}

	  /**
	   * Integer division of the slip's printable dots by the current spacing in dots. Example:
	   * 1600 / 24 = 66, the fraction is dropped. A spacing of 0 makes this division throw
	   * ArithmeticException.
	   */
	  public synchronized int getSlpMaxLines() throws JposException
		{
		  	return (deviceClass.slpMaxDots / deviceClass.slpLineSpacing);
		}

	  public synchronized boolean getSlpNearEnd() throws JposException
		{
		  	// Slip near-end state as tracked by StatusControl.
		  	return statusControl.getSlpNearEnd();
		}

	  public synchronized int getSlpSidewaysMaxChars() throws JposException
		{
		  	return deviceClass.slpLineCharsRotate90;
		}

	  public synchronized int getSlpSidewaysMaxLines() throws JposException
		{
		  	return deviceClass.getSlpLinesRotate90();
		}

	  /**
	   * Needs enabling and a slip station with an empty sensor, but no claim check. It sends the
	   * insertion command at once and waits up to timeout_ for paper to reach the slip. It fails
	   * with JPOS_E_TIMEOUT if the slip still reads empty.
	   */
	  public synchronized void beginInsertion(int timeout_) throws JposException
		{
		  	if(!deviceEnabled) {
		  		throw new JposException(JPOS_E_DISABLED);
		  	}

		  	if(!getCapSlpPresent()) {
		  		throw new JposException(JPOS_E_ILLEGAL);
		  	}

		  	if(!getCapSlpEmptySensor()) {
		  		throw new JposException(JPOS_E_ILLEGAL);
		  	}

		  	try{
		  		// Rethrown unchanged, so a failed insertion command ends the call before the
		  		// polling delay is changed.
		  		outputControl.processCommand_pI(deviceClass.slpBeginInsertionCommand());
		  	} catch(JposException ex) { 		
		  		throw ex; 		
		  	}
		  	
		  	// Polls status at a quarter of the timeout while waiting. Example: timeout_ 2000 gives
		  	// a 500 ms delay. The normal delay is restored after the wait.
		  	statusControl.setStatusTimeDelay(timeout_ / 4);
		     
		   try{
		       // waitForFitStation receives the full timeout_. Its outcome is judged only through
		       // the slip state read afterwards.
		       statusControl.waitForFitStation(PTR_S_SLIP, timeout_);
		    }catch(JposException ex){
		    	// Ignored; the slip state is checked below.
		    }
  
		    // Restores the configured delay whether the wait ended normally or with an exception.
		    statusControl.setStatusTimeDelay(statusTimeDelay);
		    // A slip still reported empty after the wait means no form was inserted in time.
		    if (statusControl.getSlpEmpty()){                                          
		      throw new JposException(JPOS_E_TIMEOUT);  
		    }
		}

	  /**
	   * Mirror of beginInsertion for taking the form out. Unlike insertion, an exception from the
	   * removal command is also ignored here; only the slip state at the end decides the result.
	   */
	  public synchronized void beginRemoval(int timeout_) throws JposException
		{
		  	if(!deviceEnabled) {
		  		throw new JposException(JPOS_E_DISABLED);
		  	}

		  	if(!getCapSlpPresent()) {
		  		throw new JposException(JPOS_E_ILLEGAL);
		  	}

		  	if(!getCapSlpEmptySensor()) {
		  		throw new JposException(JPOS_E_ILLEGAL);
		  	}
		  	
		   try{
		  		outputControl.processCommand_pI(deviceClass.slpBeginRemovalCommand());
			   }catch(JposException ex){
				   // Ignored; the slip state is checked below.
			   }
		  	
		  	// The same quarter-timeout polling delay as insertion, restored after the wait.
		  	statusControl.setStatusTimeDelay(timeout_ / 4);      
		   try{
		       statusControl.waitForStationPaperEmpty(PTR_S_SLIP, timeout_); 
		    }catch(JposException ex){
		    	// Ignored; the slip state is checked below.
		    }
		    statusControl.setStatusTimeDelay(statusTimeDelay);
		    // The slip still holds paper after the wait, so removal did not finish in time.
		    if (!(statusControl.getSlpEmpty())){                                          
		      throw new JposException(JPOS_E_TIMEOUT);  
		    }
		}

	  /**
	   * Cuts the receipt. It requires claim, enable, a receipt station with a cutter, and a
	   * percentage from 1 to 100. The cut is expressed as an escape string and sent through the
	   * receipt parser.
	   */
	  public synchronized void cutPaper(int percentage_) throws JposException
		{		  		
		  	if(!claimed) {
		  		throw new JposException(JPOS_E_NOTCLAIMED);
		  	}

		  	if(!deviceEnabled) {
		  		throw new JposException(JPOS_E_DISABLED);
		  	}

		  	if(!getCapRecPresent()) {
		  		throw new JposException(JPOS_E_ILLEGAL);
		  	}

		  	if(!getCapRecPapercut()) {
		  		throw new JposException(JPOS_E_ILLEGAL);
		  	}

		  	if((percentage_ < 1) || (percentage_ > 100)) {
		  		throw new JposException(JPOS_E_ILLEGAL);
		  	}
		  	
		  	// ESC | nP: paper cut escape sequence
		  	String data = new String();
		  	// Builds ESC, '|', the decimal digits and 'P'. Example: 50 gives ESC|50P, which the
		  	// receipt parser reads as parameter "50" and turns into recPaperCutCommand(50, false).
		  	// For 100, the '1' first enters the one-digit state, is handed to the parameter state,
		  	// and "100" is collected before 'P'.
		  	data += (char)27;
		  	data += '|';
		  	data += percentage_;
		  	data += 'P';
		  	
		  	// Going through the parser reuses the receipt character set encoding and station
		  	// initialization. The resulting set is queued with processCommand_cP.
		  	DataOutputSet dataOutputSet = recParseJPOSPOSPrinterString(data);
		  	outputControl.processCommand_cP(dataOutputSet);
		}

	  /**
	   * Needs enabling and a slip station with an empty sensor. The end-insertion command runs
	   * immediately, and if the slip then still reads empty the call fails with the extended
	   * slip-empty code.
	   */
	  public synchronized void endInsertion() throws JposException
		{
		  	if(!deviceEnabled) {
		  		throw new JposException(JPOS_E_DISABLED);
		  	}

		  	if(!getCapSlpPresent()) {
		  		throw new JposException(JPOS_E_ILLEGAL);
		  	}

		  	if(!getCapSlpEmptySensor()) {
		  		throw new JposException(JPOS_E_ILLEGAL);
		  	}

		  	outputControl.processCommand_pI(deviceClass.slpEndInsertionCommand());
		  	
		  	if(statusControl.getSlpEmpty()) {
		  		throw new JposException(JPOS_E_EXTENDED, JPOS_EPTR_SLP_EMPTY);
		  	}
		}

	  /**
	   * After the end-removal command, paper still present at the slip is reported with the
	   * extended slip-form code.
	   */
	  public synchronized void endRemoval() throws JposException
		{
		  	if(!deviceEnabled) {
		  		throw new JposException(JPOS_E_DISABLED);
		  	}

		  	if(!getCapSlpPresent()) {
		  		throw new JposException(JPOS_E_ILLEGAL);
		  	}

		  	if(!getCapSlpEmptySensor()) {
		  		throw new JposException(JPOS_E_ILLEGAL);
		  	}

		  	outputControl.processCommand_pI(deviceClass.slpEndRemovalCommand());
		  	
		 	if(!statusControl.getSlpEmpty()) {
		  		throw new JposException(JPOS_E_EXTENDED, JPOS_EPTR_SLP_FORM);
		  	}
		}

	  /**
	   * Prints a bar code on the receipt or slip. In synchronous mode the printer must be idle.
	   * Sizes and explicit positions are converted to dots, and the command is built with the
	   * station's current rotation. A nonzero error code from the device class becomes a
	   * JposException and nothing is queued.
	   */
	  public synchronized void printBarCode(int station_, String data_, int symbology_, int height_, int width_, int alignment_, int textPosition_) throws JposException
		{		
			DataOutputSet dataOutputSet;
		  	byte [] barCodeData = null;
		  	if(!claimed) {
		  		throw new JposException(JPOS_E_NOTCLAIMED);
		  	}

		  	if(!deviceEnabled) {
		  		throw new JposException(JPOS_E_DISABLED);
		  	}
		  	
		  	// In synchronous mode a busy printer is refused. In asynchronous mode the request is
		  	// accepted while output is pending.
		  	if (!getAsyncMode())
		      if (getState() != JPOS_S_IDLE)
		        throw new JposException(JPOS_E_BUSY);
		  	
		  	switch (station_) {
		  		case PTR_S_RECEIPT:
		  			if(!getCapRecPresent())
		  				throw new JposException(JPOS_E_ILLEGAL);
		  			if(!getCapRecBarCode())
		  				throw new JposException(JPOS_E_ILLEGAL);
		  			// Height uses the vertical dot size and width the horizontal one. Example:
		  			// metric mode, height 1000 (10 mm) and a 0.125 mm dot give 80 dots.
		  			height_ = mapModeToDots(height_, deviceClass.recDotHeight);
		  			width_ = mapModeToDots(width_, deviceClass.recDotWidth);
		  			// Explicit alignment positions are converted to dots; the left/center/right constants pass through.
		  			if ((alignment_ != PTR_BC_LEFT) && (alignment_ != PTR_BC_CENTER) && (alignment_ != PTR_BC_RIGHT))
		  				alignment_ = mapModeToDots(alignment_, deviceClass.recDotWidth);
		  			// Encodes data_ with the platform default charset. The character set property
		  			// is not consulted for bar code data.
		  			barCodeData = data_.getBytes();
		  			
		  		      // The current receipt rotation from rotatePrint is passed so the command
		  		      // matches the rotated print mode.
		  		      dataOutputSet = deviceClass.recBarCodeCommand(barCodeData, symbology_,
		  		    		  height_, width_, alignment_, textPosition_, outputControl.getRotationMode(PTR_S_RECEIPT));
		  			
		  			break;
		  		
		  		case PTR_S_SLIP:
		  			if(!getCapSlpPresent())
		  				throw new JposException(JPOS_E_ILLEGAL);
		  			if(!getCapSlpBarCode())
		  				throw new JposException(JPOS_E_ILLEGAL);
		  			// Same conversions as the receipt branch, using the slip dot sizes.
		  			height_ = mapModeToDots(height_, deviceClass.slpDotHeight);
		  			width_ = mapModeToDots(width_, deviceClass.slpDotWidth);
		  			if ((alignment_ != PTR_BC_LEFT) && (alignment_ != PTR_BC_CENTER) && (alignment_ != PTR_BC_RIGHT))
		  				alignment_ = mapModeToDots(alignment_, deviceClass.slpDotWidth);
		  			barCodeData = data_.getBytes();
		  			
		  		      dataOutputSet = deviceClass.slpBarCodeCommand(barCodeData, symbology_, 
		  		                height_, width_, alignment_, textPosition_, outputControl.getRotationMode(PTR_S_SLIP));			  			
		  			break;
		  			
		  		default:
		  			throw new JposException(JPOS_E_ILLEGAL);
		  	}
		  	
		  	// The device class reports problems through the error code of the set it returns, and
		  	// that code becomes the exception's error code.
		  	if(dataOutputSet.getErrorCode() != 0) {
		  		throw new JposException(dataOutputSet.getErrorCode());
		  	}
		  	
		  	outputControl.processCommand_pBc(dataOutputSet);
		}

	  /**
	   * The file is loaded first, so a missing or unreadable file fails with JPOS_E_NOEXIST before
	   * any claim, enable or station check.
	   */
	  public synchronized void printBitmap(int station_, String fileName_, int width_, int alignment_) throws JposException
		{
			Image image = getImageFromFile(fileName_);
			printBitmap(station_, image, width_, alignment_);
		}

	/**
	 * Shared by the file-based printBitmap and directIO command 1. It applies the claim, enable
	 * and synchronous busy checks, then builds the station's bitmap command with the current
	 * rotation.
	 */
	private synchronized void printBitmap(int station_, java.awt.Image image_, int width_, int alignment_) throws JposException {
		if (!claimed) {
			throw new JposException(JPOS_E_NOTCLAIMED);
		}
		if (!deviceEnabled) {
			throw new JposException(JPOS_E_DISABLED);
		}
		if (getAsyncMode() == false) {
			if (getState() != JPOS_S_IDLE) {
				throw new JposException(JPOS_E_BUSY);
			}
		}

		DataOutputSet dataOutputSet;

		switch (station_) {
			case PTR_S_RECEIPT:
				if (getCapRecPresent() == false) {
					throw new JposException(JPOS_E_ILLEGAL);
				}
				if (getCapRecBitmap() == false) {
					throw new JposException(JPOS_E_ILLEGAL);
				}
				// PTR_BM_ASIS passes through unchanged. Any other width is converted from the map
				// mode to dots with the receipt dot width.
				if (width_ != PTR_BM_ASIS) {
					width_ = mapModeToDots(width_, deviceClass.recDotWidth);
				}
				// The rotation mode is read from OutputControl at call time, so a preceding
				// rotatePrint decides how this image is rendered.
				dataOutputSet = deviceClass.recBitmapCommand(image_, width_, alignment_, outputControl.getRotationMode(PTR_S_RECEIPT));
				break;
			case PTR_S_SLIP:
				if (getCapSlpPresent() == false) {
					throw new JposException(JPOS_E_ILLEGAL);
				}
				if (getCapSlpBitmap() == false) {
					throw new JposException(JPOS_E_ILLEGAL);
				}
				if (width_ != PTR_BM_ASIS) {
					width_ = mapModeToDots(width_, deviceClass.slpDotWidth);
				}
				dataOutputSet = deviceClass.slpBitmapCommand(image_, width_, alignment_, outputControl.getRotationMode(PTR_S_SLIP));
				break;
			default:
				throw new JposException(JPOS_E_ILLEGAL);
		}
		// The prepared set is queued with OutputControl's bitmap command.
		outputControl.processCommand_pBm(dataOutputSet);
	}

	/**
	 * Prints at once, without queuing behind normal output. Each station has its own parser, and
	 * the parsed set goes to processCommand_pI.
	 */
	public synchronized void printImmediate(int station_, String data_) throws JposException {
		if (!claimed) {
			throw new JposException(JPOS_E_NOTCLAIMED);
		}
		if (!deviceEnabled) {
			throw new JposException(JPOS_E_DISABLED);
		}

		DataOutputSet dataOutputSet;

		// Journal, receipt and slip strings go through different parsers. Only the receipt parser
		// applies the character set encoding and the Thai step.
		switch (station_) {
			case PTR_S_JOURNAL:
				if (getCapJrnPresent() == false) {
					throw new JposException(JPOS_E_ILLEGAL);
				}
				dataOutputSet = jrnParseJPOSPOSPrinterString(data_);
				break;
			case PTR_S_RECEIPT:
				if (getCapRecPresent() == false) {
					throw new JposException(JPOS_E_ILLEGAL);
				}
				dataOutputSet = recParseJPOSPOSPrinterString(data_);
				break;
			case PTR_S_SLIP:
				if (getCapSlpPresent() == false) {
					throw new JposException(JPOS_E_ILLEGAL);
				}
				dataOutputSet = slpParseJPOSPOSPrinterString(data_);
				break;
			default:
				throw new JposException(JPOS_E_ILLEGAL);
		}
		outputControl.processCommand_pI(dataOutputSet);
    }

	/**
	 * Same checks and per-station parsing as printImmediate. The result goes to processCommand_pN.
	 */
	public synchronized void printNormal(int station_, String data_) throws JposException {
		if (!claimed) {
			throw new JposException(JPOS_E_NOTCLAIMED);
		}
		if (!deviceEnabled) {
			throw new JposException(JPOS_E_DISABLED);
		}

		DataOutputSet dataOutputSet;

		switch (station_) {
			case PTR_S_JOURNAL:
				if (getCapJrnPresent() == false) {
					throw new JposException(JPOS_E_ILLEGAL);
				}
				dataOutputSet = jrnParseJPOSPOSPrinterString(data_);
				break;
			case PTR_S_RECEIPT:
				if (getCapRecPresent() == false) {
					throw new JposException(JPOS_E_ILLEGAL);
				}
				dataOutputSet = recParseJPOSPOSPrinterString(data_);
				break;
			case PTR_S_SLIP:
				if (getCapSlpPresent() == false) {
					throw new JposException(JPOS_E_ILLEGAL);
				}
				dataOutputSet = slpParseJPOSPOSPrinterString(data_);
				break;
			default:
				throw new JposException(JPOS_E_ILLEGAL);
		}
		outputControl.processCommand_pN(dataOutputSet);
	}

	/**
	 * Prints two strings on two stations in one request. Each station pair needs its
	 * concurrent-printing capability, and both strings are parsed before either is queued.
	 */
	public synchronized void printTwoNormal(int stations_, String data1_, String data2_) throws JposException {
		if (!claimed) {
			throw new JposException(JPOS_E_NOTCLAIMED);
		}
		if (!deviceEnabled) {
			throw new JposException(JPOS_E_DISABLED);
		}

		DataOutputSet dataOutputSet1;
		DataOutputSet dataOutputSet2;

		// Receipt-journal sends data1_ to the receipt and data2_ to the journal. Slip-journal
		// sends data1_ to the slip. Slip-receipt sends data1_ to the slip and data2_ to the
		// receipt.
		switch (stations_) {
			case PTR_TWO_RECEIPT_JOURNAL:
				if (getCapConcurrentJrnRec() == false) {
					throw new JposException(JPOS_E_ILLEGAL);
				}
				dataOutputSet1 = recParseJPOSPOSPrinterString(data1_);
				dataOutputSet2 = jrnParseJPOSPOSPrinterString(data2_);
				break;
			case PTR_TWO_SLIP_JOURNAL:
				if (getCapConcurrentJrnSlp() == false) {
					throw new JposException(JPOS_E_ILLEGAL);
				}
				dataOutputSet1 = slpParseJPOSPOSPrinterString(data1_);
				dataOutputSet2 = jrnParseJPOSPOSPrinterString(data2_);
				break;
			case PTR_TWO_SLIP_RECEIPT:
				if (getCapConcurrentRecSlp() == false) {
					throw new JposException(JPOS_E_ILLEGAL);
				}
				dataOutputSet1 = slpParseJPOSPOSPrinterString(data1_);
				dataOutputSet2 = recParseJPOSPOSPrinterString(data2_);
				break;
			default:
				throw new JposException(JPOS_E_ILLEGAL);
		}
		// Both sets are passed together, first and second in the order set by the switch above.
		outputControl.processCommand_pT(dataOutputSet1, dataOutputSet2);
	}

	/**
	 * Sets the rotation mode for the receipt or slip. Bitmaps, bar codes and logo bitmaps read
	 * this mode through OutputControl.getRotationMode when they are built.
	 */
	public synchronized void rotatePrint(int station_, int rotation_) throws JposException {
		if (!claimed) {
			throw new JposException(JPOS_E_NOTCLAIMED);
		}
		if (!deviceEnabled) {
			throw new JposException(JPOS_E_DISABLED);
		}

		switch (station_) {
		case PTR_S_RECEIPT:
			if (getCapRecPresent() == false) {
				throw new JposException(JPOS_E_ILLEGAL);
			}
			// PTR_RP_NORMAL is accepted for any present receipt station. Each of the three
			// rotations needs its own capability, and unknown values are rejected.
			switch(rotation_) {
			case PTR_RP_NORMAL:
				break;
			case PTR_RP_RIGHT90:
				if (getCapRecRight90() == false) {
					throw new JposException(JPOS_E_ILLEGAL);
				}
				break;
			case PTR_RP_LEFT90:
				if (getCapRecLeft90() == false) {
					throw new JposException(JPOS_E_ILLEGAL);
				}
				break;
			case PTR_RP_ROTATE180:
				if (getCapRecRotate180() == false) {
					throw new JposException(JPOS_E_ILLEGAL);
				}
				break;
			default:
				throw new JposException(JPOS_E_ILLEGAL);
			}
			// OutputControl keeps the mode per station, and the command builders in this class
			// read it back from there.
			outputControl.processCommand_rP(PTR_S_RECEIPT, rotation_);
			break;
		case PTR_S_SLIP:
			if (getCapSlpPresent() == false) {
				throw new JposException(JPOS_E_ILLEGAL);
			}
			switch(rotation_) {
			case PTR_RP_NORMAL:
				break;
			case PTR_RP_RIGHT90:
				if (getCapSlpRight90() == false) {
					throw new JposException(JPOS_E_ILLEGAL);
				}
				break;
			case PTR_RP_LEFT90:
				if (getCapSlpLeft90() == false) {
					throw new JposException(JPOS_E_ILLEGAL);
				}
				break;
			case PTR_RP_ROTATE180:
				if (getCapSlpRotate180() == false) {
					throw new JposException(JPOS_E_ILLEGAL);
				}
				break;
			default:
				throw new JposException(JPOS_E_ILLEGAL);
			}
			outputControl.processCommand_rP(PTR_S_SLIP, rotation_);
			break;
		default:
			throw new JposException(JPOS_E_ILLEGAL);
		}
	}

	/**
	 * Prepares stored bitmap 1 or 2 for a station. When the printer cannot store logos, the image
	 * is rendered ahead of time in all four rotations and kept in device class slots, which ESC|nB
	 * later prints for the current rotation.
	 */
	public synchronized void setBitmap(int bitmapNumber_, int station_, String fileName_, int width_, int alignment_) throws JposException {
		if (!claimed) {
			throw new JposException(JPOS_E_NOTCLAIMED);
		}
		if (!deviceEnabled) {
			throw new JposException(JPOS_E_DISABLED);
		}

		// Loaded before any station check, so a missing file reports JPOS_E_NOEXIST even for a
		// station that is absent.
		java.awt.Image image = getImageFromFile(fileName_);

		// Any station value other than PTR_S_RECEIPT, including an invalid one, is checked and
		// stored as slip.
		if (station_ == PTR_S_RECEIPT) {
			if (deviceClass.capRecPresent == false) {
				throw new JposException(JPOS_E_ILLEGAL);
			}
			if (deviceClass.capRecBitmap == false) {
				throw new JposException(JPOS_E_ILLEGAL);
			}
		}
		else {
			if (deviceClass.capSlpPresent == false) {
				throw new JposException(JPOS_E_ILLEGAL);
			}
			if (deviceClass.capSlpBitmap == false) {
				throw new JposException(JPOS_E_ILLEGAL);
			}
		}
		// Bitmaps are prepared here for each rotation only when the printer cannot store logos itself
		if (deviceClass.capLogoStore == false) {
			// The width is converted once from the map mode and reused for all four rotations.
			// PTR_BM_ASIS stays as it is.
			if (station_ == PTR_S_RECEIPT) {
				if (width_ != PTR_BM_ASIS) {
					width_ = mapModeToDots(width_, deviceClass.recDotWidth);
				}

				// bitmapNumber_ 1 fills the slot-1 fields. Any other number fills slot 2.
				if (bitmapNumber_ == 1) {
					try {
						// Normal and 180 share one try, so if the normal command fails the 180
						// slot keeps its earlier value. A failure is rethrown only when it
						// concerns the rotation currently active. Example: current mode normal and
						// the right-90 conversion fails, so setBitmap still succeeds and the old
						// right-90 slot stays.
						deviceClass.recBitmap1RotNormal = deviceClass.recBitmapCommand(image, width_, alignment_, PTR_RP_NORMAL);
						deviceClass.recBitmap1Rot180 = deviceClass.recBitmapCommand(image, width_, alignment_, PTR_RP_ROTATE180);
					}
					catch (JposException e) {
						// The rotation is read at setBitmap time. A later rotatePrint does not
						// rebuild the stored versions.
						if ((outputControl.getRotationMode(PTR_S_RECEIPT) == PTR_RP_NORMAL) ||
								(outputControl.getRotationMode(PTR_S_RECEIPT) == PTR_RP_ROTATE180)) {
							throw e;
						}
					}
					try {
						deviceClass.recBitmap1Right90 = deviceClass.recBitmapCommand(image, width_, alignment_, PTR_RP_RIGHT90);
					}
					catch (JposException e) {
						if (outputControl.getRotationMode(PTR_S_RECEIPT) == PTR_RP_RIGHT90) {
							throw e;
						}
					}
					try {
						deviceClass.recBitmap1Left90 = deviceClass.recBitmapCommand(image, width_, alignment_, PTR_RP_LEFT90);
					}
					catch (JposException e) {
						if (outputControl.getRotationMode(PTR_S_RECEIPT) == PTR_RP_LEFT90) {
							throw e;
						}
					}
				}
				else {
					// Slot 2, with the same per-rotation error rules as slot 1.
					try {
						deviceClass.recBitmap2RotNormal = deviceClass.recBitmapCommand(image, width_, alignment_, PTR_RP_NORMAL);
						deviceClass.recBitmap2Rot180 = deviceClass.recBitmapCommand(image, width_, alignment_, PTR_RP_ROTATE180);
					}
					catch (JposException e) {
						if ((outputControl.getRotationMode(PTR_S_RECEIPT) == PTR_RP_NORMAL) ||
								(outputControl.getRotationMode(PTR_S_RECEIPT) == PTR_RP_ROTATE180)) {
							throw e;
						}
					}
					try {
						deviceClass.recBitmap2Right90 = deviceClass.recBitmapCommand(image, width_, alignment_, PTR_RP_RIGHT90);
					}
					catch (JposException e) {
						if (outputControl.getRotationMode(PTR_S_RECEIPT) == PTR_RP_RIGHT90) {
							throw e;
						}
					}
					try {
						deviceClass.recBitmap2Left90 = deviceClass.recBitmapCommand(image, width_, alignment_, PTR_RP_LEFT90);
					}
					catch (JposException e) {
						if (outputControl.getRotationMode(PTR_S_RECEIPT) == PTR_RP_LEFT90) {
							throw e;
						}
					}
				}
			}
			else {
				// Slip slots, built with the slip dot width and the slip rotation mode but
				// otherwise handled like the receipt slots.
				if (width_ != PTR_BM_ASIS) {
					width_ = mapModeToDots(width_, deviceClass.slpDotWidth);
				}

				if (bitmapNumber_ == 1) {
					try {
						deviceClass.slpBitmap1RotNormal = deviceClass.slpBitmapCommand(image, width_, alignment_, PTR_RP_NORMAL);
						deviceClass.slpBitmap1Rot180 = deviceClass.slpBitmapCommand(image, width_, alignment_, PTR_RP_ROTATE180);
					}
					catch (JposException e) {
						if ((outputControl.getRotationMode(PTR_S_SLIP) == PTR_RP_NORMAL) ||
								(outputControl.getRotationMode(PTR_S_SLIP) == PTR_RP_ROTATE180)) {
							throw e;
						}
					}
					try {
						deviceClass.slpBitmap1Right90 = deviceClass.slpBitmapCommand(image, width_, alignment_, PTR_RP_RIGHT90);
					}
					catch (JposException e) {
						if (outputControl.getRotationMode(PTR_S_SLIP) == PTR_RP_RIGHT90) {
							throw e;
						}
					}
					try {
						deviceClass.slpBitmap1Left90 = deviceClass.slpBitmapCommand(image, width_, alignment_, PTR_RP_LEFT90);
					}
					catch (JposException e) {
						if (outputControl.getRotationMode(PTR_S_SLIP) == PTR_RP_LEFT90) {
							throw e;
						}
					}
				}
				else {
					try {
						deviceClass.slpBitmap2RotNormal = deviceClass.slpBitmapCommand(image, width_, alignment_, PTR_RP_NORMAL);
						deviceClass.slpBitmap2Rot180 = deviceClass.slpBitmapCommand(image, width_, alignment_, PTR_RP_ROTATE180);
					}
					catch (JposException e) {
						if ((outputControl.getRotationMode(PTR_S_SLIP) == PTR_RP_NORMAL) ||
								(outputControl.getRotationMode(PTR_S_SLIP) == PTR_RP_ROTATE180)) {
							throw e;
						}
					}
					try {
						deviceClass.slpBitmap2Right90 = deviceClass.slpBitmapCommand(image, width_, alignment_, PTR_RP_RIGHT90);
					}
					catch (JposException e) {
						if (outputControl.getRotationMode(PTR_S_SLIP) == PTR_RP_RIGHT90) {
							throw e;
						}
					}
					try {
						deviceClass.slpBitmap2Left90 = deviceClass.slpBitmapCommand(image, width_, alignment_, PTR_RP_LEFT90);
					}
					catch (JposException e) {
						if (outputControl.getRotationMode(PTR_S_SLIP) == PTR_RP_LEFT90) {
							throw e;
						}
					}
				}
			}
		}
	}

	/**
	 * Stores the logo string for later expansion. It is not parsed here, so escape errors in it
	 * appear only when ESC|tL or ESC|bL is printed. Locations other than top and bottom are
	 * rejected.
	 */
	public synchronized void setLogo(int location_, String logoData_) throws JposException {
		if (!claimed) {
			throw new JposException(JPOS_E_NOTCLAIMED);
		}
		if (!deviceEnabled) {
			throw new JposException(JPOS_E_DISABLED);
		}

		switch (location_) {
		case PTR_L_TOP:
			topLogo = logoData_;
			break;
		case PTR_L_BOTTOM:
			bottomLogo = logoData_;
			break;
		default:
			throw new JposException(JPOS_E_ILLEGAL);
		}
	}

	/**
	 * Only PTR_TP_TRANSACTION and PTR_TP_NORMAL are accepted, and the station must be present. The
	 * transaction bookkeeping itself belongs to OutputControl.
	 */
	public synchronized void transactionPrint(int station_, int control_) throws JposException {
		if (!claimed) {
			throw new JposException(JPOS_E_NOTCLAIMED);
		}
		if (!deviceEnabled) {
			throw new JposException(JPOS_E_DISABLED);
		}

		if (control_ != PTR_TP_TRANSACTION && control_ != PTR_TP_NORMAL) {
			throw new JposException(JPOS_E_ILLEGAL);
		}

		switch (station_) {
			case PTR_S_JOURNAL:
				if (getCapJrnPresent() == false) {
					throw new JposException(JPOS_E_ILLEGAL);
				}
				outputControl.processCommand_tP(PTR_S_JOURNAL, control_);
				break;
			case PTR_S_RECEIPT:
				if (getCapRecPresent() == false) {
					throw new JposException(JPOS_E_ILLEGAL);
				}
				outputControl.processCommand_tP(PTR_S_RECEIPT, control_);
				break;
			case PTR_S_SLIP:
				if (getCapSlpPresent() == false) {
					throw new JposException(JPOS_E_ILLEGAL);
				}
				outputControl.processCommand_tP(PTR_S_SLIP, control_);
				break;
			default:
				throw new JposException(JPOS_E_ILLEGAL);
		}
	}

	/**
	 * Parses the string with the station's parser and reports its error code without printing
	 * anything. Example: a journal string containing ESC|P gets JPOS_E_FAILURE from the journal
	 * parser and is reported with that code.
	 */
	public synchronized void validateData(int station_, String data_) throws JposException {
		if (!claimed) {
			throw new JposException(JPOS_E_NOTCLAIMED);
		}
		if (!deviceEnabled) {
			throw new JposException(JPOS_E_DISABLED);
		}

		int dataValidity = 0;
		DataOutputSet dataOutputSet;

		switch (station_) {
			case PTR_S_JOURNAL:
				if (getCapJrnPresent() == false) {
					throw new JposException(JPOS_E_ILLEGAL);
				}
				dataOutputSet = jrnParseJPOSPOSPrinterString(data_);
				break;
			case PTR_S_RECEIPT:
				if (getCapRecPresent() == false) {
					throw new JposException(JPOS_E_ILLEGAL);
				}
				dataOutputSet = recParseJPOSPOSPrinterString(data_);
				break;
			case PTR_S_SLIP:
				if (getCapSlpPresent() == false) {
					throw new JposException(JPOS_E_ILLEGAL);
				}
				dataOutputSet = slpParseJPOSPOSPrinterString(data_);
				break;
			default:
				throw new JposException(JPOS_E_ILLEGAL);
		}
		// A parser that meets an unsupported sequence records a code in the set instead of
		// throwing, and this is where that code surfaces.
		dataValidity = dataOutputSet.getErrorCode();

		if (dataValidity != 0) {
			throw new JposException(dataValidity);
		}
	}

	// Converts a length in the current map mode to dots; dotDimension_ is the dot size in millimetres.
	private int mapModeToDots(int map_, double dotDimension_) {
		// Result is truncated toward zero by the int cast, so fractions of a dot are dropped.
		int rtn = 0;
		switch (deviceClass.mapMode) {
			// The factor is millimetres per twip. Example: 1440 twips (one inch) with a 0.125 mm
			// dot give 25.4 / 0.125 = 203.2, stored as 203 dots.
			case PTR_MM_TWIPS:
				rtn = (int) ((map_ * 0.017638888888888888) / dotDimension_);
				break;
			case PTR_MM_ENGLISH:
				// Thousandths of an inch: 1000 gives 25.4 mm, which is 203 dots at 0.125 mm.
				rtn = (int) (( map_ * 0.0254 ) / dotDimension_);
				break;
			case PTR_MM_METRIC:
				// Hundredths of a millimetre: 1000 is 10 mm, which is 80 dots at 0.125 mm.
				rtn = (int) ( ( map_ / 100.0 ) / dotDimension_);
				break;
			default:
				// PTR_MM_DOTS, and any other stored value, leaves the number unchanged.
				rtn = map_;
		}
		return rtn;
	}

	// Converts a number of dots to a length in the current map mode.
	private int dotsToMapMode(int dots_, double dotDimension_) {
		// Inverse of mapModeToDots, also truncated, so a round trip can lose a little. Example:
		// 1440 twips become 203 dots, which come back as 203 * 0.125 * 56.69 = 1438 twips.
		int rtn = 0;
		switch (deviceClass.mapMode) {
		case PTR_MM_TWIPS:
			rtn = (int) ((double) dots_ * dotDimension_ * 56.69291338582678);
			break;
		case PTR_MM_ENGLISH:
			// 203 dots of 0.125 mm give 25.375 mm, which is 999 thousandths of an inch after
			// truncation.
			rtn = (int) ( (double) dots_ * dotDimension_ * 39.37007874015748);
			break;
		case PTR_MM_METRIC:
			// 80 dots of 0.125 mm give 1000 hundredths of a millimetre.
			rtn = (int) ( (double) dots_ * dotDimension_ * 100.0);
			break;
		default:
			rtn = dots_;
		}
		return rtn;
	}

	/**
	 * Chooses by the device class's current character set. Only 874 is transformed; every other
	 * set returns the same array.
	 */
	protected byte[] characterSetPreprocess(int characterSet_, byte[] data_) {
		switch (deviceClass.characterSet) {
		case 874:
			return characterSet874Preprocess(data_);
		default:
			return data_;
		}
	}

    /**
     * Method to parse the data which will be sent to the printer.
     * When the oncoming data is for Thai character set,
     * a pre-process to aggregate the diacritical marks with the main character is necessary.
     * The pre-process happens in this method to adjust those mark-character units
     * and place the appropriate space characters.
     *
     * @param inputData data to be printed
     * @return the preprocessed data
     */
    protected byte[] characterSet874Preprocess(byte[] inputData) {

        //Constants ---------------------------------------------------------------------------------------->
        //State constants
        final int initialState = 0;
        // State numbers are labels only, and the gaps between them carry no meaning. Each state
        // handles the byte after a given prefix of an ESC| sequence, the same prefixes the receipt
        // parser recognises.
        final int escapeState1 = 1;
        final int escapeState2 = 2;
        final int afterBState = 4;
        final int afterIState = 5;
        final int afterRState = 6;
        final int afterCState = 7;
        final int afterSState = 8;
        final int afterTState = 9;
        final int parameter1State = 10;
        final int parameter2State = 11;
        final int parameter3State = 12;
        final int parameter4State = 13;
        final int parameterState = 14;
        final int afterSParamState = 19;
        final int afterFParamState = 20;
        final int afterRParamState = 22;
        final int afterUParamState = 23;
        final int afterLParamState = 24;
        final int afterRvState = 27;
        final int afterFState = 28;
        final int afterHState = 29;
        final int afterVState = 30;
        final int CarReturn = 31;
        final int ThaiCharBuf = 32;

        // Character constants
        final byte ESC = 0x1B;
        // ESC and '|' start JavaPOS escape sequences. CRNL, a CR followed by a zero byte, is
        // appended after every row feed command.
        final byte pipe = 0x7C;
        final byte LF = 0x0A;
        final byte CR = 0x0D;
        final byte[] CRNL = new byte[2];
        CRNL[0] = CR;
        CRNL[1] = 0x00;

        //----------------------------------------------------------------------------------------------------
        //Variables ------------------------------------------------------------------------------------------
        byte thaiAccentBuffer = 0x00;
        // Marks collected for the currently buffered main character. 0x00 means no mark of that
        // kind yet, and each buffer is cleared after the character is written.
        byte thaiUpperLineVowelBuffer = 0x00;
        byte thaiMainCharacterBuffer = 0x00;
        byte thaiLowerLineVowelBuffer = 0x00;
        byte[] data = inputData;
        int dataBufferIdx = 0;
        int state = initialState;
        String parameter = "";
        int i = 0;
        // Six row buffers are built in parallel: marks above, main characters, marks below, a
        // single-row version, and two versions that serve as the main row when only lower or only
        // upper marks occur. At the end one combination is chosen. Each buffer starts with the
        // receipt initialize command.
        DataOutputSet dataOutputSet_UpperLine = deviceClass.recInitializeCommand();
        DataOutputSet dataOutputSet_CenterLine = deviceClass.recInitializeCommand();
        DataOutputSet dataOutputSet_LowerLine = deviceClass.recInitializeCommand();
        DataOutputSet dataOutputSet_MasterLine = deviceClass.recInitializeCommand();
        DataOutputSet dataOutputSet_MasterLine_UpperLineMissing = deviceClass.recInitializeCommand();
        DataOutputSet dataOutputSet_MasterLine_LowerLineMissing = deviceClass.recInitializeCommand();
        // Line height multiplier for the row feeds. It is reset to 1 at each line end, raised to
        // at least 2 by ESC|3C and ESC|4C, and set directly by ESC|nvC. Example: value 2 feeds the
        // upper row 32 units, the main row 48 and the lower row 24.
        int maxCharHeightEncountered = 1;
        // True once any character has been written since the last line end. When false, a line end
        // does not feed the upper, main and upper-missing rows again. It starts true, so the first
        // line end feeds every row.
        boolean thaiCharRowRequiresFeeding = true;
        // Set when any upper or lower mark is actually written. Together the two flags decide
        // which buffers form the result.
        boolean upperCharRowContainsData = false;
        boolean lowerCharRowContainsData = false;
        //------------------------------------------------------------------------------------------------------
        //--------------------Start State Processing of Bytes ----------------------------
        while(i < data.length) {
            // doNotIncrement makes the loop process the same byte again in the new state.
            // Parameter states use it when a digit turns out not to start a size escape, and the
            // Thai state uses it to hand back a byte below 0x81.
            boolean doNotIncrement = false;
            byte curChar = data[i];
            byte[] temp;
            switch(state) {
                case(initialState):
                {
                    parameter = ""; //Reset parameter to blank on each new entry into the state machine
                    if(curChar == ESC) {
                        state = escapeState1;
                        break;
                    }
                    else if(curChar == LF) {
                        //A line feed ends the current line; every row is fed by the height of the line.
                        if(thaiCharRowRequiresFeeding) {
                            // The upper row is fed 16 units and the main and upper-missing rows 24
                            // per height step. With height 1 that is 16 and 24.
                            dataOutputSet_UpperLine.
                                    mergeDataOutputSet(deviceClass.recFeedUnitsCommand(16 * maxCharHeightEncountered));
                            dataOutputSet_UpperLine.addData(CRNL);
                            dataOutputSet_CenterLine.
                                    mergeDataOutputSet(deviceClass.recFeedUnitsCommand(24 * maxCharHeightEncountered));
                            dataOutputSet_CenterLine.addData(CRNL);
                            dataOutputSet_MasterLine_UpperLineMissing.
                                    mergeDataOutputSet(deviceClass.recFeedUnitsCommand(24 * maxCharHeightEncountered));
                            dataOutputSet_MasterLine_UpperLineMissing.addData(CRNL);
                        }

                        // The lower row (12 per step) and the single-row and lower-missing buffers
                        // (24 per step) are fed on every line end, whether or not characters were
                        // written.
                        dataOutputSet_LowerLine.
                                mergeDataOutputSet(deviceClass.recFeedUnitsCommand(12 * maxCharHeightEncountered));
                        dataOutputSet_LowerLine.addData(CRNL);
                        dataOutputSet_MasterLine.
                                mergeDataOutputSet(deviceClass.recFeedUnitsCommand(24 * maxCharHeightEncountered));
                        dataOutputSet_MasterLine.addData(CRNL);
                        dataOutputSet_MasterLine_LowerLineMissing.
                                mergeDataOutputSet(deviceClass.recFeedUnitsCommand(24 * maxCharHeightEncountered));
                        dataOutputSet_MasterLine_LowerLineMissing.addData(CRNL);

                        // The next line starts at height 1 with nothing written yet.
                        maxCharHeightEncountered = 1;
                        thaiCharRowRequiresFeeding = false;
                        state = initialState;
                        break;
                    }
                    else if(curChar == CR) {
                        state = CarReturn;
                        break;
                    }
                    else {
                        // Java bytes are signed, so adding 256 to a negative value gives the
                        // unsigned code. Example: -31 becomes 225, which is 0xE1.
                        short comparableCurChar = (short)curChar;
                        if(comparableCurChar < 0) {comparableCurChar = (short)(256 + comparableCurChar);}
                        //A Thai main character is buffered until the marks above and below it have been read.
                        //All other bytes are printed directly.
                        boolean isDoubleByteThaiCharacter = true;

                        //Compare the unsigned value of the byte with the ranges that are printed directly
                        if(comparableCurChar < 0x81) {
                            isDoubleByteThaiCharacter = false;
                        }
                        else if(comparableCurChar >= 0x95 && comparableCurChar <= 0x9F) {
                            isDoubleByteThaiCharacter = false;
                        }
                        else if(comparableCurChar == 0xDF) {
                            isDoubleByteThaiCharacter = false;
                        }
                        else if(comparableCurChar >= 0xEF) {
                            isDoubleByteThaiCharacter = false;
                        }
                        // Any byte outside the direct ranges becomes the buffered main character,
                        // including a mark byte that has no main character before it.
                        if(isDoubleByteThaiCharacter) {
                            thaiMainCharacterBuffer = curChar;
                            state = ThaiCharBuf;
                        }
                        else {
                            // A direct byte goes to the main row and the three single-row buffers.
                            // The upper and lower rows get a space, so all rows keep the same
                            // column count.
                            dataOutputSet_UpperLine.addData((byte)0x20);
                            dataOutputSet_CenterLine.addData(curChar);
                            dataOutputSet_LowerLine.addData((byte)0x20);
                            dataOutputSet_MasterLine.addData(curChar);
                            dataOutputSet_MasterLine_UpperLineMissing.addData(curChar);
                            dataOutputSet_MasterLine_LowerLineMissing.addData(curChar);
                            thaiCharRowRequiresFeeding = true;
                        }
                        break;
                    }
                }
                case(escapeState1):
                {
                    // ESC ESC writes the first ESC only to the lower, single-row and lower-missing
                    // buffers and keeps waiting for '|'.
                    if(curChar == ESC) {
                        dataOutputSet_LowerLine.addData(ESC);
                        dataOutputSet_MasterLine.addData(ESC);
                        dataOutputSet_MasterLine_LowerLineMissing.addData(ESC);
                        state = escapeState1;
                    }
                    else if(curChar == pipe) {
                        state = escapeState2;
                    }
                    else {
                        // ESC followed by any byte other than '|' is passed through as two bytes
                        // to the same three buffers.
                        dataOutputSet_LowerLine.addData(ESC);
                        dataOutputSet_LowerLine.addData(curChar);
                        dataOutputSet_MasterLine.addData(ESC);
                        dataOutputSet_MasterLine.addData(curChar);
                        dataOutputSet_MasterLine_LowerLineMissing.addData(ESC);
                        dataOutputSet_MasterLine_LowerLineMissing.addData(curChar);
                        state = initialState;
                    }
                    break;
                }
                case(escapeState2):
                {
                    // ESC|N is a style escape and goes to all six buffers, so every row starts
                    // from the normal style.
                    if(curChar == 'N') {
                        dataOutputSet_UpperLine.addData(ESC);
                        dataOutputSet_UpperLine.addData(pipe);
                        dataOutputSet_UpperLine.addData((byte)'N');
                        dataOutputSet_CenterLine.addData(ESC);
                        dataOutputSet_CenterLine.addData(pipe);
                        dataOutputSet_CenterLine.addData((byte)'N');
                        dataOutputSet_MasterLine.addData(ESC);
                        dataOutputSet_MasterLine.addData(pipe);
                        dataOutputSet_MasterLine.addData((byte)'N');
                        dataOutputSet_MasterLine_UpperLineMissing.addData(ESC);
                        dataOutputSet_MasterLine_UpperLineMissing.addData(pipe);
                        dataOutputSet_MasterLine_UpperLineMissing.addData((byte)'N');
                        dataOutputSet_MasterLine_LowerLineMissing.addData(ESC);
                        dataOutputSet_MasterLine_LowerLineMissing.addData(pipe);
                        dataOutputSet_MasterLine_LowerLineMissing.addData((byte)'N');
                        dataOutputSet_LowerLine.addData(ESC);
                        dataOutputSet_LowerLine.addData(pipe);
                        dataOutputSet_LowerLine.addData((byte)'N');
                        state = initialState;
                    }
                    else if(curChar == 'P') {
                        // ESC|P goes only to the upper, single-row and upper-missing buffers.
                        dataOutputSet_UpperLine.addData(ESC);
                        dataOutputSet_UpperLine.addData(pipe);
                        dataOutputSet_UpperLine.addData((byte)'P');
                        dataOutputSet_MasterLine.addData(ESC);
                        dataOutputSet_MasterLine.addData(pipe);
                        dataOutputSet_MasterLine.addData((byte)'P');
                        dataOutputSet_MasterLine_UpperLineMissing.addData(ESC);
                        dataOutputSet_MasterLine_UpperLineMissing.addData(pipe);
                        dataOutputSet_MasterLine_UpperLineMissing.addData((byte)'P');
                        state = initialState;
                    }
                    else if(curChar == 'b') {
                        state = afterBState;
                    }
                    else if(curChar == 'i') {
                        state = afterIState;
                    }
                    else if(curChar == 'r') {
                        state = afterRState;
                    }
                    else if(curChar == 'c') {
                        state = afterCState;
                    }
                    else if(curChar == 's') {
                        state = afterSState;
                    }
                    else if(curChar == 't') {
                        state = afterTState;
                    }
                    else if(curChar == '1') {
                        // Digits 1 to 4 first enter their own states, because ESC|1C to ESC|4C are
                        // complete size escapes. Any other following byte turns the digit into a
                        // parameter.
                        state = parameter1State;
                    }
                    else if(curChar == '2') {
                        state = parameter2State;
                    }
                    else if(curChar == '3') {
                        state = parameter3State;
                    }
                    else if(curChar == '4') {
                        state = parameter4State;
                    }
                    else if((curChar == '0') || (curChar >= 53 && curChar <= 57)) {
                        parameter = parameter + ((char)curChar);
                        state = parameterState;
                    }
                    else if(curChar == 'f') {
                        state = afterFState;
                    }
                    else if(curChar == 'l') {
                        state = afterLParamState;
                    }
                    else if(curChar == 'u') {
                        state = afterUParamState;
                    }
                    else if(curChar == ESC) {
                        // An ESC right after ESC| writes ESC| to the three line-ending buffers and
                        // starts a new escape.
                        dataOutputSet_LowerLine.addData(ESC);
                        dataOutputSet_LowerLine.addData(pipe);
                        dataOutputSet_MasterLine.addData(ESC);
                        dataOutputSet_MasterLine.addData(pipe);
                        dataOutputSet_MasterLine_LowerLineMissing.addData(ESC);
                        dataOutputSet_MasterLine_LowerLineMissing.addData(pipe);
                        state = escapeState1;
                    }
                    else {
                        // An unknown letter after ESC| is passed through with its prefix to the
                        // lower, single-row and lower-missing buffers.
                        dataOutputSet_LowerLine.addData(ESC);
                        dataOutputSet_LowerLine.addData(pipe);
                        dataOutputSet_LowerLine.addData(curChar);
                        dataOutputSet_MasterLine.addData(ESC);
                        dataOutputSet_MasterLine.addData(pipe);
                        dataOutputSet_MasterLine.addData(curChar);
                        dataOutputSet_MasterLine_LowerLineMissing.addData(ESC);
                        dataOutputSet_MasterLine_LowerLineMissing.addData(pipe);
                        dataOutputSet_MasterLine_LowerLineMissing.addData(curChar);
                        state = initialState;
                    }
                    break;
                }
                case(afterBState):
                {
                    // ESC|bC, a style escape, is copied into all six buffers.
                    if(curChar == 'C') {

                        dataOutputSet_UpperLine.addData(ESC);
                        dataOutputSet_UpperLine.addData(pipe);
                        dataOutputSet_UpperLine.addData((byte)'b');
                        dataOutputSet_UpperLine.addData((byte)'C');

                        dataOutputSet_CenterLine.addData(ESC);
                        dataOutputSet_CenterLine.addData(pipe);
                        dataOutputSet_CenterLine.addData((byte)'b');
                        dataOutputSet_CenterLine.addData((byte)'C');

                        dataOutputSet_MasterLine.addData(ESC);
                        dataOutputSet_MasterLine.addData(pipe);
                        dataOutputSet_MasterLine.addData((byte)'b');
                        dataOutputSet_MasterLine.addData((byte)'C');

                        dataOutputSet_MasterLine_UpperLineMissing.addData(ESC);
                        dataOutputSet_MasterLine_UpperLineMissing.addData(pipe);
                        dataOutputSet_MasterLine_UpperLineMissing.addData((byte)'b');
                        dataOutputSet_MasterLine_UpperLineMissing.addData((byte)'C');
                        dataOutputSet_MasterLine_LowerLineMissing.addData(ESC);
                        dataOutputSet_MasterLine_LowerLineMissing.addData(pipe);
                        dataOutputSet_MasterLine_LowerLineMissing.addData((byte)'b');
                        dataOutputSet_MasterLine_LowerLineMissing.addData((byte)'C');

                        dataOutputSet_LowerLine.addData(ESC);
                        dataOutputSet_LowerLine.addData(pipe);
                        dataOutputSet_LowerLine.addData((byte)'b');
                        dataOutputSet_LowerLine.addData((byte)'C');

                        state = initialState;
                    }
                    else if (curChar == 'L') {
                        // ESC|bL, the bottom logo, is handled like a line end. The upper, main and
                        // upper-missing rows are fed if needed, the escape goes to the three
                        // line-ending buffers, and the height and feed flag reset. The logo text
                        // itself is expanded later by the receipt parser.
                        if(thaiCharRowRequiresFeeding) {
                            dataOutputSet_UpperLine.mergeDataOutputSet(deviceClass.recFeedUnitsCommand(16 * maxCharHeightEncountered));
                            dataOutputSet_UpperLine.addData(CRNL);

                            dataOutputSet_CenterLine.mergeDataOutputSet(deviceClass.recFeedUnitsCommand(24 * maxCharHeightEncountered));
                            dataOutputSet_CenterLine.addData(CRNL);
                            dataOutputSet_MasterLine_UpperLineMissing.mergeDataOutputSet(deviceClass.recFeedUnitsCommand(24 * maxCharHeightEncountered));
                            dataOutputSet_MasterLine_UpperLineMissing.addData(CRNL);
                        }

                        dataOutputSet_LowerLine.addData(ESC);
                        dataOutputSet_LowerLine.addData(pipe);
                        dataOutputSet_LowerLine.addData((byte)'b');
                        dataOutputSet_LowerLine.addData((byte)'L');

                        dataOutputSet_MasterLine.addData(ESC);
                        dataOutputSet_MasterLine.addData(pipe);
                        dataOutputSet_MasterLine.addData((byte)'b');
                        dataOutputSet_MasterLine.addData((byte)'L');

                        dataOutputSet_MasterLine_LowerLineMissing.addData(ESC);
                        dataOutputSet_MasterLine_LowerLineMissing.addData(pipe);
                        dataOutputSet_MasterLine_LowerLineMissing.addData((byte)'b');
                        dataOutputSet_MasterLine_LowerLineMissing.addData((byte)'L');

                        maxCharHeightEncountered = 1;
                        thaiCharRowRequiresFeeding = false;

                        state = initialState;
                        break;
                    }
                    else if(curChar == ESC) {
                        // A new ESC after ESC|b writes the partial prefix to the three line-ending
                        // buffers and restarts escape parsing.
                        dataOutputSet_LowerLine.addData(ESC);
                        dataOutputSet_LowerLine.addData(pipe);
                        dataOutputSet_LowerLine.addData((byte)'b');
                        dataOutputSet_MasterLine.addData(ESC);
                        dataOutputSet_MasterLine.addData(pipe);
                        dataOutputSet_MasterLine.addData((byte)'b');
                        dataOutputSet_MasterLine_LowerLineMissing.addData(ESC);
                        dataOutputSet_MasterLine_LowerLineMissing.addData(pipe);
                        dataOutputSet_MasterLine_LowerLineMissing.addData((byte)'b');
                        state = escapeState1;
                        break;
                    }
                    else {
                        dataOutputSet_LowerLine.addData(ESC);
                        dataOutputSet_LowerLine.addData(pipe);dataOutputSet_LowerLine.addData((byte)'b');
                        dataOutputSet_MasterLine.addData(ESC);
                        dataOutputSet_MasterLine.addData(pipe);
                        dataOutputSet_MasterLine.addData((byte)'b');
                        dataOutputSet_MasterLine_LowerLineMissing.addData(ESC);
                        dataOutputSet_MasterLine_LowerLineMissing.addData(pipe);
                        dataOutputSet_MasterLine_LowerLineMissing.addData((byte)'b');
                        state = initialState;
                    }
                    break;
                }
                case(afterIState):
                {
                    // ESC|iC, a style escape, goes to all six buffers.
                    if(curChar == 'C') {

                        dataOutputSet_UpperLine.addData(ESC);
                        dataOutputSet_UpperLine.addData(pipe);
                        dataOutputSet_UpperLine.addData((byte)'i');
                        dataOutputSet_UpperLine.addData((byte)'C');

                        dataOutputSet_CenterLine.addData(ESC);
                        dataOutputSet_CenterLine.addData(pipe);
                        dataOutputSet_CenterLine.addData((byte)'i');
                        dataOutputSet_CenterLine.addData((byte)'C');

                        dataOutputSet_MasterLine.addData(ESC);
                        dataOutputSet_MasterLine.addData(pipe);
                        dataOutputSet_MasterLine.addData((byte)'i');
                        dataOutputSet_MasterLine.addData((byte)'C');

                        dataOutputSet_MasterLine_UpperLineMissing.addData(ESC);
                        dataOutputSet_MasterLine_UpperLineMissing.addData(pipe);
                        dataOutputSet_MasterLine_UpperLineMissing.addData((byte)'i');
                        dataOutputSet_MasterLine_UpperLineMissing.addData((byte)'C');

                        dataOutputSet_MasterLine_LowerLineMissing.addData(ESC);
                        dataOutputSet_MasterLine_LowerLineMissing.addData(pipe);
                        dataOutputSet_MasterLine_LowerLineMissing.addData((byte)'i');
                        dataOutputSet_MasterLine_LowerLineMissing.addData((byte)'C');

                        dataOutputSet_LowerLine.addData(ESC);
                        dataOutputSet_LowerLine.addData(pipe);
                        dataOutputSet_LowerLine.addData((byte)'i');
                        dataOutputSet_LowerLine.addData((byte)'C');

                        state = initialState;
                        break;
                    }
                    else if(curChar == ESC) {
                        // The partial prefix ESC|i goes to the three line-ending buffers, and
                        // parsing restarts with the new ESC.
                        dataOutputSet_LowerLine.addData(ESC);
                        dataOutputSet_LowerLine.addData(pipe);
                        dataOutputSet_LowerLine.addData((byte)'i');
                        dataOutputSet_MasterLine.addData(ESC);
                        dataOutputSet_MasterLine.addData(pipe);
                        dataOutputSet_MasterLine.addData((byte)'i');
                        dataOutputSet_MasterLine_LowerLineMissing.addData(ESC);
                        dataOutputSet_MasterLine_LowerLineMissing.addData(pipe);
                        dataOutputSet_MasterLine_LowerLineMissing.addData((byte)'i');
                        state = escapeState1;
                    }
                    else {
                        dataOutputSet_LowerLine.addData(ESC);
                        dataOutputSet_LowerLine.addData(pipe);
                        dataOutputSet_LowerLine.addData((byte)'i');
                        dataOutputSet_LowerLine.addData(curChar);
                        dataOutputSet_MasterLine.addData(ESC);
                        dataOutputSet_MasterLine.addData(pipe);
                        dataOutputSet_MasterLine.addData((byte)'i');
                        dataOutputSet_MasterLine.addData(curChar);
                        dataOutputSet_MasterLine_LowerLineMissing.addData(ESC);
                        dataOutputSet_MasterLine_LowerLineMissing
                        .addData(pipe);
                        dataOutputSet_MasterLine_LowerLineMissing
                        .addData((byte)'i');
                        dataOutputSet_MasterLine_LowerLineMissing
                        .addData(curChar);
                        state = initialState;
                    }
                    break;
                }
                case(afterRState):
                {
                    // ESC|rC goes to all six buffers.
                    if(curChar == 'C') {

                        dataOutputSet_UpperLine.addData(ESC);
                        dataOutputSet_UpperLine.addData(pipe);
                        dataOutputSet_UpperLine.addData((byte)'r');
                        dataOutputSet_UpperLine.addData((byte)'C');

                        dataOutputSet_CenterLine.addData(ESC);
                        dataOutputSet_CenterLine.addData(pipe);
                        dataOutputSet_CenterLine.addData((byte)'r');
                        dataOutputSet_CenterLine.addData((byte)'C');

                        dataOutputSet_MasterLine.addData(ESC);
                        dataOutputSet_MasterLine.addData(pipe);
                        dataOutputSet_MasterLine.addData((byte)'r');
                        dataOutputSet_MasterLine.addData((byte)'C');

                        dataOutputSet_MasterLine_UpperLineMissing.addData(ESC);
                        dataOutputSet_MasterLine_UpperLineMissing.addData(pipe);
                        dataOutputSet_MasterLine_UpperLineMissing.addData((byte)'r');
                        dataOutputSet_MasterLine_UpperLineMissing.addData((byte)'C');

                        dataOutputSet_MasterLine_LowerLineMissing.addData(ESC);
                        dataOutputSet_MasterLine_LowerLineMissing.addData(pipe);
                        dataOutputSet_MasterLine_LowerLineMissing.addData((byte)'r');
                        dataOutputSet_MasterLine_LowerLineMissing.addData((byte)'C');

                        dataOutputSet_LowerLine.addData(ESC);
                        dataOutputSet_LowerLine.addData(pipe);
                        dataOutputSet_LowerLine.addData((byte)'r');
                        dataOutputSet_LowerLine.addData((byte)'C');

                        state = initialState;
                        break;
                    }
                    else if(curChar == 'A') {

                        // ESC|rA goes to all six buffers.
                        dataOutputSet_UpperLine.addData(ESC);
                        dataOutputSet_UpperLine.addData(pipe);
                        dataOutputSet_UpperLine.addData((byte)'r');
                        dataOutputSet_UpperLine.addData((byte)'A');

                        dataOutputSet_CenterLine.addData(ESC);
                        dataOutputSet_CenterLine.addData(pipe);
                        dataOutputSet_CenterLine.addData((byte)'r');
                        dataOutputSet_CenterLine.addData((byte)'A');

                        dataOutputSet_MasterLine.addData(ESC);
                        dataOutputSet_MasterLine.addData(pipe);
                        dataOutputSet_MasterLine.addData((byte)'r');
                        dataOutputSet_MasterLine.addData((byte)'A');

                        dataOutputSet_MasterLine_UpperLineMissing.addData(ESC);
                        dataOutputSet_MasterLine_UpperLineMissing.addData(pipe);
                        dataOutputSet_MasterLine_UpperLineMissing.addData((byte)'r');
                        dataOutputSet_MasterLine_UpperLineMissing.addData((byte)'A');

                        dataOutputSet_MasterLine_LowerLineMissing.addData(ESC);
                        dataOutputSet_MasterLine_LowerLineMissing.addData(pipe);
                        dataOutputSet_MasterLine_LowerLineMissing.addData((byte)'r');
                        dataOutputSet_MasterLine_LowerLineMissing.addData((byte)'A');

                        dataOutputSet_LowerLine.addData(ESC);
                        dataOutputSet_LowerLine.addData(pipe);
                        dataOutputSet_LowerLine.addData((byte)'r');
                        dataOutputSet_LowerLine.addData((byte)'A');

                        state = initialState;
                        break;
                    }
                    else if(curChar == ESC) {
                        dataOutputSet_LowerLine.addData(ESC);
                        dataOutputSet_LowerLine.addData(pipe);
                        dataOutputSet_LowerLine.addData((byte)'r');
                        dataOutputSet_MasterLine.addData(ESC);
                        dataOutputSet_MasterLine.addData(pipe);
                        dataOutputSet_MasterLine.addData((byte)'r');
                        dataOutputSet_MasterLine_LowerLineMissing.addData(ESC);
                        dataOutputSet_MasterLine_LowerLineMissing.addData(pipe);
                        dataOutputSet_MasterLine_LowerLineMissing.addData((byte)'r');
                        state = escapeState1;
                        break;
                    }
                    else if(curChar == 'v') {
                        // ESC|rv needs one more byte. ESC|rvC is handled in afterRvState.
                        state = afterRvState;
                        break;
                    }
                    else if(curChar == 'F') {
                        // ESC|rF is handled like a line end: the upper rows are fed if needed, the
                        // escape goes to the line-ending buffers, and the height and feed flag
                        // reset.
                        if(thaiCharRowRequiresFeeding) {
                            dataOutputSet_UpperLine.
                                    mergeDataOutputSet(deviceClass.
                                            recFeedUnitsCommand(16 * maxCharHeightEncountered));
                            dataOutputSet_UpperLine.addData(CRNL);
                            dataOutputSet_CenterLine.
                                    mergeDataOutputSet(deviceClass.
                                            recFeedUnitsCommand(24 * maxCharHeightEncountered));
                            dataOutputSet_CenterLine.addData(CRNL);
                            dataOutputSet_MasterLine_UpperLineMissing.
                                    mergeDataOutputSet(deviceClass.
                                            recFeedUnitsCommand(24 * maxCharHeightEncountered));
                            dataOutputSet_MasterLine_UpperLineMissing.addData(CRNL);
                        }
                        dataOutputSet_LowerLine.addData(ESC);
                        dataOutputSet_LowerLine.addData(pipe);
                        dataOutputSet_LowerLine.addData((byte)'r');
                        dataOutputSet_LowerLine.addData((byte)'F');
                        dataOutputSet_MasterLine.addData(ESC);
                        dataOutputSet_MasterLine.addData(pipe);
                        dataOutputSet_MasterLine.addData((byte)'r');
                        dataOutputSet_MasterLine.addData((byte)'F');
                        dataOutputSet_MasterLine_LowerLineMissing.addData(ESC);
                        dataOutputSet_MasterLine_LowerLineMissing.addData(pipe);
                        dataOutputSet_MasterLine_LowerLineMissing.addData((byte)'r');
                        dataOutputSet_MasterLine_LowerLineMissing.addData((byte)'F');
                        maxCharHeightEncountered = 1;
                        thaiCharRowRequiresFeeding = false;
                        state = initialState;
                    }
                    else {
                        dataOutputSet_LowerLine.addData(ESC);
                        dataOutputSet_LowerLine.addData(pipe);
                        dataOutputSet_LowerLine.addData((byte)'r');
                        dataOutputSet_LowerLine.addData(curChar);
                        dataOutputSet_MasterLine.addData(ESC);
                        dataOutputSet_MasterLine.addData(pipe);
                        dataOutputSet_MasterLine.addData((byte)'r');
                        dataOutputSet_MasterLine.addData(curChar);
                        dataOutputSet_MasterLine_LowerLineMissing.addData(ESC);
                        dataOutputSet_MasterLine_LowerLineMissing.addData(pipe);
                        dataOutputSet_MasterLine_LowerLineMissing.addData((byte)'r');
                        dataOutputSet_MasterLine_LowerLineMissing.addData(curChar);
                        state = initialState;
                    }
                    break;
                }
                case(afterCState):
                {
                    // ESC|cA goes to all six buffers.
                    if(curChar == 'A') {
                        dataOutputSet_UpperLine.addData(ESC);
                        dataOutputSet_UpperLine.addData(pipe);
                        dataOutputSet_UpperLine.addData((byte)'c');
                        dataOutputSet_UpperLine.addData((byte)'A');

                        dataOutputSet_CenterLine.addData(ESC);
                        dataOutputSet_CenterLine.addData(pipe);
                        dataOutputSet_CenterLine.addData((byte)'c');
                        dataOutputSet_CenterLine.addData((byte)'A');

                        dataOutputSet_MasterLine.addData(ESC);
                        dataOutputSet_MasterLine.addData(pipe);
                        dataOutputSet_MasterLine.addData((byte)'c');
                        dataOutputSet_MasterLine.addData((byte)'A');

                        dataOutputSet_MasterLine_UpperLineMissing.addData(ESC);
                        dataOutputSet_MasterLine_UpperLineMissing.addData(pipe);
                        dataOutputSet_MasterLine_UpperLineMissing.addData((byte)'c');
                        dataOutputSet_MasterLine_UpperLineMissing.addData((byte)'A');

                        dataOutputSet_MasterLine_LowerLineMissing.addData(ESC);
                        dataOutputSet_MasterLine_LowerLineMissing.addData(pipe);
                        dataOutputSet_MasterLine_LowerLineMissing.addData((byte)'c');
                        dataOutputSet_MasterLine_LowerLineMissing.addData((byte)'A');

                        dataOutputSet_LowerLine.addData(ESC);
                        dataOutputSet_LowerLine.addData(pipe);
                        dataOutputSet_LowerLine.addData((byte)'c');
                        dataOutputSet_LowerLine.addData((byte)'A');

                        state = initialState;
                        break;
                    }
                    else if(curChar == ESC) {
                        dataOutputSet_LowerLine.addData(ESC);
                        dataOutputSet_LowerLine.addData(pipe);
                        dataOutputSet_LowerLine.addData((byte)'c');
                        dataOutputSet_MasterLine.addData(ESC);
                        dataOutputSet_MasterLine.addData(pipe);
                        dataOutputSet_MasterLine.addData((byte)'c');
                        dataOutputSet_MasterLine_LowerLineMissing.addData(ESC);
                        dataOutputSet_MasterLine_LowerLineMissing.addData(pipe);
                        dataOutputSet_MasterLine_LowerLineMissing.addData((byte)'c');
                        state = escapeState1;
                    }
                    else {
                        dataOutputSet_LowerLine.addData(ESC);
                        dataOutputSet_LowerLine.addData(pipe);
                        dataOutputSet_LowerLine.addData((byte)'c');
                        dataOutputSet_LowerLine.addData(curChar);
                        dataOutputSet_MasterLine.addData(ESC);
                        dataOutputSet_MasterLine.addData(pipe);
                        dataOutputSet_MasterLine.addData((byte)'c');
                        dataOutputSet_MasterLine.addData(curChar);
                        dataOutputSet_MasterLine_LowerLineMissing.addData(ESC);
                        dataOutputSet_MasterLine_LowerLineMissing.addData(pipe);
                        dataOutputSet_MasterLine_LowerLineMissing.addData((byte)'c');
                        dataOutputSet_MasterLine_LowerLineMissing.addData(curChar);
                        state = initialState;
                    }
                    break;
                }
                case(afterSState):
                {
                    // ESC|sL and ESC|sP below both end the line in the same way as a line feed:
                    // rows fed if needed, escape to the line-ending buffers, height and feed flag
                    // reset.
                    if(curChar == 'L') {
                        if(thaiCharRowRequiresFeeding) {
                            dataOutputSet_UpperLine.
                                    mergeDataOutputSet(deviceClass.
                                            recFeedUnitsCommand(16 * maxCharHeightEncountered));
                            dataOutputSet_UpperLine.addData(CRNL);
                            dataOutputSet_CenterLine.
                                    mergeDataOutputSet(deviceClass.
                                            recFeedUnitsCommand(24 * maxCharHeightEncountered));
                            dataOutputSet_CenterLine.addData(CRNL);
                            dataOutputSet_MasterLine_UpperLineMissing.
                                    mergeDataOutputSet(deviceClass.
                                            recFeedUnitsCommand(24 * maxCharHeightEncountered));
                            dataOutputSet_MasterLine_UpperLineMissing.addData(CRNL);
                        }
                        dataOutputSet_LowerLine.addData(ESC);
                        dataOutputSet_LowerLine.addData(pipe);
                        dataOutputSet_LowerLine.addData((byte)'s');
                        dataOutputSet_LowerLine.addData((byte)'L');
                        dataOutputSet_MasterLine.addData(ESC);
                        dataOutputSet_MasterLine.addData(pipe);
                        dataOutputSet_MasterLine.addData((byte)'s');
                        dataOutputSet_MasterLine.addData((byte)'L');
                        dataOutputSet_MasterLine_LowerLineMissing.addData(ESC);
                        dataOutputSet_MasterLine_LowerLineMissing.addData(pipe);
                        dataOutputSet_MasterLine_LowerLineMissing.addData((byte)'s');
                        dataOutputSet_MasterLine_LowerLineMissing.addData((byte)'L');
                        maxCharHeightEncountered = 1;
                        thaiCharRowRequiresFeeding = false;
                        state = initialState;
                        break;
                    }
                    else if(curChar == 'P') {
                        if(thaiCharRowRequiresFeeding) {
                            dataOutputSet_UpperLine.
                                    mergeDataOutputSet(deviceClass.
                                            recFeedUnitsCommand(16 * maxCharHeightEncountered));
                            dataOutputSet_UpperLine.addData(CRNL);
                            dataOutputSet_CenterLine.
                                    mergeDataOutputSet(deviceClass.
                                            recFeedUnitsCommand(24 * maxCharHeightEncountered));
                            dataOutputSet_CenterLine.addData(CRNL);
                            dataOutputSet_MasterLine_UpperLineMissing.
                                    mergeDataOutputSet(deviceClass.
                                            recFeedUnitsCommand(24 * maxCharHeightEncountered));
                            dataOutputSet_MasterLine_UpperLineMissing.addData(CRNL);
                        }
                        dataOutputSet_LowerLine.addData(ESC);
                        dataOutputSet_LowerLine.addData(pipe);
                        dataOutputSet_LowerLine.addData((byte)'s');
                        dataOutputSet_LowerLine.addData((byte)'P');
                        dataOutputSet_MasterLine.addData(ESC);
                        dataOutputSet_MasterLine.addData(pipe);
                        dataOutputSet_MasterLine.addData((byte)'s');
                        dataOutputSet_MasterLine.addData((byte)'P');
                        dataOutputSet_MasterLine_LowerLineMissing.addData(ESC);
                        dataOutputSet_MasterLine_LowerLineMissing.addData(pipe);
                        dataOutputSet_MasterLine_LowerLineMissing.addData((byte)'s');
                        dataOutputSet_MasterLine_LowerLineMissing.addData((byte)'P');
                        maxCharHeightEncountered = 1;
                        thaiCharRowRequiresFeeding = false;
                        state = initialState;
                        break;
                    }
                    else if(curChar == 'C') {	//The command goes into every row
                        dataOutputSet_UpperLine.addData(ESC);
                        dataOutputSet_UpperLine.addData(pipe);
                        dataOutputSet_UpperLine.addData((byte)'s');
                        dataOutputSet_UpperLine.addData((byte)'C');

                        dataOutputSet_CenterLine.addData(ESC);
                        dataOutputSet_CenterLine.addData(pipe);
                        dataOutputSet_CenterLine.addData((byte)'s');
                        dataOutputSet_CenterLine.addData((byte)'C');

                        dataOutputSet_MasterLine.addData(ESC);
                        dataOutputSet_MasterLine.addData(pipe);
                        dataOutputSet_MasterLine.addData((byte)'s');
                        dataOutputSet_MasterLine.addData((byte)'C');

                        dataOutputSet_MasterLine_UpperLineMissing.addData(ESC);
                        dataOutputSet_MasterLine_UpperLineMissing.addData(pipe);
                        dataOutputSet_MasterLine_UpperLineMissing.addData((byte)'s');
                        dataOutputSet_MasterLine_UpperLineMissing.addData((byte)'C');
                        dataOutputSet_MasterLine_LowerLineMissing.addData(ESC);
                        dataOutputSet_MasterLine_LowerLineMissing.addData(pipe);
                        dataOutputSet_MasterLine_LowerLineMissing.addData((byte)'s');
                        dataOutputSet_MasterLine_LowerLineMissing.addData((byte)'C');

                        dataOutputSet_LowerLine.addData(ESC);
                        dataOutputSet_LowerLine.addData(pipe);
                        dataOutputSet_LowerLine.addData((byte)'s');
                        dataOutputSet_LowerLine.addData((byte)'C');

                        state = initialState;
                        break;
                    }
                    else if(curChar == ESC) {
                        dataOutputSet_LowerLine.addData(ESC);
                        dataOutputSet_LowerLine.addData(pipe);
                        dataOutputSet_LowerLine.addData((byte)'s');
                        dataOutputSet_MasterLine.addData(ESC);
                        dataOutputSet_MasterLine.addData(pipe);
                        dataOutputSet_MasterLine.addData((byte)'s');
                        dataOutputSet_MasterLine_LowerLineMissing.addData(ESC);
                        dataOutputSet_MasterLine_LowerLineMissing.addData(pipe);
                        dataOutputSet_MasterLine_LowerLineMissing.addData((byte)'s');
                        state = escapeState1;
                        break;
                    }
                    else {
                        dataOutputSet_LowerLine.addData(ESC);
                        dataOutputSet_LowerLine.addData(pipe);
                        dataOutputSet_LowerLine.addData((byte)'s');
                        dataOutputSet_LowerLine.addData(curChar);
                        dataOutputSet_MasterLine.addData(ESC);
                        dataOutputSet_MasterLine.addData(pipe);
                        dataOutputSet_MasterLine.addData((byte)'s');
                        dataOutputSet_MasterLine.addData(curChar);
                        dataOutputSet_MasterLine_LowerLineMissing.addData(ESC);
                        dataOutputSet_MasterLine_LowerLineMissing.addData(pipe);
                        dataOutputSet_MasterLine_LowerLineMissing.addData((byte)'s');
                        dataOutputSet_MasterLine_LowerLineMissing.addData(curChar);
                        state = initialState;
                    }
                    break;
                }
                case(afterTState):
                {
                    // ESC|tL, the top logo, also ends the line in the Thai rows.
                    if(curChar == 'L') {
                        if(thaiCharRowRequiresFeeding) {
                            dataOutputSet_UpperLine.
                                    mergeDataOutputSet(deviceClass.
                                            recFeedUnitsCommand(16 * maxCharHeightEncountered));
                            dataOutputSet_UpperLine.addData(CRNL);
                            dataOutputSet_CenterLine.
                                    mergeDataOutputSet(deviceClass.
                                            recFeedUnitsCommand(24 * maxCharHeightEncountered));
                            dataOutputSet_CenterLine.addData(CRNL);
                            dataOutputSet_MasterLine_UpperLineMissing.
                                    mergeDataOutputSet(deviceClass.
                                            recFeedUnitsCommand(24 * maxCharHeightEncountered));
                            dataOutputSet_MasterLine_UpperLineMissing.addData(CRNL);
                        }
                        dataOutputSet_LowerLine.addData(ESC);
                        dataOutputSet_LowerLine.addData(pipe);
                        dataOutputSet_LowerLine.addData((byte)'t');
                        dataOutputSet_LowerLine.addData((byte)'L');
                        dataOutputSet_MasterLine.addData(ESC);
                        dataOutputSet_MasterLine.addData(pipe);
                        dataOutputSet_MasterLine.addData((byte)'t');
                        dataOutputSet_MasterLine.addData((byte)'L');
                        dataOutputSet_MasterLine_LowerLineMissing.addData(ESC);
                        dataOutputSet_MasterLine_LowerLineMissing.addData(pipe);
                        dataOutputSet_MasterLine_LowerLineMissing.addData((byte)'t');
                        dataOutputSet_MasterLine_LowerLineMissing.addData((byte)'L');
                        maxCharHeightEncountered = 1;
                        thaiCharRowRequiresFeeding = false;
                        state = initialState;
                        break;
                    }
                    else if(curChar == ESC) {
                        dataOutputSet_LowerLine.addData(ESC);
                        dataOutputSet_LowerLine.addData(pipe);
                        dataOutputSet_LowerLine.addData((byte)'t');
                        dataOutputSet_MasterLine.addData(ESC);
                        dataOutputSet_MasterLine.addData(pipe);
                        dataOutputSet_MasterLine.addData((byte)'t');
                        dataOutputSet_MasterLine_LowerLineMissing.addData(ESC);
                        dataOutputSet_MasterLine_LowerLineMissing.addData(pipe);
                        dataOutputSet_MasterLine_LowerLineMissing.addData((byte)'t');
                        state = escapeState1;
                        break;
                    }
                    else {
                        dataOutputSet_LowerLine.addData(ESC);
                        dataOutputSet_LowerLine.addData(pipe);
                        dataOutputSet_LowerLine.addData((byte)'t');
                        dataOutputSet_LowerLine.addData(curChar);
                        dataOutputSet_MasterLine.addData(ESC);
                        dataOutputSet_MasterLine.addData(pipe);
                        dataOutputSet_MasterLine.addData((byte)'t');
                        dataOutputSet_MasterLine.addData(curChar);
                        dataOutputSet_MasterLine_LowerLineMissing.addData(ESC);
                        dataOutputSet_MasterLine_LowerLineMissing.addData(pipe);
                        dataOutputSet_MasterLine_LowerLineMissing.addData((byte)'t');
                        dataOutputSet_MasterLine_LowerLineMissing.addData(curChar);
                        state = initialState;
                    }
                    break;
                }
                case(parameter1State):
                {
                    // ESC|1C goes to all six buffers and leaves the height unchanged. Any other
                    // byte makes '1' the first parameter digit, and that byte is reprocessed in
                    // parameterState. Example: ESC|12lF collects "12" and then reaches
                    // afterLParamState.
                    if(curChar == 'C') {
                        dataOutputSet_UpperLine.addData(ESC);
                        dataOutputSet_UpperLine.addData(pipe);
                        dataOutputSet_UpperLine.addData((byte)'1');
                        dataOutputSet_UpperLine.addData((byte)'C');
                        dataOutputSet_CenterLine.addData(ESC);
                        dataOutputSet_CenterLine.addData(pipe);
                        dataOutputSet_CenterLine.addData((byte)'1');
                        dataOutputSet_CenterLine.addData((byte)'C');
                        dataOutputSet_MasterLine.addData(ESC);
                        dataOutputSet_MasterLine.addData(pipe);
                        dataOutputSet_MasterLine.addData((byte)'1');
                        dataOutputSet_MasterLine.addData((byte)'C');
                        dataOutputSet_MasterLine_UpperLineMissing
                        .addData(ESC);
                        dataOutputSet_MasterLine_UpperLineMissing
                        .addData(pipe);
                        dataOutputSet_MasterLine_UpperLineMissing
                        .addData((byte)'1');
                        dataOutputSet_MasterLine_UpperLineMissing
                        .addData((byte)'C');
                        dataOutputSet_MasterLine_LowerLineMissing
                        .addData(ESC);
                        dataOutputSet_MasterLine_LowerLineMissing
                        .addData(pipe);
                        dataOutputSet_MasterLine_LowerLineMissing
                        .addData((byte)'1');
                        dataOutputSet_MasterLine_LowerLineMissing
                        .addData((byte)'C');
                        dataOutputSet_LowerLine.addData(ESC);
                        dataOutputSet_LowerLine.addData(pipe);
                        dataOutputSet_LowerLine.addData((byte)'1');
                        dataOutputSet_LowerLine.addData((byte)'C');
                        state = initialState;
                        break;
                    }
                    else {
                        parameter = parameter + '1';
                        doNotIncrement = true;
                        state = parameterState;
                    }
                    break;
                }
                case(parameter2State):
                {
                    if(curChar == 'C') {
                        dataOutputSet_UpperLine.addData(ESC);
                        dataOutputSet_UpperLine.addData(pipe);
                        dataOutputSet_UpperLine.addData((byte)'2');
                        dataOutputSet_UpperLine.addData((byte)'C');
                        dataOutputSet_CenterLine.addData(ESC);
                        dataOutputSet_CenterLine.addData(pipe);
                        dataOutputSet_CenterLine.addData((byte)'2');
                        dataOutputSet_CenterLine.addData((byte)'C');
                        dataOutputSet_MasterLine.addData(ESC);
                        dataOutputSet_MasterLine.addData(pipe);
                        dataOutputSet_MasterLine.addData((byte)'2');
                        dataOutputSet_MasterLine.addData((byte)'C');
                        dataOutputSet_MasterLine_UpperLineMissing.addData(ESC);
                        dataOutputSet_MasterLine_UpperLineMissing.addData(pipe);
                        dataOutputSet_MasterLine_UpperLineMissing.addData((byte)'2');
                        dataOutputSet_MasterLine_UpperLineMissing.addData((byte)'C');
                        dataOutputSet_MasterLine_LowerLineMissing.addData(ESC);
                        dataOutputSet_MasterLine_LowerLineMissing.addData(pipe);
                        dataOutputSet_MasterLine_LowerLineMissing.addData((byte)'2');
                        dataOutputSet_MasterLine_LowerLineMissing.addData((byte)'C');
                        dataOutputSet_LowerLine.addData(ESC);
                        dataOutputSet_LowerLine.addData(pipe);
                        dataOutputSet_LowerLine.addData((byte)'2');
                        dataOutputSet_LowerLine.addData((byte)'C');
                        state = initialState;
                        break;
                    }
                    else {
                        parameter = parameter + '2';
                        doNotIncrement = true;
                        state = parameterState;
                    }
                    break;
                }
                case(parameter3State):
                {
                    if(curChar == 'C') {
                        dataOutputSet_UpperLine.addData(ESC);
                        dataOutputSet_UpperLine.addData(pipe);
                        dataOutputSet_UpperLine.addData((byte)'3');
                        dataOutputSet_UpperLine.addData((byte)'C');
                        dataOutputSet_CenterLine.addData(ESC);
                        dataOutputSet_CenterLine.addData(pipe);
                        dataOutputSet_CenterLine.addData((byte)'3');
                        dataOutputSet_CenterLine.addData((byte)'C');
                        dataOutputSet_MasterLine.addData(ESC);
                        dataOutputSet_MasterLine.addData(pipe);
                        dataOutputSet_MasterLine.addData((byte)'3');
                        dataOutputSet_MasterLine.addData((byte)'C');
                        dataOutputSet_MasterLine_UpperLineMissing.addData(ESC);
                        dataOutputSet_MasterLine_UpperLineMissing.addData(pipe);
                        dataOutputSet_MasterLine_UpperLineMissing.addData((byte)'3');
                        dataOutputSet_MasterLine_UpperLineMissing.addData((byte)'C');
                        dataOutputSet_MasterLine_LowerLineMissing.addData(ESC);
                        dataOutputSet_MasterLine_LowerLineMissing.addData(pipe);
                        dataOutputSet_MasterLine_LowerLineMissing.addData((byte)'3');
                        dataOutputSet_MasterLine_LowerLineMissing.addData((byte)'C');
                        dataOutputSet_LowerLine.addData(ESC);
                        dataOutputSet_LowerLine.addData(pipe);
                        dataOutputSet_LowerLine.addData((byte)'3');
                        dataOutputSet_LowerLine.addData((byte)'C');
                        // ESC|3C is a double-height size, so the line height for the feeds becomes
                        // at least 2.
                        if(maxCharHeightEncountered < 2) {maxCharHeightEncountered = 2;}
                        state = initialState;
                        break;
                    }
                    else {
                        parameter = parameter + '3';
                        doNotIncrement = true;
                        state = parameterState;
                    }
                    break;
                }
                case(parameter4State):
                {
                    if(curChar == 'C') {
                        dataOutputSet_UpperLine.addData(ESC);
                        dataOutputSet_UpperLine.addData(pipe);
                        dataOutputSet_UpperLine.addData((byte)'4');
                        dataOutputSet_UpperLine.addData((byte)'C');
                        dataOutputSet_CenterLine.addData(ESC);
                        dataOutputSet_CenterLine.addData(pipe);
                        dataOutputSet_CenterLine.addData((byte)'4');
                        dataOutputSet_CenterLine.addData((byte)'C');
                        dataOutputSet_MasterLine.addData(ESC);
                        dataOutputSet_MasterLine.addData(pipe);
                        dataOutputSet_MasterLine.addData((byte)'4');
                        dataOutputSet_MasterLine.addData((byte)'C');
                        dataOutputSet_MasterLine_UpperLineMissing.addData(ESC);
                        dataOutputSet_MasterLine_UpperLineMissing.addData(pipe);
                        dataOutputSet_MasterLine_UpperLineMissing.addData((byte)'4');
                        dataOutputSet_MasterLine_UpperLineMissing.addData((byte)'C');
                        dataOutputSet_MasterLine_LowerLineMissing.addData(ESC);
                        dataOutputSet_MasterLine_LowerLineMissing.addData(pipe);
                        dataOutputSet_MasterLine_LowerLineMissing.addData((byte)'4');
                        dataOutputSet_MasterLine_LowerLineMissing.addData((byte)'C');
                        dataOutputSet_LowerLine.addData(ESC);
                        dataOutputSet_LowerLine.addData(pipe);
                        dataOutputSet_LowerLine.addData((byte)'4');
                        dataOutputSet_LowerLine.addData((byte)'C');
                        // ESC|4C also doubles the height, so it raises the feed multiplier the
                        // same way.
                        if(maxCharHeightEncountered < 2) {maxCharHeightEncountered = 2;}
                        state = initialState;
                        break;
                    }
                    else {
                        parameter = parameter + '4';
                        doNotIncrement = true;
                        state = parameterState;
                    }
                    break;
                }
                case(parameterState):
                {
                    // Further digits extend the parameter. Example: after ESC|5, the bytes '0' and
                    // 'P' give the partial-cut escape ESC|50P.
                    if(curChar >= 48 && curChar <= 57) {
                        parameter = parameter + ((char)curChar);
                        state = parameterState;
                    }
                    else if(curChar == 'P') {
                        // ESC|nP goes to the three line-ending buffers without feeding the other
                        // rows or resetting the height.
                        dataOutputSet_LowerLine.addData(ESC);
                        dataOutputSet_LowerLine.addData(pipe);
                        dataOutputSet_LowerLine.addData(parameter);
                        dataOutputSet_LowerLine.addData((byte)'P');
                        dataOutputSet_MasterLine.addData(ESC);
                        dataOutputSet_MasterLine.addData(pipe);
                        dataOutputSet_MasterLine.addData(parameter);
                        dataOutputSet_MasterLine.addData((byte)'P');
                        dataOutputSet_MasterLine_LowerLineMissing.addData(ESC);
                        dataOutputSet_MasterLine_LowerLineMissing.addData(pipe);
                        dataOutputSet_MasterLine_LowerLineMissing.addData(parameter);
                        dataOutputSet_MasterLine_LowerLineMissing.addData((byte)'P');
                        state = initialState;
                    }
                    else if(curChar == 's') {
                        state = afterSParamState;
                        break;
                    }
                    else if(curChar == 'f') {
                        state = afterFParamState;
                        break;
                    }
                    else if(curChar == 'B') {
                        // ESC|nB, a stored bitmap, is handled like a line end.
                        if(thaiCharRowRequiresFeeding) {
                            dataOutputSet_UpperLine.
                                    mergeDataOutputSet(deviceClass.
                                            recFeedUnitsCommand(16 * maxCharHeightEncountered));
                            dataOutputSet_UpperLine.addData(CRNL);
                            dataOutputSet_CenterLine.
                                    mergeDataOutputSet(deviceClass.
                                            recFeedUnitsCommand(24 * maxCharHeightEncountered));
                            dataOutputSet_CenterLine.addData(CRNL);
                            dataOutputSet_MasterLine_UpperLineMissing.
                                    mergeDataOutputSet(deviceClass.
                                            recFeedUnitsCommand(24 * maxCharHeightEncountered));
                            dataOutputSet_MasterLine_UpperLineMissing.addData(CRNL);
                        }
                        dataOutputSet_LowerLine.addData(ESC);
                        dataOutputSet_LowerLine.addData(pipe);
                        dataOutputSet_LowerLine.addData(parameter);
                        dataOutputSet_LowerLine.addData((byte)'B');
                        dataOutputSet_MasterLine.addData(ESC);
                        dataOutputSet_MasterLine.addData(pipe);
                        dataOutputSet_MasterLine.addData(parameter);
                        dataOutputSet_MasterLine.addData((byte)'B');
                        dataOutputSet_MasterLine_LowerLineMissing.addData(ESC);
                        dataOutputSet_MasterLine_LowerLineMissing.addData(pipe);
                        dataOutputSet_MasterLine_LowerLineMissing.addData(parameter);
                        dataOutputSet_MasterLine_LowerLineMissing.addData((byte)'B');
                        maxCharHeightEncountered = 1;
                        thaiCharRowRequiresFeeding = false;
                        state = initialState;
                        break;
                    }
                    else if(curChar == 'r') {
                        state = afterRParamState;
                        break;
                    }
                    else if(curChar == 'u') {
                        state = afterUParamState;
                        break;
                    }
                    else if(curChar == 'l') {
                        state = afterLParamState;
                        break;
                    }
                    else if(curChar == 'h') {
                        state = afterHState;
                        break;
                    }
                    else if(curChar == 'v') {
                        state = afterVState;
                        break;
                    }
                    else if(curChar == ESC) {
                        // A new ESC writes ESC| and the digits to the line-ending buffers and
                        // restarts escape parsing.
                        dataOutputSet_LowerLine.addData(ESC);
                        dataOutputSet_LowerLine.addData(pipe);
                        dataOutputSet_LowerLine.addData(parameter);
                        dataOutputSet_MasterLine.addData(ESC);
                        dataOutputSet_MasterLine.addData(pipe);
                        dataOutputSet_MasterLine.addData(parameter);
                        dataOutputSet_MasterLine_LowerLineMissing.addData(ESC);
                        dataOutputSet_MasterLine_LowerLineMissing.addData(pipe);
                        dataOutputSet_MasterLine_LowerLineMissing.addData(parameter);
                        state = escapeState1;
                        break;
                    }
                    else {
                        dataOutputSet_LowerLine.addData(ESC);
                        dataOutputSet_LowerLine.addData(pipe);
                        dataOutputSet_LowerLine.addData(parameter);
                        dataOutputSet_LowerLine.addData(curChar);
                        dataOutputSet_MasterLine.addData(ESC);
                        dataOutputSet_MasterLine.addData(pipe);
                        dataOutputSet_MasterLine.addData(parameter);
                        dataOutputSet_MasterLine.addData(curChar);
                        dataOutputSet_MasterLine_LowerLineMissing.addData(ESC);
                        dataOutputSet_MasterLine_LowerLineMissing.addData(pipe);
                        dataOutputSet_MasterLine_LowerLineMissing.addData(parameter);
                        dataOutputSet_MasterLine_LowerLineMissing.addData(curChar);
                        state = initialState;
                    }
                    break;
                }
                case(afterSParamState):
                {
                    // ESC|nsP is handled like a line end. Here the upper-missing buffer is fed 12
                    // units per height step, not 24.
                    if(curChar == 'P') {
                        if(thaiCharRowRequiresFeeding) {
                            dataOutputSet_UpperLine.
                                    mergeDataOutputSet(deviceClass.
                                            recFeedUnitsCommand(16 * maxCharHeightEncountered));
                            dataOutputSet_UpperLine.addData(CRNL);
                            dataOutputSet_CenterLine.
                                    mergeDataOutputSet(deviceClass.
                                            recFeedUnitsCommand(24 * maxCharHeightEncountered));
                            dataOutputSet_CenterLine.addData(CRNL);
                            dataOutputSet_MasterLine_UpperLineMissing.
                                    mergeDataOutputSet(deviceClass.
                                            recFeedUnitsCommand(12 * maxCharHeightEncountered));
                            dataOutputSet_MasterLine_UpperLineMissing.addData(CRNL);
                        }
                        dataOutputSet_LowerLine.addData(ESC);
                        dataOutputSet_LowerLine.addData(pipe);
                        dataOutputSet_LowerLine.addData(parameter);
                        dataOutputSet_LowerLine.addData((byte)'s');
                        dataOutputSet_LowerLine.addData((byte)'P');
                        dataOutputSet_MasterLine.addData(ESC);
                        dataOutputSet_MasterLine.addData(pipe);
                        dataOutputSet_MasterLine.addData(parameter);
                        dataOutputSet_MasterLine.addData((byte)'s');
                        dataOutputSet_MasterLine.addData((byte)'P');
                        dataOutputSet_MasterLine_LowerLineMissing.addData(ESC);
                        dataOutputSet_MasterLine_LowerLineMissing.addData(pipe);
                        dataOutputSet_MasterLine_LowerLineMissing.addData(parameter);
                        dataOutputSet_MasterLine_LowerLineMissing.addData((byte)'s');
                        dataOutputSet_MasterLine_LowerLineMissing.addData((byte)'P');
                        maxCharHeightEncountered = 1;
                        thaiCharRowRequiresFeeding = false;
                        state = initialState;
                    }
                    else if(curChar == 'C') {	//The command goes into every row
                        dataOutputSet_UpperLine.addData(ESC);
                        dataOutputSet_UpperLine.addData(pipe);
                        dataOutputSet_UpperLine.addData(parameter);
                        dataOutputSet_UpperLine.addData((byte)'s');
                        dataOutputSet_UpperLine.addData((byte)'C');

                        dataOutputSet_CenterLine.addData(ESC);
                        dataOutputSet_CenterLine.addData(pipe);
                        dataOutputSet_CenterLine.addData(parameter.getBytes());
                        dataOutputSet_CenterLine.addData((byte)'s');
                        dataOutputSet_CenterLine.addData((byte)'C');

                        dataOutputSet_MasterLine.addData(ESC);
                        dataOutputSet_MasterLine.addData(pipe);
                        dataOutputSet_MasterLine.addData(parameter.getBytes());
                        dataOutputSet_MasterLine.addData((byte)'s');
                        dataOutputSet_MasterLine.addData((byte)'C');

                        dataOutputSet_MasterLine_UpperLineMissing.addData(ESC);
                        dataOutputSet_MasterLine_UpperLineMissing.addData(pipe);
                        dataOutputSet_MasterLine_UpperLineMissing.addData(parameter.getBytes());
                        dataOutputSet_MasterLine_UpperLineMissing.addData((byte)'s');
                        dataOutputSet_MasterLine_UpperLineMissing.addData((byte)'C');
                        dataOutputSet_MasterLine_LowerLineMissing.addData(ESC);
                        dataOutputSet_MasterLine_LowerLineMissing.addData(pipe);
                        dataOutputSet_MasterLine_LowerLineMissing.addData(parameter.getBytes());
                        dataOutputSet_MasterLine_LowerLineMissing.addData((byte)'s');
                        dataOutputSet_MasterLine_LowerLineMissing.addData((byte)'C');

                        dataOutputSet_LowerLine.addData(ESC);
                        dataOutputSet_LowerLine.addData(pipe);
                        dataOutputSet_LowerLine.addData(parameter.getBytes());
                        dataOutputSet_LowerLine.addData((byte)'s');
                        dataOutputSet_LowerLine.addData((byte)'C');

                        state = initialState;
                        break;
                    }
                    else if(curChar == ESC) {
                    	byte[] temp1 = new byte[2];
                    	temp1[0] = ESC; temp1[1] = pipe;
                        dataOutputSet_LowerLine.addData(ESC);
                        dataOutputSet_LowerLine.addData(pipe);
                        dataOutputSet_LowerLine.addData(parameter);
                        dataOutputSet_LowerLine.addData((byte)'s');
                        dataOutputSet_MasterLine.addData(ESC);
                        dataOutputSet_MasterLine.addData(pipe);
                        dataOutputSet_MasterLine.addData(parameter);
                        dataOutputSet_MasterLine.addData((byte)'s');
                        dataOutputSet_MasterLine_LowerLineMissing.addData(ESC);
                        dataOutputSet_MasterLine_LowerLineMissing.addData(pipe);
                        dataOutputSet_MasterLine_LowerLineMissing.addData(parameter);
                        dataOutputSet_MasterLine_LowerLineMissing.addData((byte)'s');
                        state = escapeState1;
                        break;
                    }
                    else {
                    	temp = new byte[2];
                    	temp[0] = ESC; temp[1] = pipe;
                        dataOutputSet_LowerLine.addData(ESC);
                        dataOutputSet_LowerLine.addData(pipe);
                        dataOutputSet_LowerLine.addData(parameter);
                        dataOutputSet_LowerLine.addData(curChar);
                        dataOutputSet_MasterLine.addData(ESC);
                        dataOutputSet_MasterLine.addData(pipe);
                        dataOutputSet_MasterLine.addData(parameter);
                        dataOutputSet_MasterLine.addData(curChar);
                        dataOutputSet_MasterLine_LowerLineMissing.addData(ESC);
                        dataOutputSet_MasterLine_LowerLineMissing
                        .addData(pipe);
                        dataOutputSet_MasterLine_LowerLineMissing.
                            addData(parameter);
                        dataOutputSet_MasterLine_LowerLineMissing.
                            addData(curChar);
                        state = initialState;
                    }
                    break;
                }
                case(afterFParamState):
                {
                    // ESC|nfP is handled like a line end.
                    if(curChar == 'P') {
                        if(thaiCharRowRequiresFeeding) {
                            dataOutputSet_UpperLine.
                                    mergeDataOutputSet(deviceClass.
                                            recFeedUnitsCommand(16 * maxCharHeightEncountered));
                            dataOutputSet_UpperLine.addData(CRNL);
                            dataOutputSet_CenterLine.
                                    mergeDataOutputSet(deviceClass.
                                            recFeedUnitsCommand(24 * maxCharHeightEncountered));
                            dataOutputSet_CenterLine.addData(CRNL);
                            dataOutputSet_MasterLine_UpperLineMissing.
                                    mergeDataOutputSet(deviceClass.
                                            recFeedUnitsCommand(24 * maxCharHeightEncountered));
                            dataOutputSet_MasterLine_UpperLineMissing.addData(CRNL);
                        }
                        dataOutputSet_LowerLine.addData(ESC);
                        dataOutputSet_LowerLine.addData(pipe);
                        dataOutputSet_LowerLine.addData(parameter);
                        dataOutputSet_LowerLine.addData((byte)'f');
                        dataOutputSet_LowerLine.addData((byte)'P');
                        dataOutputSet_MasterLine.addData(ESC);
                        dataOutputSet_MasterLine.addData(pipe);
                        dataOutputSet_MasterLine.addData(parameter);
                        dataOutputSet_MasterLine.addData((byte)'f');
                        dataOutputSet_MasterLine.addData((byte)'P');
                        dataOutputSet_MasterLine_LowerLineMissing.addData(ESC);
                        dataOutputSet_MasterLine_LowerLineMissing.addData(pipe);
                        dataOutputSet_MasterLine_LowerLineMissing.addData(parameter);
                        dataOutputSet_MasterLine_LowerLineMissing.addData((byte)'f');
                        dataOutputSet_MasterLine_LowerLineMissing.addData((byte)'P');
                        maxCharHeightEncountered = 1;
                        thaiCharRowRequiresFeeding = false;
                        state = initialState;
                    }
                    else if(curChar == 'T') {
                        // ESC|nfT, a typeface change, goes to all six buffers.
                        dataOutputSet_UpperLine.addData(ESC);
                        dataOutputSet_UpperLine.addData(pipe);
                        dataOutputSet_UpperLine.addData(parameter);
                        dataOutputSet_UpperLine.addData((byte)'f');
                        dataOutputSet_UpperLine.addData((byte)'T');

                        dataOutputSet_CenterLine.addData(ESC);
                        dataOutputSet_CenterLine.addData(pipe);
                        dataOutputSet_CenterLine.addData(parameter);
                        dataOutputSet_CenterLine.addData((byte)'f');
                        dataOutputSet_CenterLine.addData((byte)'T');

                        dataOutputSet_MasterLine.addData(ESC);
                        dataOutputSet_MasterLine.addData(pipe);
                        dataOutputSet_MasterLine.addData(parameter);
                        dataOutputSet_MasterLine.addData((byte)'f');
                        dataOutputSet_MasterLine.addData((byte)'T');

                        dataOutputSet_MasterLine_UpperLineMissing.addData(ESC);
                        dataOutputSet_MasterLine_UpperLineMissing.addData(pipe);
                        dataOutputSet_MasterLine_UpperLineMissing.addData(parameter);
                        dataOutputSet_MasterLine_UpperLineMissing.addData((byte)'f');
                        dataOutputSet_MasterLine_UpperLineMissing.addData((byte)'T');
                        dataOutputSet_MasterLine_LowerLineMissing.addData(ESC);
                        dataOutputSet_MasterLine_LowerLineMissing.addData(pipe);
                        dataOutputSet_MasterLine_LowerLineMissing.addData(parameter);
                        dataOutputSet_MasterLine_LowerLineMissing.addData((byte)'f');
                        dataOutputSet_MasterLine_LowerLineMissing.addData((byte)'T');

                        dataOutputSet_LowerLine.addData(ESC);
                        dataOutputSet_LowerLine.addData(pipe);
                        dataOutputSet_LowerLine.addData(parameter);
                        dataOutputSet_LowerLine.addData((byte)'f');
                        dataOutputSet_LowerLine.addData((byte)'T');

                        state = initialState;
                    }
                    else if(curChar == ESC) {
                        dataOutputSet_LowerLine.addData(ESC);
                        dataOutputSet_LowerLine.addData(pipe);
                        dataOutputSet_LowerLine.addData(parameter);
                        dataOutputSet_LowerLine.addData((byte)'f');
                        dataOutputSet_MasterLine.addData(ESC);
                        dataOutputSet_MasterLine.addData(pipe);
                        dataOutputSet_MasterLine.addData(parameter);
                        dataOutputSet_MasterLine.addData((byte)'f');
                        dataOutputSet_MasterLine_LowerLineMissing.addData(ESC);
                        dataOutputSet_MasterLine_LowerLineMissing.addData(pipe);
                        dataOutputSet_MasterLine_LowerLineMissing.addData(parameter);
                        dataOutputSet_MasterLine_LowerLineMissing.addData((byte)'f');
                        state = escapeState1;
                        break;
                    }
                    else {
                        dataOutputSet_LowerLine.addData(ESC);
                        dataOutputSet_LowerLine.addData(pipe);
                        dataOutputSet_LowerLine.addData(parameter);
                        dataOutputSet_LowerLine.addData((byte)'f');
                        dataOutputSet_LowerLine.addData(curChar);
                        dataOutputSet_MasterLine.addData(ESC);
                        dataOutputSet_MasterLine.addData(pipe);
                        dataOutputSet_MasterLine.addData(parameter);
                        dataOutputSet_MasterLine.addData((byte)'f');
                        dataOutputSet_MasterLine.addData(curChar);
                        dataOutputSet_MasterLine_LowerLineMissing.addData(ESC);
                        dataOutputSet_MasterLine_LowerLineMissing
                        .addData(pipe);
                        dataOutputSet_MasterLine_LowerLineMissing
                        .addData(parameter);
                        dataOutputSet_MasterLine_LowerLineMissing
                        .addData((byte)'f');
                        dataOutputSet_MasterLine_LowerLineMissing
                        .addData(curChar);
                        state = initialState;
                    }
                    break;
                }
                case(afterRParamState):
                {
                    // ESC|nrF is handled like a line end.
                    if(curChar == 'F') {
                        if(thaiCharRowRequiresFeeding) {
                            dataOutputSet_UpperLine.
                                    mergeDataOutputSet(deviceClass.
                                            recFeedUnitsCommand(16 * maxCharHeightEncountered));
                            dataOutputSet_UpperLine.addData(CRNL);
                            dataOutputSet_CenterLine.
                                    mergeDataOutputSet(deviceClass.
                                            recFeedUnitsCommand(24 * maxCharHeightEncountered));
                            dataOutputSet_CenterLine.addData(CRNL);
                            dataOutputSet_MasterLine_UpperLineMissing.
                                    mergeDataOutputSet(deviceClass.
                                            recFeedUnitsCommand(24 * maxCharHeightEncountered));
                            dataOutputSet_MasterLine_UpperLineMissing.addData(CRNL);
                        }
                        dataOutputSet_LowerLine.addData(ESC);
                        dataOutputSet_LowerLine.addData(pipe);
                        dataOutputSet_LowerLine.addData(parameter);
                        dataOutputSet_LowerLine.addData((byte)'r');
                        dataOutputSet_LowerLine.addData((byte)'F');
                        dataOutputSet_MasterLine.addData(ESC);
                        dataOutputSet_MasterLine.addData(pipe);
                        dataOutputSet_MasterLine.addData(parameter);
                        dataOutputSet_MasterLine.addData((byte)'r');
                        dataOutputSet_MasterLine.addData((byte)'F');
                        dataOutputSet_MasterLine_LowerLineMissing.addData(ESC);
                        dataOutputSet_MasterLine_LowerLineMissing.addData(pipe);
                        dataOutputSet_MasterLine_LowerLineMissing.addData(parameter);
                        dataOutputSet_MasterLine_LowerLineMissing.addData((byte)'r');
                        dataOutputSet_MasterLine_LowerLineMissing.addData((byte)'F');
                        maxCharHeightEncountered = 1;
                        thaiCharRowRequiresFeeding = false;
                        state = initialState;
                    }
                    else if(curChar == ESC) {
                        dataOutputSet_LowerLine.addData(ESC);
                        dataOutputSet_LowerLine.addData(pipe);
                        dataOutputSet_LowerLine.addData(parameter);
                        dataOutputSet_LowerLine.addData((byte)'r');
                        dataOutputSet_MasterLine.addData(ESC);
                        dataOutputSet_MasterLine.addData(pipe);
                        dataOutputSet_MasterLine.addData(parameter);
                        dataOutputSet_MasterLine.addData((byte)'r');
                        dataOutputSet_MasterLine_LowerLineMissing.addData(ESC);
                        dataOutputSet_MasterLine_LowerLineMissing.addData(pipe);
                        dataOutputSet_MasterLine_LowerLineMissing.addData(parameter);
                        dataOutputSet_MasterLine_LowerLineMissing.addData((byte)'r');
                        state = escapeState1;
                        break;
                    }
                    else {
						temp = new byte[2];
                    	temp[0] = ESC; temp[1] = pipe;
                        dataOutputSet_LowerLine.addData(ESC);
                        dataOutputSet_LowerLine.addData(pipe);
                        dataOutputSet_LowerLine.addData(parameter);
                        dataOutputSet_LowerLine.addData((byte)'r');
                        dataOutputSet_LowerLine.addData(curChar);
                        dataOutputSet_MasterLine.addData(ESC);
                        dataOutputSet_MasterLine.addData(pipe);
                        dataOutputSet_MasterLine.addData(parameter);
                        dataOutputSet_MasterLine.addData((byte)'r');
                        dataOutputSet_MasterLine.addData(curChar);


                        dataOutputSet_MasterLine_LowerLineMissing.addData(ESC);
                        dataOutputSet_MasterLine_LowerLineMissing.addData(pipe);
                        dataOutputSet_MasterLine_LowerLineMissing.addData(parameter);
                        dataOutputSet_MasterLine_LowerLineMissing.addData((byte)'r');
                        dataOutputSet_MasterLine_LowerLineMissing.addData(curChar);
                        state = initialState;
                    }
                    break;
                }
                case(afterLParamState):
                {
                    // ESC|nlF is handled like a line end. The digits are written only when they
                    // parse as an int, so a plain ESC|lF is passed on without a number. Example:
                    // ESC|3lF is written as ESC|3lF.
                    if(curChar == 'F') {
                        if(thaiCharRowRequiresFeeding) {
                            dataOutputSet_UpperLine.
                                    mergeDataOutputSet(deviceClass.
                                            recFeedUnitsCommand(16 * maxCharHeightEncountered));
                            dataOutputSet_UpperLine.addData(CRNL);
                            dataOutputSet_CenterLine.
                                    mergeDataOutputSet(deviceClass.
                                            recFeedUnitsCommand(24 * maxCharHeightEncountered));
                            dataOutputSet_CenterLine.addData(CRNL);
                            dataOutputSet_MasterLine_UpperLineMissing.
                                    mergeDataOutputSet(deviceClass.
                                            recFeedUnitsCommand(24 * maxCharHeightEncountered));
                            dataOutputSet_MasterLine_UpperLineMissing.addData(CRNL);
                        }

                        dataOutputSet_LowerLine.addData(ESC);
                        dataOutputSet_LowerLine.addData(pipe);
                        try {
                        	Integer.parseInt(parameter);
                        	dataOutputSet_LowerLine.addData(parameter);
                        }
                        catch(NumberFormatException nfe){}
                        dataOutputSet_LowerLine.addData((byte)'l');
                        dataOutputSet_LowerLine.addData((byte)'F');

                        dataOutputSet_MasterLine.addData(ESC);
                        dataOutputSet_MasterLine.addData(pipe);
                        try {
                        	Integer.parseInt(parameter);
                        	dataOutputSet_MasterLine.addData(parameter);
                        }
                        catch(NumberFormatException nfe){}
                        dataOutputSet_MasterLine.addData((byte)'l');
                        dataOutputSet_MasterLine.addData((byte)'F');

                        dataOutputSet_MasterLine_LowerLineMissing.addData(ESC);
                        dataOutputSet_MasterLine_LowerLineMissing.addData(pipe);
                        try {
                        	Integer.parseInt(parameter);
                        	dataOutputSet_MasterLine_LowerLineMissing.addData(parameter);
                        }
                        catch(NumberFormatException nfe){}
                        dataOutputSet_MasterLine_LowerLineMissing.addData((byte)'l');
                        dataOutputSet_MasterLine_LowerLineMissing.addData((byte)'F');

                        maxCharHeightEncountered = 1;
                        thaiCharRowRequiresFeeding = false;
                        state = initialState;
                    }
                    else if(curChar == ESC) {
                        dataOutputSet_LowerLine.addData(ESC);
                        dataOutputSet_LowerLine.addData(pipe);
                        dataOutputSet_LowerLine.addData(parameter);
                        dataOutputSet_LowerLine.addData((byte)'l');
                        dataOutputSet_MasterLine.addData(ESC);
                        dataOutputSet_MasterLine.addData(pipe);
                        dataOutputSet_MasterLine.addData(parameter);
                        dataOutputSet_MasterLine.addData((byte)'l');
                        dataOutputSet_MasterLine_LowerLineMissing.addData(ESC);
                        dataOutputSet_MasterLine_LowerLineMissing.addData(pipe);
                        dataOutputSet_MasterLine_LowerLineMissing.addData(parameter);
                        dataOutputSet_MasterLine_LowerLineMissing.addData((byte)'l');
                        state = escapeState1;
                        break;
                    }
                    else {
                        dataOutputSet_LowerLine.addData(ESC);
                        dataOutputSet_LowerLine.addData(pipe);
                        dataOutputSet_LowerLine.addData(parameter);
                        dataOutputSet_LowerLine.addData((byte)'l');
                        dataOutputSet_LowerLine.addData(curChar);
                        dataOutputSet_MasterLine.addData(ESC);
                        dataOutputSet_MasterLine.addData(pipe);
                        dataOutputSet_MasterLine.addData(parameter);
                        dataOutputSet_MasterLine.addData((byte)'l');
                        dataOutputSet_MasterLine.addData(curChar);
                        dataOutputSet_MasterLine_LowerLineMissing.addData(ESC);
                        dataOutputSet_MasterLine_LowerLineMissing.addData(pipe);
                        dataOutputSet_MasterLine_LowerLineMissing.addData(parameter);
                        dataOutputSet_MasterLine_LowerLineMissing.addData((byte)'l');
                        dataOutputSet_MasterLine_LowerLineMissing.addData(curChar);
                        state = initialState;
                    }
                    break;
                }
                case(afterUParamState):
                {
                    // ESC|nuF is handled like a line end, with the same parse test for the digits
                    // as ESC|nlF.
                    if(curChar == 'F') {
                        if(thaiCharRowRequiresFeeding) {
                            dataOutputSet_UpperLine.
                                    mergeDataOutputSet(deviceClass.
                                            recFeedUnitsCommand(16 * maxCharHeightEncountered));
                            dataOutputSet_UpperLine.addData(CRNL);
                            dataOutputSet_CenterLine.
                                    mergeDataOutputSet(deviceClass.
                                            recFeedUnitsCommand(24 * maxCharHeightEncountered));
                            dataOutputSet_CenterLine.addData(CRNL);
                            dataOutputSet_MasterLine_UpperLineMissing.
                                    mergeDataOutputSet(deviceClass.
                                            recFeedUnitsCommand(24 * maxCharHeightEncountered));
                            dataOutputSet_MasterLine_UpperLineMissing.addData(CRNL);
                        }
                        dataOutputSet_LowerLine.addData(ESC);
                        dataOutputSet_LowerLine.addData(pipe);
                        try {
                        	Integer.parseInt(parameter);
                        	dataOutputSet_LowerLine.addData(parameter);
                        }
                        catch(NumberFormatException nfe){}
                        dataOutputSet_LowerLine.addData((byte)'u');
                        dataOutputSet_LowerLine.addData((byte)'F');

                        dataOutputSet_MasterLine.addData(ESC);
                        dataOutputSet_MasterLine.addData(pipe);
                        try {
                        	Integer.parseInt(parameter);
                        	dataOutputSet_MasterLine.addData(parameter);
                        }
                        catch(NumberFormatException nfe){}
                        dataOutputSet_MasterLine.addData((byte)'u');
                        dataOutputSet_MasterLine.addData((byte)'F');

                        dataOutputSet_MasterLine_LowerLineMissing.addData(ESC);
                        dataOutputSet_MasterLine_LowerLineMissing.addData(pipe);
                        try {
                        	Integer.parseInt(parameter);
                        	dataOutputSet_MasterLine_LowerLineMissing.addData(parameter);
                        }
                        catch(NumberFormatException nfe){}
                        dataOutputSet_MasterLine_LowerLineMissing.addData((byte)'u');
                        dataOutputSet_MasterLine_LowerLineMissing.addData((byte)'F');

                        maxCharHeightEncountered = 1;
                        thaiCharRowRequiresFeeding = false;
                        state = initialState;
                    }
                    else if(curChar == 'C') {

                        // ESC|nuC, underline, goes to the main row and the three single-row
                        // buffers but not to the upper or lower mark rows.
                        dataOutputSet_CenterLine.addData(ESC);
                        dataOutputSet_CenterLine.addData(pipe);
                        try {
                        	Integer.parseInt(parameter);
                        	dataOutputSet_CenterLine.addData(parameter);
                        }
                        catch(NumberFormatException nfe){}
                        dataOutputSet_CenterLine.addData((byte)'u');
                        dataOutputSet_CenterLine.addData((byte)'C');

                        dataOutputSet_MasterLine.addData(ESC);
                        dataOutputSet_MasterLine.addData(pipe);
                        try {
                        	Integer.parseInt(parameter);
                        	dataOutputSet_MasterLine.addData(parameter);
                        }
                        catch(NumberFormatException nfe){}
                        dataOutputSet_MasterLine.addData((byte)'u');
                        dataOutputSet_MasterLine.addData((byte)'C');

                        dataOutputSet_MasterLine_UpperLineMissing.addData(ESC);
                        dataOutputSet_MasterLine_UpperLineMissing.addData(pipe);
                        try {
                        	Integer.parseInt(parameter);
                        	dataOutputSet_MasterLine_UpperLineMissing.addData(parameter);
                        }
                        catch(NumberFormatException nfe){}
                        dataOutputSet_MasterLine_UpperLineMissing.addData((byte)'u');
                        dataOutputSet_MasterLine_UpperLineMissing.addData((byte)'C');

                        dataOutputSet_MasterLine_LowerLineMissing.addData(ESC);
                        dataOutputSet_MasterLine_LowerLineMissing.addData(pipe);
                        try {
                        	Integer.parseInt(parameter);
                        	dataOutputSet_MasterLine_LowerLineMissing.addData(parameter);
                        }
                        catch(NumberFormatException nfe){}
                        dataOutputSet_MasterLine_LowerLineMissing.addData((byte)'u');
                        dataOutputSet_MasterLine_LowerLineMissing.addData((byte)'C');

                        state = initialState;
                    }
                    else if(curChar == ESC) {
                        dataOutputSet_LowerLine.addData(ESC);
                        dataOutputSet_LowerLine.addData(pipe);
                        dataOutputSet_LowerLine.addData(parameter);
                        dataOutputSet_LowerLine.addData((byte)'u');
                        dataOutputSet_MasterLine.addData(ESC);
                        dataOutputSet_MasterLine.addData(pipe);
                        dataOutputSet_MasterLine.addData(parameter);
                        dataOutputSet_MasterLine.addData((byte)'u');
                        dataOutputSet_MasterLine_LowerLineMissing.addData(ESC);
                        dataOutputSet_MasterLine_LowerLineMissing.addData(pipe);
                        dataOutputSet_MasterLine_LowerLineMissing.addData(parameter);
                        dataOutputSet_MasterLine_LowerLineMissing.addData((byte)'u');
                        state = escapeState1;
                        break;
                    }
                    else {
                        dataOutputSet_LowerLine.addData(ESC);
                        dataOutputSet_LowerLine.addData(pipe);
                        dataOutputSet_LowerLine.addData(parameter);
                        dataOutputSet_LowerLine.addData((byte)'u');
                        dataOutputSet_LowerLine.addData(curChar);
                        dataOutputSet_MasterLine.addData(ESC);
                        dataOutputSet_MasterLine.addData(pipe);
                        dataOutputSet_MasterLine.addData(parameter);
                        dataOutputSet_MasterLine.addData((byte)'u');
                        dataOutputSet_MasterLine.addData(curChar);
                        dataOutputSet_MasterLine_LowerLineMissing
                        .addData(ESC);
                        dataOutputSet_MasterLine_LowerLineMissing
                        .addData(pipe);
                        dataOutputSet_MasterLine_LowerLineMissing
                        .addData(parameter);
                        dataOutputSet_MasterLine_LowerLineMissing
                        .addData((byte)'u');
                        dataOutputSet_MasterLine_LowerLineMissing
                        .addData(curChar);
                        state = initialState;
                    }
                    break;
                }
                case(afterHState):
                {
                    if(curChar == 'C') {

                        // ESC|nhC, a width change, goes to all six buffers.
                        dataOutputSet_UpperLine.addData(ESC);
                        dataOutputSet_UpperLine.addData(pipe);
                        dataOutputSet_UpperLine.addData(parameter);
                        dataOutputSet_UpperLine.addData((byte)'h');
                        dataOutputSet_UpperLine.addData((byte)'C');

                        dataOutputSet_CenterLine.addData(ESC);
                        dataOutputSet_CenterLine.addData(pipe);
                        dataOutputSet_CenterLine.addData(parameter);
                        dataOutputSet_CenterLine.addData((byte)'h');
                        dataOutputSet_CenterLine.addData((byte)'C');

                        dataOutputSet_MasterLine.addData(ESC);
                        dataOutputSet_MasterLine.addData(pipe);
                        dataOutputSet_MasterLine.addData(parameter);
                        dataOutputSet_MasterLine.addData((byte)'h');
                        dataOutputSet_MasterLine.addData((byte)'C');

                        dataOutputSet_MasterLine_UpperLineMissing.addData(ESC);
                        dataOutputSet_MasterLine_UpperLineMissing.addData(pipe);
                        dataOutputSet_MasterLine_UpperLineMissing.addData(parameter);
                        dataOutputSet_MasterLine_UpperLineMissing.addData((byte)'h');
                        dataOutputSet_MasterLine_UpperLineMissing.addData((byte)'C');

                        dataOutputSet_MasterLine_LowerLineMissing.addData(ESC);
                        dataOutputSet_MasterLine_LowerLineMissing.addData(pipe);
                        dataOutputSet_MasterLine_LowerLineMissing.addData(parameter);
                        dataOutputSet_MasterLine_LowerLineMissing.addData((byte)'h');
                        dataOutputSet_MasterLine_LowerLineMissing.addData((byte)'C');

                        dataOutputSet_LowerLine.addData(ESC);
                        dataOutputSet_LowerLine.addData(pipe);
                        dataOutputSet_LowerLine.addData(parameter);
                        dataOutputSet_LowerLine.addData((byte)'h');
                        dataOutputSet_LowerLine.addData((byte)'C');

                        state = initialState;
                    }
                    else if(curChar == ESC) {
                        dataOutputSet_LowerLine.addData(ESC);
                        dataOutputSet_LowerLine.addData(pipe);
                        dataOutputSet_LowerLine.addData(parameter);
                        dataOutputSet_LowerLine.addData((byte)'h');
                        dataOutputSet_MasterLine.addData(ESC);
                        dataOutputSet_MasterLine.addData(pipe);
                        dataOutputSet_MasterLine.addData(parameter);
                        dataOutputSet_MasterLine.addData((byte)'h');
                        dataOutputSet_MasterLine_LowerLineMissing.addData(ESC);
                        dataOutputSet_MasterLine_LowerLineMissing.addData(pipe);
                        dataOutputSet_MasterLine_LowerLineMissing.addData(parameter);
                        dataOutputSet_MasterLine_LowerLineMissing.addData((byte)'h');
                        state = escapeState1;
                    }
                    else {
                        dataOutputSet_LowerLine.addData(ESC);
                        dataOutputSet_LowerLine.addData(pipe);
                        dataOutputSet_LowerLine.addData(parameter);
                        dataOutputSet_LowerLine.addData((byte)'h');
                        dataOutputSet_LowerLine.addData(curChar);
                        dataOutputSet_MasterLine.addData(ESC);
                        dataOutputSet_MasterLine.addData(pipe);
                        dataOutputSet_MasterLine.addData(parameter);
                        dataOutputSet_MasterLine.addData((byte)'h');
                        dataOutputSet_MasterLine.addData(curChar);
                        dataOutputSet_MasterLine_LowerLineMissing.addData(ESC);
                        dataOutputSet_MasterLine_LowerLineMissing.addData(pipe);
                        dataOutputSet_MasterLine_LowerLineMissing.addData(parameter);
                        dataOutputSet_MasterLine_LowerLineMissing.addData((byte)'h');
                        dataOutputSet_MasterLine_LowerLineMissing.addData(curChar);
                        state = initialState;
                    }
                    break;
                }
                case(afterVState):
                {
                    if(curChar == 'C') {

                        // ESC|nvC goes to all six buffers and sets the feed height to n.
                        dataOutputSet_UpperLine.addData(ESC);
                        dataOutputSet_UpperLine.addData(pipe);
                        dataOutputSet_UpperLine.addData(parameter);
                        dataOutputSet_UpperLine.addData((byte)'v');
                        dataOutputSet_UpperLine.addData((byte)'C');

                        dataOutputSet_CenterLine.addData(ESC);
                        dataOutputSet_CenterLine.addData(pipe);
                        dataOutputSet_CenterLine.addData(parameter);
                        dataOutputSet_CenterLine.addData((byte)'v');
                        dataOutputSet_CenterLine.addData((byte)'C');

                        dataOutputSet_MasterLine.addData(ESC);
                        dataOutputSet_MasterLine.addData(pipe);
                        dataOutputSet_MasterLine.addData(parameter);
                        dataOutputSet_MasterLine.addData((byte)'v');
                        dataOutputSet_MasterLine.addData((byte)'C');

                        dataOutputSet_MasterLine_UpperLineMissing.addData(ESC);
                        dataOutputSet_MasterLine_UpperLineMissing.addData(pipe);
                        dataOutputSet_MasterLine_UpperLineMissing.addData(parameter);
                        dataOutputSet_MasterLine_UpperLineMissing.addData((byte)'v');
                        dataOutputSet_MasterLine_UpperLineMissing.addData((byte)'C');

                        dataOutputSet_MasterLine_LowerLineMissing.addData(ESC);
                        dataOutputSet_MasterLine_LowerLineMissing.addData(pipe);
                        dataOutputSet_MasterLine_LowerLineMissing.addData(parameter);
                        dataOutputSet_MasterLine_LowerLineMissing.addData((byte)'v');
                        dataOutputSet_MasterLine_LowerLineMissing.addData((byte)'C');

                        dataOutputSet_LowerLine.addData(ESC);
                        dataOutputSet_LowerLine.addData(pipe);
                        dataOutputSet_LowerLine.addData(parameter);
                        dataOutputSet_LowerLine.addData((byte)'v');
                        dataOutputSet_LowerLine.addData((byte)'C');

                        // The parameter holds digits only here. Example: ESC|3vC sets 3, so the
                        // next line end feeds the upper row 48 units, the main row 72 and the
                        // lower row 36.
                        maxCharHeightEncountered = Integer.parseInt(parameter);
                        state = initialState;

                        break;
                    }
                    else if(curChar == ESC) {
                        dataOutputSet_LowerLine.addData(ESC);
                        dataOutputSet_LowerLine.addData(pipe);
                        dataOutputSet_LowerLine.addData(parameter);
                        dataOutputSet_LowerLine.addData((byte)'v');
                        dataOutputSet_MasterLine.addData(ESC);
                        dataOutputSet_MasterLine.addData(pipe);
                        dataOutputSet_MasterLine.addData(parameter);
                        dataOutputSet_MasterLine.addData((byte)'v');
                        dataOutputSet_MasterLine_LowerLineMissing.addData(ESC);
                        dataOutputSet_MasterLine_LowerLineMissing.addData(pipe);
                        dataOutputSet_MasterLine_LowerLineMissing.addData(parameter);
                        dataOutputSet_MasterLine_LowerLineMissing.addData((byte)'v');
                        state = escapeState1;
                        break;
                    }
                    else {
                        dataOutputSet_LowerLine.addData(ESC);
                        dataOutputSet_LowerLine.addData(pipe);
                        dataOutputSet_LowerLine.addData(parameter);
                        dataOutputSet_LowerLine.addData((byte)'v');
                        dataOutputSet_LowerLine.addData(curChar);
                        dataOutputSet_MasterLine.addData(ESC);
                        dataOutputSet_MasterLine.addData(pipe);
                        dataOutputSet_MasterLine.addData(parameter);
                        dataOutputSet_MasterLine.addData((byte)'v');
                        dataOutputSet_MasterLine.addData(curChar);
                        dataOutputSet_MasterLine_LowerLineMissing.addData(ESC);
                        dataOutputSet_MasterLine_LowerLineMissing.addData(pipe);
                        dataOutputSet_MasterLine_LowerLineMissing.addData(parameter);
                        dataOutputSet_MasterLine_LowerLineMissing.addData((byte)'v');
                        dataOutputSet_MasterLine_LowerLineMissing.addData(curChar);
                        state = initialState;
                    }
                    break;
                }
                case(afterRvState):
                {
                    if(curChar == 'C') {
                        // ESC|rvC goes to all six buffers.
                        dataOutputSet_UpperLine.addData(ESC);
                        dataOutputSet_UpperLine.addData(pipe);
                        dataOutputSet_UpperLine.addData((byte)'r');
                        dataOutputSet_UpperLine.addData((byte)'v');
                        dataOutputSet_UpperLine.addData((byte)'C');
                        dataOutputSet_CenterLine.addData(ESC);
                        dataOutputSet_CenterLine.addData(pipe);
                        dataOutputSet_CenterLine.addData((byte)'r');
                        dataOutputSet_CenterLine.addData((byte)'v');
                        dataOutputSet_CenterLine.addData((byte)'C');
                        dataOutputSet_MasterLine.addData(ESC);
                        dataOutputSet_MasterLine.addData(pipe);
                        dataOutputSet_MasterLine.addData((byte)'r');
                        dataOutputSet_MasterLine.addData((byte)'v');
                        dataOutputSet_MasterLine.addData((byte)'C');
                        dataOutputSet_MasterLine_UpperLineMissing.addData(ESC);
                        dataOutputSet_MasterLine_UpperLineMissing.addData(pipe);
                        dataOutputSet_MasterLine_UpperLineMissing.addData((byte)'r');
                        dataOutputSet_MasterLine_UpperLineMissing.addData((byte)'v');
                        dataOutputSet_MasterLine_UpperLineMissing.addData((byte)'C');
                        dataOutputSet_MasterLine_LowerLineMissing.addData(ESC);
                        dataOutputSet_MasterLine_LowerLineMissing.addData(pipe);
                        dataOutputSet_MasterLine_LowerLineMissing.addData((byte)'r');
                        dataOutputSet_MasterLine_LowerLineMissing.addData((byte)'v');
                        dataOutputSet_MasterLine_LowerLineMissing.addData((byte)'C');
                        dataOutputSet_LowerLine.addData(ESC);
                        dataOutputSet_LowerLine.addData(pipe);
                        dataOutputSet_LowerLine.addData((byte)'r');
                        dataOutputSet_LowerLine.addData((byte)'v');
                        dataOutputSet_LowerLine.addData((byte)'C');
                        state = initialState;
                        break;
                    }
                    else if(curChar == ESC) {
                        dataOutputSet_LowerLine.addData(ESC);
                        dataOutputSet_LowerLine.addData(pipe);
                        dataOutputSet_LowerLine.addData((byte)'r');
                        dataOutputSet_LowerLine.addData((byte)'v');
                        dataOutputSet_MasterLine.addData(ESC);
                        dataOutputSet_MasterLine.addData(pipe);
                        dataOutputSet_MasterLine.addData((byte)'r');
                        dataOutputSet_MasterLine.addData((byte)'v');
                        dataOutputSet_MasterLine_LowerLineMissing.addData(ESC);
                        dataOutputSet_MasterLine_LowerLineMissing.addData(pipe);
                        dataOutputSet_MasterLine_LowerLineMissing.addData((byte)'r');
                        dataOutputSet_MasterLine_LowerLineMissing.addData((byte)'v');
                        state = escapeState1;
                        break;
                    }
                    else {
                        dataOutputSet_LowerLine.addData(ESC);
                        dataOutputSet_LowerLine.addData(pipe);
                        dataOutputSet_LowerLine.addData((byte)'r');
                        dataOutputSet_LowerLine.addData((byte)'v');
                        dataOutputSet_LowerLine.addData(curChar);
                        dataOutputSet_MasterLine.addData(ESC);
                        dataOutputSet_MasterLine.addData(pipe);
                        dataOutputSet_MasterLine.addData((byte)'r');
                        dataOutputSet_MasterLine.addData((byte)'v');
                        dataOutputSet_MasterLine.addData(curChar);
                        dataOutputSet_MasterLine_LowerLineMissing.addData(ESC);
                        dataOutputSet_MasterLine_LowerLineMissing.addData(pipe);
                        dataOutputSet_MasterLine_LowerLineMissing.addData((byte)'r');
                        dataOutputSet_MasterLine_LowerLineMissing.addData((byte)'v');
                        dataOutputSet_MasterLine_LowerLineMissing.addData(curChar);
                        state = initialState;
                    }
                    break;
                }
                case(afterFState):
                {
                    // ESC|fP is handled like a line end. The parameter is empty on this path, so
                    // ESC|fP is written without digits.
                    if(curChar == 'P') {
                        if(thaiCharRowRequiresFeeding) {
                            dataOutputSet_UpperLine.
                                    mergeDataOutputSet
                                    (deviceClass.recFeedUnitsCommand
                                            (16 * maxCharHeightEncountered));
                            dataOutputSet_UpperLine.addData(CRNL);
                            dataOutputSet_CenterLine.
                                    mergeDataOutputSet
                                    (deviceClass.recFeedUnitsCommand
                                            (24 * maxCharHeightEncountered));
                            dataOutputSet_CenterLine.addData(CRNL);
                            dataOutputSet_MasterLine_UpperLineMissing.
                                    mergeDataOutputSet
                                    (deviceClass.recFeedUnitsCommand
                                            (24 * maxCharHeightEncountered));
                            dataOutputSet_MasterLine_UpperLineMissing.addData(CRNL);
                        }

                        dataOutputSet_LowerLine.addData(ESC);
                        dataOutputSet_LowerLine.addData(pipe);
                        dataOutputSet_LowerLine.addData(parameter);
                        dataOutputSet_LowerLine.addData((byte)'f');
                        dataOutputSet_LowerLine.addData((byte)'P');
                        dataOutputSet_MasterLine.addData(ESC);
                        dataOutputSet_MasterLine.addData(pipe);
                        dataOutputSet_MasterLine.addData(parameter);
                        dataOutputSet_MasterLine.addData((byte)'f');
                        dataOutputSet_MasterLine.addData((byte)'P');
                        dataOutputSet_MasterLine_LowerLineMissing.addData(ESC);
                        dataOutputSet_MasterLine_LowerLineMissing.addData(pipe);
                        dataOutputSet_MasterLine_LowerLineMissing.addData(parameter);
                        dataOutputSet_MasterLine_LowerLineMissing.addData((byte)'f');
                        dataOutputSet_MasterLine_LowerLineMissing.addData((byte)'P');
                        maxCharHeightEncountered = 1;
                        thaiCharRowRequiresFeeding = false;

                        state = initialState;
                    }
                    else if(curChar == ESC) {
                        dataOutputSet_LowerLine.addData(ESC);
                        dataOutputSet_LowerLine.addData(pipe);
                        dataOutputSet_LowerLine.addData((byte)'f');
                        dataOutputSet_MasterLine.addData(ESC);
                        dataOutputSet_MasterLine.addData(pipe);
                        dataOutputSet_MasterLine.addData((byte)'f');
                        dataOutputSet_MasterLine_LowerLineMissing.addData(ESC);
                        dataOutputSet_MasterLine_LowerLineMissing.addData(pipe);
                        dataOutputSet_MasterLine_LowerLineMissing.addData((byte)'f');
                        state = escapeState1;
                        break;
                    }
                    else {
                        dataOutputSet_LowerLine.addData(ESC);
                        dataOutputSet_LowerLine.addData(pipe);
                        dataOutputSet_LowerLine.addData((byte)'f');
                        dataOutputSet_LowerLine.addData(curChar);
                        dataOutputSet_MasterLine.addData(ESC);
                        dataOutputSet_MasterLine.addData(pipe);
                        dataOutputSet_MasterLine.addData((byte)'f');
                        dataOutputSet_MasterLine.addData(curChar);
                        dataOutputSet_MasterLine_LowerLineMissing.addData(ESC);
                        dataOutputSet_MasterLine_LowerLineMissing
                        .addData(pipe);
                        dataOutputSet_MasterLine_LowerLineMissing
                        .addData((byte)'f');
                        dataOutputSet_MasterLine_LowerLineMissing
                        .addData(curChar);
                        state = initialState;
                    }
                    break;
                }
                case(CarReturn):
                {
                    //The byte after a carriage return is taken as its line feed and replaced by a plain LF.
                    dataOutputSet_LowerLine.addData(LF);
                    dataOutputSet_MasterLine.addData(LF);
                    dataOutputSet_MasterLine_LowerLineMissing.addData(LF);
                    state = initialState;
                    break;
                }
                case(ThaiCharBuf): {
                    // Same unsigned conversion as in the initial state.
                    short comparableCurChar = (short)curChar;
                    if(comparableCurChar < 0) {comparableCurChar = (short)(256 + comparableCurChar);}
                    //E7-EE: accent above the character
                    if(comparableCurChar >= 0xE7 && comparableCurChar <= 0xEE) {
                        // Each mark kind keeps only the last byte seen. Two accents in a row keep
                        // the second.
                        thaiAccentBuffer = curChar;
                        state = ThaiCharBuf;
                    }

                    //D1: vowel above the character
                    else if(comparableCurChar == 0xD1) {
                        thaiUpperLineVowelBuffer = curChar;
                        state = ThaiCharBuf;
                    }

                    //D4-D7: vowels above the character
                    else if(comparableCurChar >= 0xD4 && comparableCurChar <= 0xD7) {
                        thaiUpperLineVowelBuffer = curChar;
                        state = ThaiCharBuf;
                    }

                    //D8-DA: vowels below the character
                    else if(comparableCurChar >= 0xD8 && comparableCurChar <= 0xDA) {
                        thaiLowerLineVowelBuffer = curChar;
                        state = ThaiCharBuf;
                    }

                    //Other bytes outside the character ranges below are skipped
                    else if( (comparableCurChar >= 0x81) &&
                            ((comparableCurChar < 0xA1) || (comparableCurChar > 0xD0)) &&
                            ((comparableCurChar < 0xD2) || (comparableCurChar > 0xD3)) &&
                            ((comparableCurChar < 0xDF) || (comparableCurChar > 0xE6)) &&
                            ((comparableCurChar < 0xEF) || (comparableCurChar > 0xFB)) ) {
                        // These bytes neither complete nor change the buffered character.
                        state = ThaiCharBuf;
                    }

                    //The buffered character is complete: write it with its marks to the rows
                    else {
                        // With at most one of accent and upper vowel present, the upper row gets
                        // whichever exists, or a space.
                        if( (thaiAccentBuffer == 0x00) || (thaiUpperLineVowelBuffer == 0x00)) {
                            if(thaiAccentBuffer != 0x00) {
                                upperCharRowContainsData = true;
                                dataOutputSet_UpperLine.addData(thaiAccentBuffer);
                            }
                            else if(thaiUpperLineVowelBuffer != 0x00) {
                                upperCharRowContainsData = true;
                                dataOutputSet_UpperLine.addData(thaiUpperLineVowelBuffer);
                            }
                            else {
                                dataOutputSet_UpperLine.addData((byte)0x20);
                            }
                        }
                        else {
                            // Both an accent and an upper vowel are present, so one combined glyph
                            // is chosen for the upper row.
                            upperCharRowContainsData = true;

                            //An accent together with an upper vowel is printed as one combined glyph
                            short accentUpperLineVowelCombo =
                                    (short)( ( (thaiAccentBuffer + 1) << 8) + thaiUpperLineVowelBuffer);
                            // Both bytes are signed, so adding the negative vowel byte borrows one
                            // from the high byte, and the +1 on the accent cancels it. Example:
                            // accent 0xE8 (-24) and vowel 0xD1 (-47) give (-23 << 8) + (-47) =
                            // -5935, which is 0xE8D1 as a short.
                            switch (accentUpperLineVowelCombo) {
                                case((short)0xE8D1): {
                                    dataOutputSet_UpperLine.addData((byte)0x80);
                                    break;
                                }
                                case((short)0xE8D4): {
                                    dataOutputSet_UpperLine.addData((byte)0x90);
                                    break;
                                }
                                case((short)0xE8D5): {
                                    dataOutputSet_UpperLine.addData((byte)0x84);
                                    break;
                                }
                                case((short)0xE8D6): {
                                    dataOutputSet_UpperLine.addData((byte)0x88);
                                    break;
                                }
                                case((short)0xE8D7): {
                                    dataOutputSet_UpperLine.addData((byte)0x8C);
                                    break;
                                }

                                case((short)0xE9D1): {
                                    dataOutputSet_UpperLine.addData((byte)0x81);
                                    break;
                                }
                                case((short)0xE9D4): {
                                    dataOutputSet_UpperLine.addData((byte)0x91);
                                    break;
                                }
                                case((short)0xE9D5): {
                                    dataOutputSet_UpperLine.addData((byte)0x85);
                                    break;
                                }
                                case((short)0xE9D6): {
                                    dataOutputSet_UpperLine.addData((byte)0x89);
                                    break;
                                }
                                case((short)0xE9D7): {
                                    dataOutputSet_UpperLine.addData((byte)0x8D);
                                    break;
                                }

                                case((short)0xEAD1): {
                                    dataOutputSet_UpperLine.addData((byte)0x82);
                                    break;
                                }
                                case((short)0xEAD4): {
                                    dataOutputSet_UpperLine.addData((byte)0x92);
                                    break;
                                }
                                case((short)0xEAD5): {
                                    dataOutputSet_UpperLine.addData((byte)0x86);
                                    break;
                                }
                                case((short)0xEAD6): {
                                    dataOutputSet_UpperLine.addData((byte)0x8A);
                                    break;
                                }
                                case((short)0xEAD7): {
                                    dataOutputSet_UpperLine.addData((byte)0x8E);
                                    break;
                                }

                                case((short)0xEBD1): {
                                    dataOutputSet_UpperLine.addData((byte)0x83);
                                    break;
                                }
                                case((short)0xEBD4): {
                                    dataOutputSet_UpperLine.addData((byte)0x93);
                                    break;
                                }
                                case((short)0xEBD5): {
                                    dataOutputSet_UpperLine.addData((byte)0x87);
                                    break;
                                }
                                case((short)0xEBD6): {
                                    dataOutputSet_UpperLine.addData((byte)0x8B);
                                    break;
                                }
                                case((short)0xEBD7): {
                                    dataOutputSet_UpperLine.addData((byte)0x8F);
                                    break;
                                }

                                case((short)0xECD4): {
                                    dataOutputSet_UpperLine.addData((byte)0x94);
                                    break;
                                }

                                // Any other combination keeps only the upper vowel
                                default: {
                                    dataOutputSet_UpperLine.addData(thaiUpperLineVowelBuffer);
                                    break;
                                }
                            }
                        }
                        // The main character goes to the main row and the three single-row
                        // buffers, keeping them in step with the mark rows.
                        dataOutputSet_CenterLine.addData(thaiMainCharacterBuffer);
                        dataOutputSet_MasterLine.addData(thaiMainCharacterBuffer);
                        dataOutputSet_MasterLine_UpperLineMissing.addData(thaiMainCharacterBuffer);
                        dataOutputSet_MasterLine_LowerLineMissing.addData(thaiMainCharacterBuffer);

                        // The lower row gets the lower vowel or a space, so its columns stay
                        // aligned with the main row.
                        if(thaiLowerLineVowelBuffer != 0x00) {
                            lowerCharRowContainsData = true;
                            dataOutputSet_LowerLine.addData(thaiLowerLineVowelBuffer);
                        }
                        else {
                            dataOutputSet_LowerLine.addData((byte)0x20);
                        }
                        // A character has been written, so the next line end must feed the upper
                        // and main rows again.
                        thaiCharRowRequiresFeeding = true;

                        // Clear the buffers; the current byte either starts the next Thai character
                        // or is processed again in the initial state
                        thaiAccentBuffer = 0x00;
                        thaiUpperLineVowelBuffer = 0x00;
                        thaiMainCharacterBuffer = 0x00;
                        thaiLowerLineVowelBuffer = 0x00;

                        // A byte below 0x81 goes back to the initial state without being consumed.
                        // Any byte of 0x81 or more that reaches here becomes the next buffered
                        // main character, including 0xDF or 0xEF to 0xFB, which the initial state
                        // would print directly.
                        if (comparableCurChar < 0x81)
                        {
                            doNotIncrement = true;
                            state = initialState;
                        }
                        else
                        {
                            thaiMainCharacterBuffer = curChar;
                            state = ThaiCharBuf;
                        }
                    }
                    break;
                }
            }

            // Move to the next byte unless the current one has to be processed again in the new state
            if(doNotIncrement == false) {
                i++;
            }
        }


        DataOutputSet thaiPreprocessed = null;

        // Line-ending escapes (feeds, cuts, logos, pass-through bytes) were written only to the
        // lower, single-row and lower-missing buffers. Whichever combination is chosen ends with
        // one of those, so each such escape appears once.
        if (upperCharRowContainsData && lowerCharRowContainsData) {
            // With both mark kinds, the whole upper buffer comes first, then the main row, then
            // the lower row.
            dataOutputSet_CenterLine.mergeDataOutputSet(dataOutputSet_LowerLine);
            dataOutputSet_UpperLine.mergeDataOutputSet(dataOutputSet_CenterLine);
            thaiPreprocessed = dataOutputSet_UpperLine;
        }
        else if (upperCharRowContainsData) {
            // Upper marks only: the upper buffer followed by the lower-missing buffer.
            dataOutputSet_UpperLine.mergeDataOutputSet(dataOutputSet_MasterLine_LowerLineMissing);
            thaiPreprocessed = dataOutputSet_UpperLine;
        }
        else if (lowerCharRowContainsData) {
            // Lower marks only: the upper-missing buffer followed by the lower buffer.
            dataOutputSet_MasterLine_UpperLineMissing.mergeDataOutputSet(dataOutputSet_LowerLine);
            thaiPreprocessed = dataOutputSet_MasterLine_UpperLineMissing;
        }
        else {
            // No marks at all: the single-row buffer alone.
            thaiPreprocessed = dataOutputSet_MasterLine;
        }

        // Returns the bytes of the chosen buffer, including the initialize command it started
        // with.
        return thaiPreprocessed.getData();
    }

    /**
     * Method to parse the data which will be sent to the printer.
     *
     * @param stringData data to be printed
     * @return the parsed data
     */
    protected DataOutputSet recParseJPOSPOSPrinterString(String stringData) {
        // Entry point for print data. logoParse false allows ESC|tL and ESC|bL to expand the
        // stored logos.
        return recParseJPOSPOSPrinterString(stringData, false);
    }

	/*
	* Translates the JavaPOS "ESC |" receipt escape sequences into device commands.
	* Logo escapes expand the top or bottom logo, but not inside a logo itself.
	*/
	protected DataOutputSet recParseJPOSPOSPrinterString (String stringData_, boolean logoParse_)
	{
		// Each state is named after the escape endings it can still complete. Example: bCbL waits
		// for 'C' (bold) or 'L' (bottom logo) after ESC|b.
		final int initial = 0;
		final int Esc1 = 1;
		final int Esc2 = 2;
		final int bCbL = 4;
		final int iC = 5;
		final int rCrArvrF = 6;
		final int cA = 7;
		final int sLsPsC = 8;
		final int tL = 9;
		final int param1C = 10;
		final int param2C = 11;
		final int param3C = 12;
		final int param4C = 13;
		final int param = 14;
		final int sPsC = 19;
		final int fPfT = 20;
		final int rF = 22;
		final int uFuC = 23;
		final int lF = 24;
		final int rvC = 27;
		final int fP = 28;
		final int hC = 29;
		final int vC = 30;
		final int CarReturn = 31;

		// Marker bytes compared against the encoded input.
		byte ESC = 0x1B;
		byte OR = '|';
		byte LF = 0xA;
		byte CR = 0xD;

		byte[] temp;
		byte[] data = null;

		try {
			// Character set 932 is encoded as Shift_JIS. Every other set uses the charset name
			// "Cp" plus the number, for example "Cp874", and the encoded bytes then pass through
			// characterSetPreprocess.
			if (deviceClass.characterSet == 932)
				data = characterSetPreprocess(
					deviceClass.characterSet,
					stringData_.getBytes("Shift_JIS"));
			else
				data = characterSetPreprocess(
					deviceClass.characterSet,
					stringData_.getBytes("Cp" + new Integer(deviceClass.characterSet).toString()));
			}
		catch ( Exception e )
			{
			// An unknown charset name, or any exception in preprocessing, falls back to the
			// platform default bytes without the Thai step.
			data = stringData_.getBytes();
			}

		int dataBufferIdx = 0;

		int i = 0;
		int state = initial;
		String parameter = "";

		// The station initialize command is attached. Every branch that adds output calls
		// stationInitCmdReq first, except the raw-data ESC|nE branches, which add bytes without
		// that call.
		DataOutputSet dataOutputSet = new DataOutputSet(PTR_S_RECEIPT);

		dataOutputSet.setStationInitCmd(deviceClass.recInitializeCommand());

		while (i < data.length)
			{
			boolean doNotIncrement = false;
			byte curChar;
			curChar = data[i];

			switch (state)
				{
				case initial:
					// Cleared whenever a byte is read in the initial state, so digits never carry
					// over between escape sequences.
					parameter = "";
					if (curChar == ESC)
						state = Esc1;
					else if (curChar == LF)
						{
						// A line feed becomes the device's line feed command, not the raw byte.
						dataOutputSet.stationInitCmdReq();
						dataOutputSet.mergeDataOutputSet(deviceClass.recLineFeedCommand());
						state = initial;
						}
					else if (curChar == CR)
						{
						// The CR is held until the next byte shows whether it is part of CR LF.
						state = CarReturn;
						}
					else
						{
						dataOutputSet.stationInitCmdReq();
						dataOutputSet.addData (curChar);
						}
					break;
				case Esc1:
					// ESC ESC sends the first ESC through as a raw byte and keeps waiting for '|'.
					if (curChar == ESC)
						{
						dataOutputSet.stationInitCmdReq();
						dataOutputSet.addData (ESC);
						state = Esc1;
						}
					else if (curChar == OR)
						state = Esc2;
					else {
						// ESC followed by any byte other than '|' is passed through as both bytes.
						dataOutputSet.stationInitCmdReq();
						dataOutputSet.addData (ESC);
						dataOutputSet.addData (curChar);
						state = initial;
					}
					break;
				case Esc2: switch (curChar)
					{
					case 'N':
						dataOutputSet.stationInitCmdReq();
						// ESC|N restores the normal style by merging the receipt initialize
						// command again.
						dataOutputSet.mergeDataOutputSet(deviceClass.recInitializeCommand());
						state = initial;
						break;
					case 'P':
						dataOutputSet.stationInitCmdReq();
						// ESC|P is a full cut: percentage 100 with the second argument false.
						dataOutputSet.mergeDataOutputSet(deviceClass.recPaperCutCommand(100, false));
						state = initial;
						break;
					case 'u':
						state = uFuC;
						break;
					case 'f':
						state = fP;
						break;
					case 'l':
						state = lF;
						break;
					case 'i':
						state = iC;
						break;
					case 'b':
						state = bCbL;
						break;
					case 'r':
						state = rCrArvrF;
						break;
					case 'c':
						state = cA;
						break;
					case 's':
						state = sLsPsC;
						break;
					case 't':
						state = tL;
						break;
					case '1':
						state = param1C;
						break;
					case '2':
						state = param2C;
						break;
					case '3':
						state = param3C;
						break;
					case '4':
						state = param4C;
						break;
					// 0 and 5 to 9 can only start a parameter. Digits 1 to 4 go through param1C to
					// param4C, which also recognise the size escapes ESC|1C to ESC|4C.
					case '0':
					case '5':
					case '6':
					case '7':
					case '8':
					case '9':
						parameter = parameter + (char)curChar;
						state = param;
						break;
					default :
						if (curChar == ESC)
						{
							// An ESC right after ESC| writes ESC| out and starts a new escape.
							dataOutputSet.stationInitCmdReq();
							dataOutputSet.addData (ESC);
							dataOutputSet.addData (OR);
							state = Esc1;
						}
						else {
							dataOutputSet.stationInitCmdReq();
							dataOutputSet.addData (ESC);
							dataOutputSet.addData (OR);
							dataOutputSet.addData (curChar);
							state = initial;
						}
					}
					break;
				case bCbL: switch (curChar)
					{
					case 'C':
						dataOutputSet.stationInitCmdReq();
						dataOutputSet.mergeDataOutputSet(deviceClass.recBoldCommand());
						state = initial;
						break;
					case 'L':
						// Expands the bottom logo by parsing it with logoParse true. Inside a
						// logo, ESC|bL and ESC|tL are consumed without output.
						if (!logoParse_)
						{
							dataOutputSet.stationInitCmdReq();
							dataOutputSet.mergeDataOutputSet(recParseJPOSPOSPrinterString (bottomLogo, true));
						}
						state = initial;
						break;
					default:
						if (curChar == ESC)
							{
							dataOutputSet.stationInitCmdReq();
							dataOutputSet.addData (ESC);
							dataOutputSet.addData (OR);
							dataOutputSet.addData ((byte)'b');
							state = Esc1;
							}
						else {
							dataOutputSet.stationInitCmdReq();
							dataOutputSet.addData (ESC);
							dataOutputSet.addData (OR);
							dataOutputSet.addData ((byte)'b');
							state = initial;
						}
					}
					break;
				case iC: switch (curChar)
					{
					case 'C':
						dataOutputSet.stationInitCmdReq();
						dataOutputSet.mergeDataOutputSet(deviceClass.recItalicCommand());
						state = initial;
						break;
					default:
						if (curChar == ESC)
							{
							dataOutputSet.stationInitCmdReq();
							dataOutputSet.addData (ESC);
							dataOutputSet.addData (OR);
							dataOutputSet.addData ((byte)'i');
							state = Esc1;
							}
						else {
							dataOutputSet.stationInitCmdReq();
							dataOutputSet.addData (ESC);
							dataOutputSet.addData (OR);
							dataOutputSet.addData ((byte)'i');
							dataOutputSet.addData (curChar);
							state = initial;
							}
					}
					break;
				case rCrArvrF: switch (curChar)
					{
					case 'C':
						dataOutputSet.stationInitCmdReq();
						dataOutputSet.mergeDataOutputSet(deviceClass.recAlternateColorCommand());
						state = initial;
						break;
					case 'A':
						dataOutputSet.stationInitCmdReq();
						dataOutputSet.mergeDataOutputSet(deviceClass.recRightJustifyCommand());
						state = initial;
						break;
					case 'v':
						state = rvC;
						break;
					case 'F':
						dataOutputSet.stationInitCmdReq();
						// ESC|rF is a reverse feed of exactly one line. A counted reverse feed
						// uses ESC|nrF.
						dataOutputSet.mergeDataOutputSet(deviceClass.recFeedReverseCommand(1));
						state = initial;
						break;
					default:
						if (curChar == ESC)
							{
							dataOutputSet.stationInitCmdReq();
							dataOutputSet.addData (ESC);
							dataOutputSet.addData (OR);
							dataOutputSet.addData ((byte)'r');
							state = Esc1;
							}
						else {
							dataOutputSet.stationInitCmdReq();
							dataOutputSet.addData (ESC);
							dataOutputSet.addData (OR);
							dataOutputSet.addData ((byte)'r');
							dataOutputSet.addData (curChar);
							state = initial;
							}
					}
					break;
				case cA:
					switch (curChar)
					{
					case 'A':
						dataOutputSet.stationInitCmdReq();
						dataOutputSet.mergeDataOutputSet(deviceClass.recCenterCommand());
						state = initial;
						break;
					default:
						if (curChar == ESC)
							{
							dataOutputSet.stationInitCmdReq();
							dataOutputSet.addData (ESC);
							dataOutputSet.addData (OR);
							dataOutputSet.addData ((byte)'c');
							state = Esc1;
							}
						else {
							dataOutputSet.stationInitCmdReq();
							dataOutputSet.addData (ESC);
							dataOutputSet.addData (OR);
							dataOutputSet.addData ((byte)'c');
							dataOutputSet.addData (curChar);
							state = initial;
							}
					}
					break;
				case sLsPsC: switch (curChar)
					{
					case 'C':
						dataOutputSet.stationInitCmdReq();
						// ESC|sC is shading 0. ESC|sP cuts fully with the second argument true and
						// then stamps. ESC|sL stamps only.
						dataOutputSet.mergeDataOutputSet(deviceClass.recShadingCommand(0));
						state = initial;
						break;
					case 'P':
						dataOutputSet.stationInitCmdReq();
						dataOutputSet.mergeDataOutputSet(deviceClass.recPaperCutCommand(100, true));
						dataOutputSet.mergeDataOutputSet(deviceClass.recStampCommand());
						state = initial;
						break;
					case 'L':
						dataOutputSet.stationInitCmdReq();
						dataOutputSet.mergeDataOutputSet(deviceClass.recStampCommand());
						state = initial;
						break;
					default:
						if (curChar == ESC)
							{
							dataOutputSet.stationInitCmdReq();
							dataOutputSet.addData (ESC);
							dataOutputSet.addData (OR);
							dataOutputSet.addData ((byte)'s');
							state = Esc1;
							}
						else {
							dataOutputSet.stationInitCmdReq();
							dataOutputSet.addData (ESC);
							dataOutputSet.addData (OR);
							dataOutputSet.addData ((byte)'s');
							dataOutputSet.addData (curChar);
							state = initial;
							}
					}
					break;
				case tL:
					switch (curChar)
					{
					case 'L':
						if (!logoParse_)
							{
							dataOutputSet.stationInitCmdReq();
							dataOutputSet.mergeDataOutputSet(recParseJPOSPOSPrinterString (topLogo, true));
							}
						state = initial;
						break;
					default:
						if (curChar == ESC)
							{
							dataOutputSet.stationInitCmdReq();
							dataOutputSet.addData (ESC);
							dataOutputSet.addData (OR);
							dataOutputSet.addData ((byte)'t');
							state = Esc1;
							}
						else {
							dataOutputSet.stationInitCmdReq();
							dataOutputSet.addData (ESC);
							dataOutputSet.addData (OR);
							dataOutputSet.addData ((byte)'t');
							dataOutputSet.addData (curChar);
							state = initial;
							}
					}

					break;
				case param1C:
					switch (curChar)
					{
					// ESC|1C to ESC|4C set the width and height multipliers: 1 and 1, 2 and 1, 1
					// and 2, 2 and 2.
					case 'C': {
						dataOutputSet.stationInitCmdReq();
						int wsize = 1; // Size of Character
						int hsize = 1; // Size of Character
						dataOutputSet.mergeDataOutputSet(deviceClass.recMultipleWidthCommand(wsize));
						dataOutputSet.mergeDataOutputSet(deviceClass.recMultipleHeightCommand(hsize));
						state = initial;
						break; }
					// ESC|1E copies the next byte raw. i first moves past 'E', the length is cut
					// to what remains, i skips the copied bytes, and doNotIncrement keeps the loop
					// from skipping one more. Example: ESC|1E then "XY" copies 'X' and resumes at
					// 'Y'.
					case 'E': {
						i++;
						int length = 1 ; // Length of raw data
						if (i + length > data.length)  length = data.length -i;
						if (length > 0) {
							byte[] rawData = new byte[length];
							System.arraycopy(data,i,rawData,0,length);
							dataOutputSet.addData(rawData);
						}
						i += length;
						doNotIncrement = true;
						state = initial;
						break; }
					default:
						// Any other byte makes '1' the first parameter digit and is reprocessed in
						// the param state. Example: ESC|10lF becomes a feed of 10 lines.
						parameter = parameter + '1';
						doNotIncrement = true;
						state = param;
						break;
					}
					break;
				case param2C:
					switch (curChar)
					{
					case 'C': {
						dataOutputSet.stationInitCmdReq();
						int wsize = 2; // Size of Character
						int hsize = 1; // Size of Character
						dataOutputSet.mergeDataOutputSet(deviceClass.recMultipleWidthCommand(wsize));
						dataOutputSet.mergeDataOutputSet(deviceClass.recMultipleHeightCommand(hsize));
						state = initial;
						break; }
					case 'E': {
						i++;
						int length = 2 ; // Length of raw data
						if (i + length > data.length)  length = data.length -i;
						if (length > 0) {
							byte[] rawData = new byte[length];
							System.arraycopy(data,i,rawData,0,length);
							dataOutputSet.addData(rawData);
						}
						i += length;
						doNotIncrement = true;
						state = initial;
						break; }
					default:
						parameter = parameter + '2';
						doNotIncrement = true;
						state = param;
						break;
					}
					break;
				case param3C:
					switch (curChar)
					{
					case 'C': {
						dataOutputSet.stationInitCmdReq();
						int wsize = 1; // Size of Character
						int hsize = 2; // Size of Character
						dataOutputSet.mergeDataOutputSet(deviceClass.recMultipleWidthCommand(wsize));
						dataOutputSet.mergeDataOutputSet(deviceClass.recMultipleHeightCommand(hsize));
						state = initial;
						break; }
					case 'E': {
						i++;
						int length = 3 ; // Length of raw data
						if (i + length > data.length)  length = data.length -i;
						if (length > 0) {
							byte[] rawData = new byte[length];
							System.arraycopy(data,i,rawData,0,length);
							dataOutputSet.addData(rawData);
						}
						i += length;
						doNotIncrement = true;
						state = initial;
						break; }

					default:
						parameter = parameter + '3';
						doNotIncrement = true;
						state = param;
						break;
					}
					break;
				case param4C:
					switch (curChar)
					{
					case 'C': {
						dataOutputSet.stationInitCmdReq();
						int wsize = 2; // Size of Character
						int hsize = 2; // Size of Character
						dataOutputSet.mergeDataOutputSet(deviceClass.recMultipleWidthCommand(wsize));
						dataOutputSet.mergeDataOutputSet(deviceClass.recMultipleHeightCommand(hsize));
						state = initial;
						break; }
					case 'E': {
						i++;
						int length = 4 ; // Length of raw data
						if (i + length > data.length)  length = data.length -i;
						if (length > 0) {
							byte[] rawData = new byte[length];
							System.arraycopy(data,i,rawData,0,length);
							dataOutputSet.addData(rawData);
						}
						i += length;
						doNotIncrement = true;
						state = initial;
						break; }

					default:
						parameter = parameter + '4';
						doNotIncrement = true;
						state = param;
						break;
					}
					break;

				// Digits only, so parseInt fails only for a number too large for int. In the P, E,
				// B, s, f, r, h and v endings that NumberFormatException leaves the parser, while
				// uF, uC and lF fall back to a default.
				case param:
					if (curChar >= '0' && curChar <= '9')
						{
						parameter = parameter + (char)curChar;
						state = param;
						}
					else
						{
						switch (curChar)
							{
							case 'P': {
								dataOutputSet.stationInitCmdReq();
								// ESC|nP is a partial cut at n percent with the second argument
								// false. cutPaper reaches the printer through this branch.
								dataOutputSet.mergeDataOutputSet(deviceClass.recPaperCutCommand(Integer.parseInt(parameter), false));
								state = initial;
								break; }
							case 'E': {
								i++;
								// ESC|nE copies the next n bytes raw. Example: ESC|3E then "ABCD"
								// copies "ABC" and resumes at 'D'. If fewer than n bytes remain,
								// only those are copied.
								int length = Integer.parseInt(parameter);
								if (i + length > data.length)  length = data.length -i;
								if (length > 0) {
									byte[] rawData = new byte[length];
									System.arraycopy(data,i,rawData,0,length);
									dataOutputSet.addData(rawData);
								}
								i += length;
								doNotIncrement = true;
								state = initial;
								break; }
							case 's':
								state = sPsC;
								break;
							case 'f':
								state = fPfT;
								break;
							case 'B':
								dataOutputSet.stationInitCmdReq();
								// ESC|nB prints stored bitmap n with the current receipt rotation,
								// which picks among the versions setBitmap prepared.
								dataOutputSet.mergeDataOutputSet(deviceClass.recBitmapCommand(Integer.parseInt(parameter), outputControl.getRotationMode(PTR_S_RECEIPT)));
								state = initial;
								break;
							case 'r':
								state = rF;
								break;
							case 'u':
								state = uFuC;
								break;
							case 'l':
								state = lF;
								break;
							case 'h':
								state = hC;
								break;
							case 'v':
								state = vC;
								break;
							default:
								if (curChar == ESC)
									{
									// An unknown ending writes ESC|, the digits and the byte out
									// unchanged.
									dataOutputSet.stationInitCmdReq();
									dataOutputSet.addData (ESC);
									dataOutputSet.addData (OR);
									dataOutputSet.addData (parameter);
									state = Esc1;
									}
								else {
									dataOutputSet.stationInitCmdReq();
									dataOutputSet.addData (ESC);
									dataOutputSet.addData (OR);
									dataOutputSet.addData (parameter);
									dataOutputSet.addData (curChar);
									state = initial;
									}
							}
						}
					break;
				case sPsC:
					switch (curChar)
					{
					case 'C':
						dataOutputSet.stationInitCmdReq();
						// ESC|nsC is shading n. ESC|nsP cuts at n percent with the second argument
						// true and then stamps.
						dataOutputSet.mergeDataOutputSet(deviceClass.recShadingCommand(Integer.parseInt(parameter)));
						state = initial;
						break;
					case 'P':
						dataOutputSet.stationInitCmdReq();
						dataOutputSet.mergeDataOutputSet(deviceClass.recPaperCutCommand(Integer.parseInt(parameter), true));
						dataOutputSet.mergeDataOutputSet(deviceClass.recStampCommand());
						state = initial;
						break;
					default:
						if (curChar == ESC)
							{
							dataOutputSet.stationInitCmdReq();
							temp = new byte[2];
							temp[0] = ESC;
							temp[1] = OR;
							dataOutputSet.addData (ESC);
							dataOutputSet.addData (OR);
							dataOutputSet.addData (parameter);
							dataOutputSet.addData ((byte)'s');
							state = Esc1;
							}
						else {
							dataOutputSet.stationInitCmdReq();
							temp = new byte[2];
							temp[0] = ESC;
							temp[1] = OR;
							dataOutputSet.addData (ESC);
							dataOutputSet.addData (OR);
							dataOutputSet.addData (parameter);
							dataOutputSet.addData (curChar);
							state = initial;
							}
					}
					break;
				case fPfT:
					switch (curChar)
					{
					case 'P': {
						dataOutputSet.stationInitCmdReq();
						// ESC|nfP cuts at n percent with the second argument true. ESC|nfT selects
						// typeface n.
						dataOutputSet.mergeDataOutputSet(deviceClass.recPaperCutCommand(Integer.parseInt(parameter), true));
						state = initial;
						break; }
					case 'T':
						dataOutputSet.stationInitCmdReq();
						dataOutputSet.mergeDataOutputSet(deviceClass.recFontTypefaceCommand(Integer.parseInt(parameter)));
						state = initial;
						break;
					default:
						if (curChar == ESC)
							{
							dataOutputSet.stationInitCmdReq();
							dataOutputSet.addData (ESC);
							dataOutputSet.addData (OR);
							dataOutputSet.addData (parameter);
							dataOutputSet.addData ((byte)'f');
							state = Esc1;
							}
						else {
							dataOutputSet.stationInitCmdReq();
							dataOutputSet.addData (ESC);
							dataOutputSet.addData (OR);
							dataOutputSet.addData (parameter);
							dataOutputSet.addData ((byte)'f');
							dataOutputSet.addData (curChar);
							state = initial;
							}
					}
					break;
				case rvC: switch (curChar)
					{
					case 'C':
						dataOutputSet.stationInitCmdReq();
						// ESC|rvC switches reverse video through the device class.
						dataOutputSet.mergeDataOutputSet(deviceClass.recReverseVideoCommand());
						state = initial;
						break;
					default:
						if (curChar == ESC)
							{
							dataOutputSet.stationInitCmdReq();
							dataOutputSet.addData (ESC);
							dataOutputSet.addData (OR);
							dataOutputSet.addData ((byte)'r');
							dataOutputSet.addData ((byte)'v');
							state = Esc1;
							}
						else {
							dataOutputSet.stationInitCmdReq();
							dataOutputSet.addData (ESC);
							dataOutputSet.addData (OR);
							dataOutputSet.addData ((byte)'r');
							dataOutputSet.addData ((byte)'v');
							dataOutputSet.addData (curChar);
							state = initial;
							}
					}
					break;
				case fP: switch (curChar)
					{
					case 'P': {
						dataOutputSet.stationInitCmdReq();
						// ESC|fP is a full cut with the second argument true.
						dataOutputSet.mergeDataOutputSet(deviceClass.recPaperCutCommand(100, true));
						state = initial;
						break; }
					default:
						if (curChar == ESC)
							{
							dataOutputSet.stationInitCmdReq();
							dataOutputSet.addData (ESC);
							dataOutputSet.addData (OR);
							dataOutputSet.addData ((byte)'f');
							state = Esc1;
							}
						else {
							dataOutputSet.stationInitCmdReq();
							dataOutputSet.addData (ESC);
							dataOutputSet.addData (OR);
							dataOutputSet.addData ((byte)'f');
							dataOutputSet.addData (curChar);
							state = initial;
							}
					}
					break;
				case rF: switch (curChar)
					{
					case 'F':
						dataOutputSet.stationInitCmdReq();
						// ESC|nrF calls recFeedCommand with n, the same command ESC|nlF uses.
						dataOutputSet.mergeDataOutputSet(deviceClass.recFeedCommand(Integer.parseInt(parameter)));
						state = initial;
						break;
					default:
						if (curChar == ESC)
							{
							dataOutputSet.stationInitCmdReq();
							dataOutputSet.addData (ESC);
							dataOutputSet.addData (OR);
							dataOutputSet.addData (parameter);
							dataOutputSet.addData ((byte)'r');
							state = Esc1;
							}
						else {
							dataOutputSet.stationInitCmdReq();
							temp = new byte[2];
							temp[0] = ESC;
							temp[1] = OR;
							dataOutputSet.addData (ESC);
							dataOutputSet.addData (OR);
							dataOutputSet.addData (parameter);
							dataOutputSet.addData ((byte)'r');
							dataOutputSet.addData (curChar);
							state = initial;
							}
					}
					break;
				case uFuC:
					switch (curChar)
					{
					case 'F':
						dataOutputSet.stationInitCmdReq();
						try
							{
							// ESC|uF, or ESC|nuF, feeds units. Without usable digits, as in
							// ESC|uF, one unit is fed.
							dataOutputSet.mergeDataOutputSet(deviceClass.recFeedUnitsCommand(Integer.parseInt(parameter)));
							}
						catch (NumberFormatException e)
							{
							dataOutputSet.mergeDataOutputSet(deviceClass.recFeedUnitsCommand(1));
							}

						state = initial;
						break;
					case 'C':
						dataOutputSet.stationInitCmdReq();
						try
							{
							// ESC|uC, or ESC|nuC, sets underline. Without usable digits the
							// thickness is 0.
							dataOutputSet.mergeDataOutputSet(deviceClass.recUnderlineCommand(Integer.parseInt(parameter)));
							}
						catch (NumberFormatException e)
							{
							dataOutputSet.mergeDataOutputSet(deviceClass.recUnderlineCommand(0));
							}
						state = initial;
						break;
					default:
						if (curChar == ESC)
							{
							dataOutputSet.stationInitCmdReq();
							dataOutputSet.addData (ESC);
							dataOutputSet.addData (OR);
							dataOutputSet.addData (parameter);
							dataOutputSet.addData ((byte)'u');
							state = Esc1;
							}
						else {
							dataOutputSet.stationInitCmdReq();
							dataOutputSet.addData (ESC);
							dataOutputSet.addData (OR);
							dataOutputSet.addData (parameter);
							dataOutputSet.addData ((byte)'u');
							dataOutputSet.addData (curChar);
							state = initial;
							}
					}
					break;
				case lF:
					switch (curChar)
					{
					case 'F':
						dataOutputSet.stationInitCmdReq();
						try
							{
							// ESC|lF, or ESC|nlF, feeds lines. ESC|lF alone feeds one line.
							dataOutputSet.mergeDataOutputSet(deviceClass.recFeedCommand(Integer.parseInt(parameter)));
							}
						catch (NumberFormatException e)
							{
							dataOutputSet.mergeDataOutputSet(deviceClass.recFeedCommand(1));
							}

						state = initial;
						break;
					default:
						if (curChar == ESC)
							{
							dataOutputSet.stationInitCmdReq();
							dataOutputSet.addData (ESC);
							dataOutputSet.addData (OR);
							dataOutputSet.addData (parameter);
							dataOutputSet.addData ((byte)'l');
							state = Esc1;
							}
						else {
							dataOutputSet.stationInitCmdReq();
							dataOutputSet.addData (ESC);
							dataOutputSet.addData (OR);
							dataOutputSet.addData (parameter);
							dataOutputSet.addData ((byte)'l');
							dataOutputSet.addData (curChar);
							state = initial;
							}
					}
					break;
				case hC: switch (curChar)
					{
					case 'C':
						dataOutputSet.stationInitCmdReq();
						// ESC|nhC sets only the width multiplier. ESC|nvC below sets only the
						// height.
						dataOutputSet.mergeDataOutputSet(deviceClass.recMultipleWidthCommand(Integer.parseInt(parameter)));
						state = initial;
						break;
					default:
						if (curChar == ESC)
							{
							dataOutputSet.stationInitCmdReq();
							dataOutputSet.addData (ESC);
							dataOutputSet.addData (OR);
							dataOutputSet.addData (parameter);
							dataOutputSet.addData ((byte)'h');
							state = Esc1;
							}
						else {
							dataOutputSet.stationInitCmdReq();
							dataOutputSet.addData (ESC);
							dataOutputSet.addData (OR);
							dataOutputSet.addData (parameter);
							dataOutputSet.addData ((byte)'h');
							dataOutputSet.addData (curChar);
							state = initial;
							}
					}
					break;
				case vC: switch (curChar)
					{
					case 'C':
						dataOutputSet.stationInitCmdReq();
						dataOutputSet.mergeDataOutputSet(deviceClass.recMultipleHeightCommand(Integer.parseInt(parameter)));
						state = initial;
						break;
					default:
						if (curChar == ESC)
							{
							dataOutputSet.stationInitCmdReq();
							dataOutputSet.addData (ESC);
							dataOutputSet.addData (OR);
							dataOutputSet.addData (parameter);
							dataOutputSet.addData ((byte)'v');
							state = Esc1;
							}
						else {
							dataOutputSet.stationInitCmdReq();
							dataOutputSet.addData (ESC);
							dataOutputSet.addData (OR);
							dataOutputSet.addData (parameter);
							dataOutputSet.addData ((byte)'v');
							dataOutputSet.addData (curChar);
							state = initial;
							}
					}
					break;
				case CarReturn:
					// CR LF becomes one line feed. A lone CR becomes the carriage return command,
					// and the following byte is reprocessed in the initial state.
					if (curChar == LF)
						{
						dataOutputSet.stationInitCmdReq();
						dataOutputSet.mergeDataOutputSet(deviceClass.recLineFeedCommand());
						state = initial;
						}
					else
						{
						dataOutputSet.stationInitCmdReq();
						dataOutputSet.mergeDataOutputSet(deviceClass.recCarriageReturnCommand());
						doNotIncrement = true;
						state = initial;
						}
					break;
				}
			if (!doNotIncrement) i++;
			}
		return dataOutputSet;
		}

	/**
	 * Entry point for slip print data. logoParse false allows the stored logos to be expanded.
	 */
	protected DataOutputSet slpParseJPOSPOSPrinterString(String data) {
        return slpParseJPOSPOSPrinterString(data, false);
	}

    /**
     * Slip version of the receipt parser. It has no character set encoding or Thai step and no raw
     * ESC|nE copy. Sequences the slip cannot print set error code 111 instead of producing output,
     * and validateData reports that code.
     */
    protected DataOutputSet slpParseJPOSPOSPrinterString(String stringData, boolean logoParse) {
        // States
        int initial = 0;
        int Esc1 = 1;
        int Esc2 = 2;
        final int boldOrLogoState = 4;
        final int italicState = 5;
        final int colorState = 6;
        final int centerState = 7;
        final int shadingState = 8;
        final int topLogoState = 9;
        final int multiWidth1State = 10;
        final int multiWidth2State = 11;
        final int multiWidth3State = 12;
        final int multiWidth4State = 13;
        final int parameterState = 14;
        final int shadingParamState = 19;
        final int typefaceState = 20;
        final int feedState = 22;
        final int underlineState = 23;
        final int feedLineState = 24;
        final int reverseVideoState = 27;
        final int fontState = 28;
        final int widthState = 29;
        final int heightState = 30;
        final int carriageReturnState = 31;

        byte escChar = 0x1b;
        byte pipe = (byte)'|';
        byte lineFeed = 0x0a;
        byte carriageReturn = 0x0d;

        // Encoded with the platform default charset. The character set property does not apply to
        // slip text.
        byte[] data = stringData.getBytes();

        int dataBufferIdx = 0;

        int state = initial;
        String parameter = "";
        int i = 0;

        // The output set is the initialize command set itself, so every parsed slip string begins
        // with that command.
        DataOutputSet dataOutputSet = deviceClass.slpInitializeCommand();

        while (i < data.length) {
            boolean doNotIncrement = false;
            byte curChar = data[i];

            switch (state) {
                case 0:// initial
                    parameter = "";

                    if (curChar == escChar) {
                        state = Esc1;
                    } else if (curChar == lineFeed) {
                        // A line feed becomes the slip line feed command.
                        dataOutputSet.mergeDataOutputSet(deviceClass.slpLineFeedCommand());
                        state = initial;
                    } else if(curChar == carriageReturn) {
                        state = carriageReturnState;
                    } else {
                        dataOutputSet.addData(curChar);
                    }
                    break;
                case 1:// esc
                    if (curChar == escChar) {
                        dataOutputSet.addData(escChar);
                        state = Esc1;
                    } else if (curChar == pipe) {
                        state = Esc2;
                    } else {
                        dataOutputSet.addData(escChar);
                        dataOutputSet.addData(curChar);
                        state = initial;
                    }
                    break;
                case 2:// pipe
                    if (curChar == 'N') {// Normal
                        dataOutputSet.mergeDataOutputSet(deviceClass.slpInitializeCommand());
                        state = initial;
                    } else if (curChar == 'P') {// Superscript => not supported
                        // ESC|P, a paper cut, is recorded as error code 111 and produces no bytes.
                        dataOutputSet.setErrorCode(111);
                        state = initial;
                    } else if (curChar == 'b') {// Bold
                        state = boldOrLogoState;
                    } else if (curChar == 'i') {// Italic
                        state = italicState;
                    } else if (curChar == 'r') {// reverse video / alternative printing color
                        state = colorState;
                    } else if (curChar == 'c') {// Alignment
                        state = centerState;
                    } else if (curChar == 's') {// Shading
                        state = shadingState;
                    } else if (curChar == 't') {// Top logo
                        state = topLogoState;
                    } else if (curChar == '1') {// Multiple wide1
                        state = multiWidth1State;
                    } else if (curChar == '2') {// Multiple wide2
                        state = multiWidth2State;
                    } else if (curChar == '3') {// Multiple wide3
                        state = multiWidth3State;
                    } else if (curChar == '4') {// Multiple wide4
                        state = multiWidth4State;
                    } else if (curChar >= '0' && curChar <= '9') {// Font Type / Shading
                        parameter += (char)curChar;
                        state = parameterState;
                    } else if (curChar == 'f') {// Font
                        state = fontState;
                    } else if (curChar == 'l') {// Feed line
                        state = feedLineState;
                    } else if (curChar == 'u') {// Line Feed unit
                        // 'u' goes to the state that handles both ESC|uF (feed units) and ESC|uC
                        // (underline).
                        state = underlineState;
                    } else if(curChar == escChar) {
                        // 두 개 이상의 escChar를 처리하기 위함.
                        dataOutputSet.addData(escChar);
                        dataOutputSet.addData(pipe);
                        state = Esc1;
                    } else {
                        dataOutputSet.addData(escChar);
                        dataOutputSet.addData(pipe);
                        dataOutputSet.addData(curChar);
                        state = initial;
                    }
                    break;
                case boldOrLogoState:// pipe + b
                    if (curChar == 'C') {
                        dataOutputSet.mergeDataOutputSet(deviceClass.slpBoldCommand());
                        state = initial;
                    } else if (curChar == 'L') {// Bottom Logo
                        // Expands the bottom logo through this parser with logoParse true, so a
                        // logo cannot expand logos again.
                        if(!logoParse) {
                            dataOutputSet.mergeDataOutputSet(slpParseJPOSPOSPrinterString(bottomLogo, true));
                        }

                        state = initial;
                    } else if(curChar == escChar) {
                        dataOutputSet.addData(escChar);
                        dataOutputSet.addData(pipe);
                        dataOutputSet.addData((byte)'b');
                        state = Esc1;
                    } else {
                        dataOutputSet.addData(escChar);
                        dataOutputSet.addData(pipe);
                        dataOutputSet.addData((byte)'b');
                        dataOutputSet.addData(curChar);
                        state = initial;
                    }
                    break;
                case italicState:// pipe + i
                    if (curChar == 'C') {
                        dataOutputSet.mergeDataOutputSet(deviceClass.slpItalicCommand());
                        state = initial;
                    } else if(curChar == escChar) {
                        dataOutputSet.addData(escChar);
                        dataOutputSet.addData(pipe);
                        dataOutputSet.addData((byte)'i');
                        state = Esc1;
                    } else {
                        dataOutputSet.addData(escChar);
                        dataOutputSet.addData(pipe);
                        dataOutputSet.addData((byte)'i');
                        dataOutputSet.addData(curChar);
                        state = initial;
                    }
                    break;
                case colorState:// pipe + r
                    if (curChar == 'C') {
                        dataOutputSet.mergeDataOutputSet(deviceClass.slpAlternateColorCommand());
                        state = initial;
                    } else if (curChar == 'A') {
                        dataOutputSet.mergeDataOutputSet(deviceClass.slpRightJustifyCommand());
                        state = initial;
                    } else if (curChar == 'v') {
                        state = reverseVideoState;
                    } else if (curChar == 'F') {
                        dataOutputSet.mergeDataOutputSet(deviceClass.slpFeedReverseCommand(1));
                        state = initial;
                    } else if(curChar == escChar) {
                        dataOutputSet.addData(escChar);
                        dataOutputSet.addData(pipe);
                        dataOutputSet.addData((byte)'r');
                        state = Esc1;
                    } else {
                        dataOutputSet.addData(escChar);
                        dataOutputSet.addData(pipe);
                        dataOutputSet.addData((byte)'r');
                        dataOutputSet.addData(curChar);
                        state = initial;
                    }
                    break;
                case centerState:// pipe + c
                    if (curChar == 'A') {
                        dataOutputSet.mergeDataOutputSet(deviceClass.slpCenterCommand());
                        state = initial;
                    } else if(curChar == escChar) {
                        dataOutputSet.addData(escChar);
                        dataOutputSet.addData(pipe);
                        dataOutputSet.addData((byte)'c');
                        state = Esc1;
                    } else {
                        dataOutputSet.addData(escChar);
                        dataOutputSet.addData(pipe);
                        dataOutputSet.addData((byte)'c');
                        dataOutputSet.addData(curChar);
                        state = initial;
                    }
                    break;
                case shadingState:// pipe + s
                    if (curChar == 'L') {
                        // ESC|sL and ESC|sP, stamp and cut, are recorded as error code 111. ESC|sC
                        // is shading 0.
                        dataOutputSet.setErrorCode(111);
                        state = initial;
                    } else if (curChar == 'P') {
                        dataOutputSet.setErrorCode(111);
                        state = initial;
                    } else if (curChar == 'C') {
                        dataOutputSet.mergeDataOutputSet(deviceClass.slpShadingCommand(0));
                        state = initial;
                    } else if(curChar == escChar) {
                        dataOutputSet.addData(escChar);
                        dataOutputSet.addData(pipe);
                        dataOutputSet.addData((byte)'s');
                        state = Esc1;
                    } else {
                        dataOutputSet.addData(escChar);
                        dataOutputSet.addData(pipe);
                        dataOutputSet.addData((byte)'s');
                        dataOutputSet.addData(curChar);
                        state = initial;
                    }
                    break;
                case topLogoState:// pipe + t
                    if (curChar == 'L') {
                        if(!logoParse) {
                            dataOutputSet.mergeDataOutputSet(slpParseJPOSPOSPrinterString(topLogo, true));
                        }

                        state = initial;
                    } else if(curChar == escChar) {
                        dataOutputSet.addData(escChar);
                        dataOutputSet.addData(pipe);
                        dataOutputSet.addData((byte)'t');
                        state = Esc1;
                    } else {
                        dataOutputSet.addData(escChar);
                        dataOutputSet.addData(pipe);
                        dataOutputSet.addData((byte)'t');
                        dataOutputSet.addData(curChar);
                        state = initial;
                    }
                    break;
                case multiWidth1State:// pipe + 1
                    if (curChar == 'C') {
                        // ESC|1C to ESC|4C set width and height multipliers as on the receipt.
                        dataOutputSet.mergeDataOutputSet(deviceClass.slpMultipleWidthCommand(1));
                        dataOutputSet.mergeDataOutputSet(deviceClass.slpMultipleHeightCommand(1));
                        state = initial;
                    } else {
                        // Any other byte makes the digit the start of a parameter, and that byte
                        // is reprocessed.
                        parameter += '1';
                        doNotIncrement = true;
                        state = parameterState;
                    }
                    break;
                case multiWidth2State:// pipe + 2
                    if (curChar == 'C') {
                        dataOutputSet.mergeDataOutputSet(deviceClass.slpMultipleWidthCommand(2));
                        dataOutputSet.mergeDataOutputSet(deviceClass.slpMultipleHeightCommand(1));
                        state = initial;
                    } else {
                        parameter += '2';
                        doNotIncrement = true;
                        state = parameterState;
                    }
                    break;
                case multiWidth3State:// pipe + 3
                    if (curChar == 'C') {
                        dataOutputSet.mergeDataOutputSet(deviceClass.slpMultipleWidthCommand(1));
                        dataOutputSet.mergeDataOutputSet(deviceClass.slpMultipleHeightCommand(2));
                        state = initial;
                    } else {
                        parameter += '3';
                        doNotIncrement = true;
                        state = parameterState;
                    }
                    break;
                case multiWidth4State:// pipe + 4
                    if (curChar == 'C') {
                        dataOutputSet.mergeDataOutputSet(deviceClass.slpMultipleWidthCommand(2));
                        dataOutputSet.mergeDataOutputSet(deviceClass.slpMultipleHeightCommand(2));
                        state = initial;
                    } else {
                        parameter += '4';
                        doNotIncrement = true;
                        state = parameterState;
                    }
                    break;
                case parameterState:// pipe + Font Type or Shading
                    if (curChar >= '0' && curChar <= '9') {
                        parameter += (char)curChar;
                        state = parameterState;
                    } else if (curChar == 'P') { // Superscript
                        dataOutputSet.setErrorCode(111);
                        state = initial;
                    } else if (curChar == 's') {// Shading
                        state = shadingParamState;
                    } else if (curChar == 'f') {
                        state = typefaceState;
                    } else if (curChar == 'B') {// Bitmap
                        // ESC|nB prints stored slip bitmap n with the current slip rotation.
                        dataOutputSet.mergeDataOutputSet(deviceClass.slpBitmapCommand(
                            Integer.parseInt(parameter),
                            outputControl.getRotationMode(PTR_S_SLIP)
                        ));
                        state = initial;
                    } else if(curChar == 'r') {
                        state = feedState;
                    } else if(curChar == 'u') {
                        state = underlineState;
                    } else if(curChar == 'l') {
                        state = feedLineState;
                    } else if(curChar == 'h') {
                        state = widthState;
                    } else if(curChar == 'v') {
                        state = heightState;
                    } else if(curChar == escChar) {
                        dataOutputSet.addData(escChar);
                        dataOutputSet.addData(pipe);
                        dataOutputSet.addData(parameter);
                        state = Esc1;
                    } else {
                        dataOutputSet.addData(escChar);
                        dataOutputSet.addData(pipe);
                        dataOutputSet.addData(parameter);
                        dataOutputSet.addData(curChar);
                        state = initial;
                    }
                    break;
                case shadingParamState:// pipe + shadingWeight + s
                    if (curChar == 'P') {
                        dataOutputSet.setErrorCode(111);
                        state = initial;
                    } else if (curChar == 'C') {
                        // ESC|nsC is shading n. ESC|nsP is recorded as error code 111.
                        dataOutputSet.mergeDataOutputSet(deviceClass.slpShadingCommand(Integer.parseInt(parameter)));
                        state = initial;
                    } else if(curChar == escChar) {
                        dataOutputSet.addData(escChar);
                        dataOutputSet.addData(pipe);
                        dataOutputSet.addData(parameter);
                        dataOutputSet.addData((byte)'s');
                        state = Esc1;
                    } else {
                        dataOutputSet.addData(escChar);
                        dataOutputSet.addData(pipe);
                        dataOutputSet.addData(parameter);
                        dataOutputSet.addData((byte)'s');
                        dataOutputSet.addData(curChar);
                        state = initial;
                    }
                    break;
                case typefaceState:// pipe + n + f
                    if (curChar == 'P') {
                        dataOutputSet.setErrorCode(111);
                        state = initial;
                    } else if (curChar == 'T') {
                        // ESC|nfT selects typeface n. ESC|nfP is recorded as error code 111.
                        dataOutputSet.mergeDataOutputSet(deviceClass.slpFontTypefaceCommand(Integer.parseInt(parameter)));
                        state = initial;
                    } else if(curChar == escChar) {
                        dataOutputSet.addData(escChar);
                        dataOutputSet.addData(pipe);
                        dataOutputSet.addData(parameter);
                        dataOutputSet.addData((byte)'f');
                        state = Esc1;
                    } else {
                        dataOutputSet.addData(escChar);
                        dataOutputSet.addData(pipe);
                        dataOutputSet.addData(parameter);
                        dataOutputSet.addData((byte)'f');
                        dataOutputSet.addData(curChar);
                        state = initial;
                    }
                    break;
            case feedState:
                if(curChar == 'F') {
                    // ESC|nrF calls slpFeedCommand with n.
                    dataOutputSet.mergeDataOutputSet(deviceClass.slpFeedCommand(Integer.parseInt(parameter)));

                    state = initial;
                } else if(curChar == escChar) {
                    dataOutputSet.addData(escChar);
                    dataOutputSet.addData(pipe);
                    dataOutputSet.addData(parameter);
                    dataOutputSet.addData((byte)'r');
                    state = Esc1;
                } else {
                    dataOutputSet.addData(escChar);
                    dataOutputSet.addData(pipe);
                    dataOutputSet.addData(parameter);
                    dataOutputSet.addData((byte)'r');
                    dataOutputSet.addData(curChar);
                    state = initial;
                }
                break;
            case underlineState:
                if(curChar == 'F') {
                    try {
                        // ESC|[n]uF feeds units, 1 by default. ESC|[n]uC underlines, 0 by default.
                        dataOutputSet.mergeDataOutputSet(deviceClass.slpFeedUnitsCommand(Integer.parseInt(parameter)));
                    } catch(NumberFormatException nfe) {
                        dataOutputSet.mergeDataOutputSet(deviceClass.slpFeedUnitsCommand(1));
                    }

                    state = initial;
                } else if(curChar == 'C') {
                    try {
                        dataOutputSet.mergeDataOutputSet(deviceClass.slpUnderlineCommand(Integer.parseInt(parameter)));
                    } catch(NumberFormatException nfe) {
                        dataOutputSet.mergeDataOutputSet(deviceClass.slpUnderlineCommand(0));
                    }

                    state = initial;
                } else if(curChar == escChar) {
                    dataOutputSet.addData(escChar);
                    dataOutputSet.addData(pipe);
                    dataOutputSet.addData(parameter);
                    dataOutputSet.addData((byte)'u');
                    state = Esc1;
                } else {
                    dataOutputSet.addData(escChar);
                    dataOutputSet.addData(pipe);
                    dataOutputSet.addData(parameter);
                    dataOutputSet.addData((byte)'u');
                    dataOutputSet.addData(curChar);
                    state = initial;
                }
                break;
            case feedLineState:
                if(curChar == 'F') {
                    try {
                        // ESC|[n]lF feeds lines, 1 by default.
                        dataOutputSet.mergeDataOutputSet(deviceClass.slpFeedCommand(Integer.parseInt(parameter)));
                    } catch(NumberFormatException nfe) {
                        dataOutputSet.mergeDataOutputSet(deviceClass.slpFeedCommand(1));
                    }

                    state = initial;
                } else if(curChar == escChar) {
                    dataOutputSet.addData(escChar);
                    dataOutputSet.addData(pipe);
                    dataOutputSet.addData(parameter);
                    dataOutputSet.addData((byte)'l');
                    state = Esc1;
                } else {
                    dataOutputSet.addData(escChar);
                    dataOutputSet.addData(pipe);
                    dataOutputSet.addData(parameter);
                    dataOutputSet.addData((byte)'l');
                    dataOutputSet.addData(curChar);
                    state = initial;
                }
                break;
            case reverseVideoState:
                if(curChar == 'C') {
                    dataOutputSet.mergeDataOutputSet(deviceClass.slpReverseVideoCommand());
                    state = initial;
                } else if(curChar == escChar) {
                    dataOutputSet.addData(escChar);
                    dataOutputSet.addData(pipe);
                    dataOutputSet.addData((byte)'r');
                    dataOutputSet.addData((byte)'v');
                    state = Esc1;
                } else {
                    dataOutputSet.addData(escChar);
                    dataOutputSet.addData(pipe);
                    dataOutputSet.addData((byte)'r');
                    dataOutputSet.addData((byte)'v');
                    dataOutputSet.addData(curChar);
                    state = initial;
                }
                break;
            case fontState:
                // ESC|fP is recorded as error code 111. Any other byte passes through after ESC|f.
                if(curChar == 'P') {
                    dataOutputSet.setErrorCode(111);
                    state = initial;
                } else if(curChar == escChar) {
                    dataOutputSet.addData(escChar);
                    dataOutputSet.addData(pipe);
                    dataOutputSet.addData((byte)'f');
                    state = Esc1;
                } else {
                    dataOutputSet.addData(escChar);
                    dataOutputSet.addData(pipe);
                    dataOutputSet.addData((byte)'f');
                    dataOutputSet.addData(curChar);
                    state = initial;
                }
                break;
            case widthState:
                if(curChar == 'C') {
                    // ESC|nhC sets width n. ESC|nvC below sets height n.
                    dataOutputSet.mergeDataOutputSet(deviceClass.slpMultipleWidthCommand(Integer.parseInt(parameter)));
                    state = initial;
                } else if(curChar == escChar) {
                    dataOutputSet.addData(escChar);
                    dataOutputSet.addData(pipe);
                    dataOutputSet.addData(parameter);
                    dataOutputSet.addData((byte)'h');
                    state = Esc1;
                } else {
                    dataOutputSet.addData(escChar);
                    dataOutputSet.addData(pipe);
                    dataOutputSet.addData(parameter);
                    dataOutputSet.addData((byte)'h');
                    dataOutputSet.addData(curChar);
                    state = initial;
                }
                break;
            case heightState:
                if(curChar == 'C') {
                    dataOutputSet.mergeDataOutputSet(deviceClass.slpMultipleHeightCommand(Integer.parseInt(parameter)));
                    state = initial;
                } else if(curChar == escChar) {
                    dataOutputSet.addData(escChar);
                    dataOutputSet.addData(pipe);
                    dataOutputSet.addData(parameter);
                    dataOutputSet.addData((byte)'v');
                    state = Esc1;
                } else {
                    dataOutputSet.addData(escChar);
                    dataOutputSet.addData(pipe);
                    dataOutputSet.addData(parameter);
                    dataOutputSet.addData((byte)'v');
                    dataOutputSet.addData(curChar);
                    state = initial;
                }
                break;
            case carriageReturnState:
                // A lone CR becomes the carriage return command and the next byte is reprocessed.
                // CR LF becomes one line feed.
                if(curChar != lineFeed) {
                    dataOutputSet.mergeDataOutputSet(deviceClass.slpCarriageReturnCommand());
                    doNotIncrement = true;
                    state = initial;
                } else {
                    dataOutputSet.mergeDataOutputSet(deviceClass.slpLineFeedCommand());
                    state = initial;
                }
                break;
            }

            if (!doNotIncrement) {
                i++;
            }
        }

        return dataOutputSet;
    }

    /**
     * Entry point for journal print data. logoParse false allows the stored logos to be expanded.
     */
    protected DataOutputSet jrnParseJPOSPOSPrinterString(String data) {
        return jrnParseJPOSPOSPrinterString(data, false);
    }

	//*****************************************************/
	//Parsing
	//*****************************************************/
	protected DataOutputSet jrnParseJPOSPOSPrinterString(String stringData_, boolean logoParse_){

		//Parser states
		final int initial = 0;
		final int Esc1 = 1;
		final int Esc2 = 2;
		final int bCbL = 4;
		final int iC = 5;
		final int rCrArvrF = 6;
		final int cA = 7;
		final int sLsPsC = 8;
		final int tL = 9;
		final int param1C = 10;
		final int param2C = 11;
		final int param3C = 12;
		final int param4C = 13;
		final int param = 14;

		final int sPsC = 19;
		final int fPfT = 20;

		final int rF = 22;
		final int uFuC = 23;
		final int lF = 24;
		final int rvC = 27;
		final int fP = 28;
		final int hC = 29;
		final int vC = 30;

		final int CarReturn = 31;
		byte ESC = 0x1b;
		byte OR = (byte)'|';
		byte LF = (byte)0x0a;
		byte CR = (byte)0x0d;

		// Journal text also uses the platform default charset, with no character set
		// preprocessing. Cuts, stamps and bitmaps record JPOS_E_FAILURE instead of producing
		// output.
		byte[] data = stringData_.getBytes();
		int dataBufferIdx = 0;
		int state = 0;
		String parameter = "";
		int i = 0;
		// The output starts as the journal initialize command set.
		DataOutputSet dataOutputSet = deviceClass.jrnInitializeCommand();
		while(i < data.length){

			//Indicate if byte should be processed again [true] or not [false]
			boolean doNotIncrement = false;

			//byte of interest
			byte curChar = data[i];
			//Statemachine
			switch (state){
				//////////////////////////////////
				case initial:
					parameter = "";
					if (curChar == ESC) {
						state = Esc1;
					} else if (curChar == LF) {
						// A line feed becomes the journal line feed command.
						dataOutputSet.mergeDataOutputSet(deviceClass.jrnLineFeedCommand());
						state = initial;
					} else if (curChar == CR) {
						state = CarReturn;
					} else {
						dataOutputSet.addData(curChar);
					}
					break;
				////////////////////////////////////
				case Esc1:
					if (curChar == ESC) {
						dataOutputSet.addData(ESC);
						state = Esc1;
					} else if (curChar == OR) {
						state = Esc2;
					} else {
						dataOutputSet.addData(ESC);
						dataOutputSet.addData(curChar);
						state = initial;
					}
					break;
				/////////////////////////////////////
				case Esc2:
					if (curChar == (byte)'N') {
						// ESC|N merges the journal initialize command again.
						dataOutputSet.mergeDataOutputSet(deviceClass.jrnInitializeCommand());
						state = initial;
					} else if (curChar == (byte)'P') {
						// Paper cut nicht vorhanden
						dataOutputSet.setErrorCode(JPOS_E_FAILURE);
						state = initial;
					} else if (curChar == (byte)'b') {
						state = bCbL;

					} else if (curChar == (byte)'i') {
						state = iC;
					} else if (curChar == (byte)'r') {
						state = rCrArvrF;
					} else if (curChar == (byte)'c') {
						state = cA;
					} else if (curChar == (byte)'s') {
						state = sLsPsC;
					} else if (curChar == (byte)'t') {
						state = tL;
					} else if (curChar == (byte)'1') {
						state = param1C;
					} else if (curChar == (byte)'2') {
						state = param2C;
					} else if (curChar == (byte)'3') {
						state = param3C;
					} else if (curChar == (byte)'4') {
						state = param4C;
					} else if (curChar == (byte)'0' || (curChar >= (byte)'5' && curChar <= (byte)'9')) {
						//Add a parameter amount to the buffer
						parameter = parameter + (char)curChar;
						// Only 0 and 5 to 9 reach this branch, since 1 to 4 have their own states
						// for the size escapes.
						state = param;
					} else if (curChar == (byte)'f') {
						// After ESC|f only 'P' has a meaning, and it records JPOS_E_FAILURE.
						state = fP;
					} else if (curChar == (byte)'l') {
						state = lF;
					} else if (curChar == (byte)'u') {
						state = uFuC;
					} else if (curChar == ESC) {
						dataOutputSet.addData(ESC);
						dataOutputSet.addData(OR);
						state = Esc1;
					}else{
						dataOutputSet.addData(ESC);
						dataOutputSet.addData(OR);
						dataOutputSet.addData(curChar);
						state = initial;
					}
					break;
					////////////////////////////////////
				case fP:
					if (curChar == (byte)'P') {
						// papercut nicht implementiert
						dataOutputSet.setErrorCode(JPOS_E_FAILURE);
						state = initial;

					} else if (curChar == ESC) {
						dataOutputSet.addData(ESC);
						dataOutputSet.addData(OR);
						dataOutputSet.addData((byte)'f');
						state = Esc1;
					} else {
						dataOutputSet.addData(ESC);
						dataOutputSet.addData(OR);
						dataOutputSet.addData((byte)'f');
						dataOutputSet.addData(curChar);
						state = initial;
					}
					break;
					////////////////////////////////////
				case lF:
					if (curChar == (byte)'F') {
						try{
							// ESC|[n]lF feeds lines, 1 when the digits are missing.
							dataOutputSet.mergeDataOutputSet(deviceClass.jrnFeedCommand(Integer.parseInt(parameter)));

						}catch (NumberFormatException e){
							dataOutputSet.mergeDataOutputSet(deviceClass.jrnFeedCommand(1));
						}
						state = initial;}
					else if (curChar == ESC) {
						dataOutputSet.addData(ESC);
						dataOutputSet.addData(OR);
						dataOutputSet.addData(parameter);
						dataOutputSet.addData((byte)'l');
						state = Esc1;
					}else{
						dataOutputSet.addData(ESC);
						dataOutputSet.addData(OR);
						dataOutputSet.addData(parameter);
						dataOutputSet.addData((byte)'l');
						dataOutputSet.addData(curChar);
						state = initial;
					}
					break;
					////////////////////////////////////
				case uFuC:
					if (curChar == (byte)'F') {
						try{
							// ESC|[n]uF feeds units, 1 by default. ESC|[n]uC underlines, 0 by
							// default.
							dataOutputSet.mergeDataOutputSet(deviceClass.jrnFeedUnitsCommand(Integer.parseInt(parameter)));

						}catch (NumberFormatException e){
							dataOutputSet.mergeDataOutputSet(deviceClass.jrnFeedUnitsCommand(1));
						}
						state = initial;}
					else if (curChar == (byte)'C') {
						try{
							dataOutputSet.mergeDataOutputSet(deviceClass.jrnUnderlineCommand(Integer.parseInt(parameter)));

						}catch (NumberFormatException e){
							dataOutputSet.mergeDataOutputSet(deviceClass.jrnUnderlineCommand(0));
						}
						state = initial;
					}
					else if (curChar == ESC) {
						dataOutputSet.addData(ESC);
						dataOutputSet.addData(OR);
						dataOutputSet.addData(parameter);
						dataOutputSet.addData((byte)'u');
						state = Esc1;
					}else{
						dataOutputSet.addData(ESC);
						dataOutputSet.addData(OR);
						dataOutputSet.addData(parameter);
						dataOutputSet.addData((byte)'u');
						dataOutputSet.addData(curChar);
						state = initial;
					}
					break;
					////////////////////////////////////
				case rF:
					if (curChar == (byte)'F') {
						// ESC|nrF calls jrnFeedCommand with n, the same command ESC|nlF uses.
						dataOutputSet.mergeDataOutputSet(deviceClass.jrnFeedCommand(Integer.parseInt(parameter)));
						state = initial;
					}else if (curChar == ESC) {
						dataOutputSet.addData(ESC);
						dataOutputSet.addData(OR);
						dataOutputSet.addData(parameter);
						dataOutputSet.addData((byte)'r');
						state = Esc1;
					}else{
						dataOutputSet.addData(ESC);
						dataOutputSet.addData(OR);
						dataOutputSet.addData(parameter);
						dataOutputSet.addData((byte)'r');
						dataOutputSet.addData(curChar);
						state = initial;
					}
					break;
					////////////////////////////////////
				case sPsC:
					if (curChar == (byte)'P') {
						// ESC|nsP records JPOS_E_FAILURE. ESC|nsC is shading n.
						dataOutputSet.setErrorCode(JPOS_E_FAILURE);
						state = initial;
					} else if (curChar == (byte)'C') {
						dataOutputSet.mergeDataOutputSet(deviceClass.jrnShadingCommand(Integer.parseInt(parameter)));
						state = initial;
					} else if (curChar == ESC) {
						dataOutputSet.addData(ESC);
						dataOutputSet.addData(OR);
						dataOutputSet.addData(parameter);
						dataOutputSet.addData((byte)'s');
						state = Esc1;
					} else {
						dataOutputSet.addData(ESC);
						dataOutputSet.addData(OR);
						dataOutputSet.addData(parameter);
						dataOutputSet.addData((byte)'s');
						dataOutputSet.addData(curChar);
						state = initial;
					}
					break;
					////////////////////////////////////
				case fPfT:
					if (curChar == (byte)'P') {
						// ESC|nfP records JPOS_E_FAILURE. ESC|nfT selects typeface n.
						dataOutputSet.setErrorCode(JPOS_E_FAILURE);
						state = initial;
					} else if (curChar == (byte)'T') {
						dataOutputSet.mergeDataOutputSet(deviceClass.jrnFontTypefaceCommand(Integer.parseInt(parameter)));
						state = initial;
					} else if (curChar == ESC) {
						dataOutputSet.addData(ESC);
						dataOutputSet.addData(OR);
						dataOutputSet.addData(parameter);
						dataOutputSet.addData((byte)'f');
						state = Esc1;
					} else {
						dataOutputSet.addData(ESC);
						dataOutputSet.addData(OR);
						dataOutputSet.addData(parameter);
						dataOutputSet.addData((byte)'f');
						dataOutputSet.addData(curChar);
						state = initial;
					}
					break;
					////////////////////////////////////
				case bCbL:
					if (curChar == (byte)'C') {
						// ESC|bC is bold. ESC|bL expands the bottom logo through this parser,
						// unless it is already parsing a logo.
						dataOutputSet.mergeDataOutputSet(deviceClass.jrnBoldCommand());
						state = initial;
					} else if(curChar == (byte)'L'){
						if(!logoParse_){
							dataOutputSet.mergeDataOutputSet(jrnParseJPOSPOSPrinterString(bottomLogo, true));
						}
						state = initial;
					}else if (curChar == ESC) {
						dataOutputSet.addData(ESC);
						dataOutputSet.addData(OR);
						dataOutputSet.addData((byte)'b');
						state = Esc1;
					} else {
						dataOutputSet.addData(ESC);
						dataOutputSet.addData(OR);
						dataOutputSet.addData((byte)'b');
						dataOutputSet.addData(curChar);
						state = initial;
					}
					break;
					////////////////////////////////////
				case iC:
					if (curChar == (byte)'C') {
						dataOutputSet.mergeDataOutputSet(deviceClass.jrnItalicCommand());
						state = initial;
					} else if (curChar == ESC) {
						dataOutputSet.addData(ESC);
						dataOutputSet.addData(OR);
						dataOutputSet.addData((byte)'i');
						state = Esc1;
					} else {
						dataOutputSet.addData(ESC);
						dataOutputSet.addData(OR);
						dataOutputSet.addData((byte)'i');
						dataOutputSet.addData(curChar);
						state = initial;
					}
					break;
					////////////////////////////////////
				case rCrArvrF:
					if (curChar == (byte)'C') {
						dataOutputSet.mergeDataOutputSet(deviceClass.jrnAlternateColorCommand());
						state = initial;
					} else if (curChar == (byte)'A') {
						dataOutputSet.mergeDataOutputSet(deviceClass.jrnRightJustifyCommand());
						state = initial;
					} else if (curChar == (byte)'v') {
						state = rvC;
					} else if (curChar == (byte)'F') {
						// ESC|rF is a reverse feed of one line.
						dataOutputSet.mergeDataOutputSet(deviceClass.jrnFeedReverseCommand(1));
						state = initial;
					} else if (curChar == ESC) {
						dataOutputSet.addData(ESC);
						dataOutputSet.addData(OR);
						dataOutputSet.addData((byte)'r');
						state = Esc1;
					} else {
						dataOutputSet.addData(ESC);
						dataOutputSet.addData(OR);
						dataOutputSet.addData((byte)'r');
						dataOutputSet.addData(curChar);
						state = initial;
					}
					break;
					////////////////////////////////////
				case rvC:
					if (curChar == (byte)'C') {
						dataOutputSet.mergeDataOutputSet(deviceClass.jrnReverseVideoCommand());
						state = initial;
					} else if (curChar == ESC) {
						dataOutputSet.addData(ESC);
						dataOutputSet.addData(OR);
						dataOutputSet.addData((byte)'r');
						dataOutputSet.addData((byte)'v');
						state = Esc1;
					} else {
						dataOutputSet.addData(ESC);
						dataOutputSet.addData(OR);
						dataOutputSet.addData((byte)'r');
						dataOutputSet.addData((byte)'v');
						dataOutputSet.addData(curChar);
						state = initial;
					}
					break;
					////////////////////////////////////
				case vC:
					if (curChar == (byte)'C') {
						// ESC|nvC sets height n. ESC|nhC below sets width n.
						dataOutputSet.mergeDataOutputSet(deviceClass.jrnMultipleHeightCommand(Integer.parseInt(parameter)));
						state = initial;
					} else if (curChar == ESC) {
						dataOutputSet.addData(ESC);
						dataOutputSet.addData(OR);
						dataOutputSet.addData(parameter);
						dataOutputSet.addData((byte)'v');
						state = Esc1;
					} else {
						dataOutputSet.addData(ESC);
						dataOutputSet.addData(OR);
						dataOutputSet.addData(parameter);
						dataOutputSet.addData((byte)'v');
						dataOutputSet.addData(curChar);
						state = initial;
					}
					break;
					////////////////////////////////////
				case hC:
					if (curChar == (byte)'C') {
						dataOutputSet.mergeDataOutputSet(deviceClass.jrnMultipleWidthCommand(Integer.parseInt(parameter)));
						state = initial;
					} else if (curChar == ESC) {
						dataOutputSet.addData(ESC);
						dataOutputSet.addData(OR);
						dataOutputSet.addData(parameter);
						dataOutputSet.addData((byte)'h');
						state = Esc1;
					} else {
						dataOutputSet.addData(ESC);
						dataOutputSet.addData(OR);
						dataOutputSet.addData(parameter);
						dataOutputSet.addData((byte)'h');
						dataOutputSet.addData(curChar);
						state = initial;
					}
					break;
					////////////////////////////////////
				case cA:
					if (curChar == (byte)'A') {
						dataOutputSet.mergeDataOutputSet(deviceClass.jrnCenterCommand());
						state = initial;
					} else if (curChar == ESC) {
						dataOutputSet.addData(ESC);
						dataOutputSet.addData(OR);
						dataOutputSet.addData((byte)'c');
						state = Esc1;
					} else {
						dataOutputSet.addData(ESC);
						dataOutputSet.addData(OR);
						dataOutputSet.addData((byte)'c');
						dataOutputSet.addData(curChar);
						state = initial;
					}
					break;
					////////////////////////////////////
				case sLsPsC:
					// ESC|sL and ESC|sP record JPOS_E_FAILURE. ESC|sC is shading 0.
					if (curChar == (byte)'L') {
						// not supported
						dataOutputSet.setErrorCode(JPOS_E_FAILURE);
						state = initial;
					} else if (curChar == (byte)'P') {

						// not supported
						dataOutputSet.setErrorCode(JPOS_E_FAILURE);
						state = initial;
					} else if (curChar == (byte)'C') {
						dataOutputSet.mergeDataOutputSet(deviceClass.jrnShadingCommand(0));
						state = initial;
					} else if (curChar == ESC) {
						dataOutputSet.addData(ESC);
						dataOutputSet.addData(OR);
						dataOutputSet.addData((byte)'s');
						state = Esc1;
					}else {
						dataOutputSet.addData(ESC);
						dataOutputSet.addData(OR);
						dataOutputSet.addData((byte)'s');
						dataOutputSet.addData(curChar);
						state = initial;
					}
					break;
					///////////////////////////////////
				case tL:
					if (curChar == 'L') {
						if(!logoParse_){
							dataOutputSet.mergeDataOutputSet(jrnParseJPOSPOSPrinterString(topLogo, true));
						}
						state = initial;
					} else if (curChar == ESC) {
						dataOutputSet.addData(ESC);
						dataOutputSet.addData(OR);
						dataOutputSet.addData((byte)'t');
						state = Esc1;
					} else {
						dataOutputSet.addData(ESC);
						dataOutputSet.addData(OR);
						dataOutputSet.addData((byte)'t');
						dataOutputSet.addData(curChar);
						state = initial;
					}
					break;
					////////////////////////////////////
				case param1C:
					if (curChar == 'C') {
						// ESC|1C to ESC|4C set width and height multipliers as on the other
						// stations.
						dataOutputSet.mergeDataOutputSet(deviceClass.jrnMultipleWidthCommand(1));
						dataOutputSet.mergeDataOutputSet(deviceClass.jrnMultipleHeightCommand(1));
						state = initial;
					} else {
						// The digit becomes a parameter and the byte is reprocessed in the param
						// state.
						parameter = parameter + '1';
						doNotIncrement = true;
						state = param;
					}
					break;
					////////////////////////////////////
				case param2C:
					if (curChar == 'C') {
						dataOutputSet.mergeDataOutputSet(deviceClass.jrnMultipleWidthCommand(2));
						dataOutputSet.mergeDataOutputSet(deviceClass.jrnMultipleHeightCommand(1));
						state = initial;
					} else {
						parameter = parameter + '2';
						doNotIncrement = true;
						state = param;
					}
					break;
					////////////////////////////////////
				case param3C:
					if (curChar == 'C') {
						dataOutputSet.mergeDataOutputSet(deviceClass.jrnMultipleWidthCommand(1));
						dataOutputSet.mergeDataOutputSet(deviceClass.jrnMultipleHeightCommand(2));
						state = initial;
					} else {
						parameter = parameter + '3';
						doNotIncrement = true;
						state = param;
					}
					break;
					////////////////////////////////////
				case param4C:
					if (curChar == 'C') {
						dataOutputSet.mergeDataOutputSet(deviceClass.jrnMultipleWidthCommand(2));
						dataOutputSet.mergeDataOutputSet(deviceClass.jrnMultipleHeightCommand(2));
						state = initial;
					} else {
						parameter = parameter + '4';
						doNotIncrement = true;
						state = param;
					}
					break;
					////////////////////////////////////
				case param:
					if (curChar >= (byte)'0' && curChar <= (byte)'9')
					{
						parameter = parameter + (char)curChar;
						state = param;
					}
					else if (curChar == (byte)'P') {
						// not supported
						dataOutputSet.setErrorCode(JPOS_E_FAILURE);
						state = initial;
					} else if (curChar == (byte)'s') {
						state = sPsC;
					} else if (curChar == (byte)'f') {
						state = fPfT;
					} else if (curChar == (byte)'B') {
						// ESC|nB records JPOS_E_FAILURE, since bitmaps are only built for receipt
						// and slip.
						dataOutputSet.setErrorCode(JPOS_E_FAILURE);
						state = initial;
					} else if (curChar == (byte)'r') {
						state = rF;
					} else if (curChar == (byte)'u') {
						state = uFuC;
					} else if (curChar == (byte)'l') {
						state = lF;
					} else if (curChar == (byte)'h') {
						state = hC;
					} else if (curChar == (byte)'v') {
						state = vC;
					} else if (curChar == ESC) {
						dataOutputSet.addData(ESC);
						dataOutputSet.addData(OR);
						dataOutputSet.addData(parameter);
						state = Esc1;
					}else{
						dataOutputSet.addData(ESC);
						dataOutputSet.addData(OR);
						dataOutputSet.addData(parameter);
						dataOutputSet.addData(curChar);
						state = initial;
					}
					break;
					////////////////////////////////////
				case CarReturn:
					if (curChar == LF) {
						//CR LF is printed as a single line feed
						dataOutputSet.mergeDataOutputSet(deviceClass.jrnLineFeedCommand());
						state = initial;
					} else {
						// A lone CR becomes the carriage return command and the next byte is
						// reprocessed in the initial state.
						dataOutputSet.mergeDataOutputSet(deviceClass.jrnCarriageReturnCommand());
						doNotIncrement = true;
						state = initial;
					}
					break;
			}
			if (!doNotIncrement) {
				i++;
			}
		}

		return dataOutputSet;
	}

	//*****************************************************/
	//Helper methods
	//*****************************************************/

	protected boolean getCapStatus() throws JposException{
		// Drawer status capability of the device class, used by the cash drawer side.
		return  this.deviceClass.capDrawerStatus;
	}

	//Get the current drawer status of the device
	protected synchronized boolean getDrawerOpened() throws JposException{


		// A disabled service throws. A device without drawer status reports closed (false) without
		// asking the printer.
		if(!deviceEnabled){
			throw new JposException(JPOS_E_DISABLED);
		}else if(!deviceClass.capDrawerStatus){
			return false;
		}

		return this.statusControl.getDrawerOpened();
	}

	//jpos command to open the drawer
	protected synchronized void openDrawer() throws JposException{


		// Needs enabling only, not a claim check. The drawer command is issued through
		// OutputControl.
		if(!deviceEnabled){
			throw new JposException(JPOS_E_DISABLED);
		}

		//Call helper function
		outputControl.openDrawer();
	}

	//Wait for the drawer to become closed
	protected synchronized void waitForDrawerClose() throws JposException{

		// Returns at once when the device cannot report drawer status. Otherwise the wait is done
		// by StatusControl.
		if(!deviceEnabled){
			throw new JposException(JPOS_E_DISABLED);
		}else if(!deviceClass.capDrawerStatus){
			return;
		}

		this.statusControl.waitForDrawerClose();

	}

	//Parse image from file
	private synchronized Image getImageFromFile(String fileName_) throws JposException {

		// Loads an image for printBitmap and setBitmap. A failure of any kind is reported as
		// JPOS_E_NOEXIST.
		Image image = null;
		MediaTracker mediaTracker = null;

		// The .bmp suffix is matched case-insensitively and read with BMPImageProcessor. Every
		// other file goes through ImageIcon, which loads the image before returning.
		try {
			// check if bmp
			if (fileName_.toLowerCase().endsWith(".bmp")) {
				// load image from bmp
				image = BMPImageProcessor.getImageFromBMPFile(fileName_);
			} else {
				// load image
				image = new ImageIcon(fileName_).getImage();
			}
		} catch (Exception e) {
			// Any exception while loading, including a null file name, becomes JPOS_E_NOEXIST
			// without the cause attached.
			throw new  JposException(JPOS_E_NOEXIST);
		}

		// image could not be loaded
		if ( image.getWidth( null ) <= 0 ) {
			// ImageIcon signals a failed load with a width of -1 rather than an exception, so a
			// non-positive width is also treated as a missing file.
			throw new  JposException(JPOS_E_NOEXIST);
		}

		return image;
	}

}
