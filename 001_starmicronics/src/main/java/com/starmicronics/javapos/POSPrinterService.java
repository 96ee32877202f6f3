package com.starmicronics.javapos;

import com.starmicronics.jsharedport.StarCommPort;
import com.starmicronics.jsharedport.StarCommPortReferenceHolder;
import com.starmicronics.jsharedport.StarJSharedPort;
import com.starmicronics.jsharedport.StarJSharedPortException;

import java.awt.Image;
import java.lang.reflect.Constructor;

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
 * JavaPOS POSPrinter service that also acts as the cash drawer service when
 * cashDrawerServiceProvider is true. Most getters read controls or deviceClass, which only exist
 * after a successful open.
 */
public class POSPrinterService implements POSPrinterService12, POSPrinterService13, POSPrinterService14, POSPrinterConst, JposConst, JposServiceInstance, BaseService {

    private JposSettings jposSettings = null;

    private DeviceClass deviceClass = null;

    private long timeout = 0L;
    private long errorResponseTimeout = 0L;

    private EventControl eventControl = null;
    private OutputControl outputControl = null;
    private EventCallbacks eventCallbacks = null;

    private long statusTimeDelay = 0L;
    private long statusTimeout = 0L;

    private StatusControl statusControl = null;

    private String portName = null;
    private String portSettings = null;

    private StarCommPortReferenceHolder starCommPortReferenceHolder = null;

    protected boolean cashDrawerServiceProvider = false;

    protected boolean cashDrawer1 = false;
    protected boolean drawerOpenedOnSignalLow = false;

    private String firmwareNameToMatch = null;

    private String memorySwitchSetting = null;

    private boolean doWaitForFitStation = false;

    private static final String COMPANY_NAME = "Star Micronics";
    private static final String DEVICE_NAME_PRINTER = "JavaPOS POSPrinter";
    private static final String DEVICE_NAME_CASHDRAWER = "JavaPOS CashDrawer";
    private static final String SOBJECT_NAME = "Service Object";
    /**
     * JavaPOS version encoding is major * 1000000 + minor * 1000 + build, so 1004013 reports
     * 1.4.13.
     */
    private static final int SOBJECT_VERSION = 1004013;

    private String logicalDeviceName = null;

    private String checkHealthText = null;

    private boolean claimed = false;
    private boolean deviceEnabled = false;

    private String deviceServiceDescription = null;

    private String physicalDeviceDescription = null;
    private String physicalDeviceName = null;

    private String topLogo = null;
    private String bottomLogo = null;

    protected POSPrinterService(JposSettings jposSettings_) {
        this(jposSettings_, false);
    }

    /**
     * Settings are copied once here. Later changes to jposSettings reach the status control only
     * through a new instance, but open re-reads the port name and settings to look up the shared
     * port.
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

    public void deleteInstance() throws JposException {
    }

    public int getCapPowerReporting() throws JposException {
        return statusControl.getCapPowerReporting();
    }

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
     * Enabling and disabling both require a claim and an idle output state. Threads start event,
     * status, output and stop in reverse order, so consumers never outlive the event thread they
     * post to.
     */
    public synchronized void setDeviceEnabled(boolean deviceEnabled_) throws JposException {
        if (!(claimed)) {
            throw new JposException(JPOS_E_NOTCLAIMED);
        }

        if (outputControl.getState() != JPOS_S_IDLE) {

            // JPOS_E_BUSY: Device not idle.
            throw new JposException(JPOS_E_BUSY);
        }

        if (deviceEnabled_) {
            // The flag is set before the threads start and cleared only after they stop, so status
            // updates see the device enabled for the threads' whole life.
            deviceEnabled = true;

            eventControl.startServiceThread();
            statusControl.startServiceThread();
            outputControl.startServiceThread();

            // Pulls the current status once so state is known right after enabling rather than
            // after the first poll.
            statusControl.updateStatus();
        }
        else {
            outputControl.stopServiceThread();
            statusControl.stopServiceThread();
            eventControl.stopServiceThread();

            deviceEnabled = false;
        }
    }

    public String getDeviceServiceDescription() throws JposException {
        return deviceServiceDescription;
    }

    public synchronized boolean getFreezeEvents() throws JposException {
        return (eventControl.getFreezeEvents());
    }

    public synchronized void setFreezeEvents(boolean freezeEvents_) throws JposException {
        eventControl.setFreezeEvents(freezeEvents_);
    }

    public synchronized int getOutputID() throws JposException {
        return outputControl.getOutputID();
    }

    public synchronized int getPowerNotify() throws JposException {
        return statusControl.getPowerNotify();
    }

    /**
     * Power notification may only change while disabled, and enabling it is refused when the
     * device cannot report power.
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
     * Power state is UNKNOWN unless the device is enabled and power notification is on.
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

    public synchronized int getState() throws JposException {
        return outputControl.getState();
    }

    public synchronized void checkHealth(int level_) throws JposException {
        if (!deviceEnabled) {
            // JPOS_E_ILLEGAL
            throw new JposException(JPOS_E_ILLEGAL);
        }

        new CheckHealthDialog(this, level_).checkHealth();
    }

    /**
     * A timeout of 0 fails at once if already claimed; JPOS_FOREVER waits for release's notifyAll.
     * Any other negative value skips the wait loop and fails with JPOS_E_CLAIMED.
     */
    public synchronized void claim(int timeout_) throws JposException {
        if (claimed && timeout_ == 0) {
            throw new JposException(JPOS_E_CLAIMED);
        }
        else if (claimed && timeout_ == JPOS_FOREVER) {
            while (claimed) {
                try {
                    wait();
                }
                catch (Exception err_) {
                    // JPOS_E_CLAIMED
                    throw new JposException(JPOS_E_CLAIMED);
                }
            }
        }
        else if (claimed) {
            long startTime = System.currentTimeMillis();
            long longTimeout = (long) timeout_;

            while (claimed && longTimeout >= 0) {
                try {
                    // wait releases this object's monitor, which lets release() run on another
                    // thread and clear claimed.
                    wait(longTimeout);
                }
                catch (Exception err_) {
                    // JPOS_E_CLAIMED
                    throw new JposException(JPOS_E_CLAIMED);
                }

                // Charges elapsed time against the budget. For example, 1000 ms with a wakeup
                // after 300 ms leaves 700 ms for the next wait.
                longTimeout -= (System.currentTimeMillis() - startTime);
                startTime = System.currentTimeMillis();
            }

            if (claimed) {
                // JPOS_E_CLAIMED
                throw new JposException(JPOS_E_CLAIMED);
            }
        }

        claimed = true;
    }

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
     * Disables, then releases, then drops the controls and the shared port reference, in that
     * order. Disabling needs outputControl still present.
     */
    public synchronized void close() throws JposException {
        if (deviceEnabled) {
            setDeviceEnabled(false);
        }

        if (claimed) {
            release();
        }

        outputControl = null;
        eventControl = null;
        statusControl = null;

        // Gives back the reference obtained in open. The holder is shared through StarJSharedPort,
        // so each open must be matched by exactly one release.
        StarJSharedPort.getInstance().releaseStarCommPortReferenceHolder(starCommPortReferenceHolder);

        starCommPortReferenceHolder = null;

        resetState();
    }

    /**
     * Only command 1 is accepted. data_ needs at least three entries: station, width, alignment.
     * object_ must be a java.awt.Image; null fails the instanceof test and is reported as
     * JPOS_E_ILLEGAL.
     */
    public synchronized void directIO(int command_, int[] data_, Object object_) throws JposException {
        // STAR_DIO_PRINT_JAVA_AWT_IMAGE
        if (command_ == 1) {
            if (data_.length < 3) {
                // JPOS_E_ILLEGAL
                throw new JposException(JPOS_E_ILLEGAL, "STAR_DIO_PRINT_JAVA_AWT_IMAGE parameter mismatch");
            }

            int station = data_[0];
            int width = data_[1];
            int alignment = data_[2];

            if (!(object_ instanceof Image)) {
                // JPOS_E_ILLEGAL
                throw new JposException(JPOS_E_ILLEGAL, "STAR_DIO_PRINT_JAVA_AWT_IMAGE parameter mismatch");
            }

            Image image = (Image) object_;

            printBitmap(station, image, width, alignment);
        }
        else {
            // JPOS_E_ILLEGAL
            throw new JposException(JPOS_E_ILLEGAL);
        }
    }

    public synchronized void open(String logicalDeviceName_, EventCallbacks eventCallbacks_) throws JposException {
        logicalDeviceName = logicalDeviceName_;
        eventCallbacks = eventCallbacks_;

        StarCommPort starCommPort = null;

        try {
            try {
                // Check out and immediately check in the port, only to prove it can be opened. Any
                // failure here becomes JPOS_E_NOSERVICE.
                starCommPortReferenceHolder = StarJSharedPort.getInstance().getStarCommPortReferenceHolder(jposSettings.getPortName(), jposSettings.getPortSettings());

                starCommPort = starCommPortReferenceHolder.checkOut();

                starCommPortReferenceHolder.checkIn(starCommPort);
            }
            catch (StarJSharedPortException err_) {
                // JPOS_E_NOSERVICE
                throw new JposException(JPOS_E_NOSERVICE, "Can not open the communications port.", err_);
            }

            String deviceClassName = jposSettings.getDeviceClassName();

            try {
                // The device class is named in settings and must have a public (boolean, boolean)
                // constructor taking cashDrawer1 and drawerOpenedOnSignalLow. Any reflection or
                // cast failure becomes JPOS_E_NOSERVICE.
                Class dynamicDeviceClass = Class.forName(deviceClassName);

                Class[] constructorSignature = new Class[2];
                constructorSignature[0] = boolean.class;
                constructorSignature[1] = boolean.class;

                Constructor constructor = dynamicDeviceClass.getConstructor(constructorSignature);

                Object[] constructorParameters = new Object[2];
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
                starCommPort = null;

                try {
                    starCommPort = starCommPortReferenceHolder.checkOut();

                    int nsbReturnDataLength = 0;

                    try {
                        byte[] nsbReturnData = new byte[100];
                        // Drain up to 100 bytes of pending input, send one zero byte, and record
                        // how many bytes come back. That count is the prefix length the next reply
                        // may carry.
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

                        // Other read or write errors here mean no prefix is expected, so parsing
                        // assumes a length of 0.
                        nsbReturnDataLength = 0;
                    }

                    try {
                        byte[] retrieveFirmwareNameCommand = deviceClass.retrieveFirmwareNameCommand().getData();
                        starCommPort.sendData(retrieveFirmwareNameCommand, retrieveFirmwareNameCommand.length, 5000L);
                    }
                    catch (StarJSharedPortException err_) {
                        throw err_;
                    }

                    try {
                        Thread.sleep(500L);
                    }
                    catch (InterruptedException ie) {
                    }

                    // The reply holds the optional prefix, six fixed bytes, and one byte per
                    // character of the firmware name. Example: prefix 9 and an 8-character name
                    // give 9 + 1 + 3 + 8 + 2 = 23.
                    byte[] returnFormatData = new byte[nsbReturnDataLength + 1 + 3 + firmwareNameToMatch.length() + 2];
                    int returnFormatLength = starCommPort.receiveData(returnFormatData, returnFormatData.length, 5000L);

                    // Accept the reply only with the prefix (23 in the example) or without it
                    // (14). Any other length is treated as a mismatch.
                    if ((returnFormatLength != returnFormatData.length) && (returnFormatLength != (returnFormatData.length - nsbReturnDataLength))) {
                        // JPOS_E_NOSERVICE
                        throw new JposException(JPOS_E_NOSERVICE, "Device firmware name & version not matched.");
                    }

                    int idx = 0;

                    // When the prefix is present, skip it. Either way the copied name is
                    // returnFormatLength - nsbReturnDataLength bytes long.
                    if (returnFormatLength == returnFormatData.length) {
                        idx = nsbReturnDataLength;
                    }

                    byte[] nameReturned = new byte[returnFormatLength - nsbReturnDataLength];

                    System.arraycopy(returnFormatData, idx, nameReturned, 0, nameReturned.length);

                    deviceClass.matchFirmwareName(nameReturned, firmwareNameToMatch);
                }
                catch (StarJSharedPortException err_) {
                    // For these two types the port reference is deleted instead of checked in.
                    // Nulling it keeps the finally block from checking in a deleted port.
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

            // Adjusting memory switch
            boolean memorySwitchResetReq = false;

            // memorySwitchSetting is a run of 7-character entries, each ':' bank ',' n1 n2 n3 n4.
            // For example, ":1,ABCD:2,EFGH" runs twice. A short or malformed entry silently ends
            // the loop and drops the rest, with no error.
            while ((memorySwitchSetting != null) && (deviceClass.capMemorySwitchSetting)) {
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

                // Characters are narrowed to byte, so only their low 8 bits reach the device.
                bank = (byte) memorySwitchSetting.charAt(1);

                if (memorySwitchSetting.charAt(2) != (byte) ',') {
                    memorySwitchSetting = null;
                    break;
                }

                n1 = (byte) memorySwitchSetting.charAt(3);
                n2 = (byte) memorySwitchSetting.charAt(4);
                n3 = (byte) memorySwitchSetting.charAt(5);
                n4 = (byte) memorySwitchSetting.charAt(6);

                // Consume this entry so the next iteration parses the following one. The field
                // ends up null once all entries are used.
                if (memorySwitchSetting.length() > 7) {
                    memorySwitchSetting = memorySwitchSetting.substring(7);
                }
                else {
                    memorySwitchSetting = null;
                }

                starCommPort = null;

                try {
                    starCommPort = starCommPortReferenceHolder.checkOut();

                    int nsbReturnDataLength = 0;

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

                    // The reply to the retrieve command is expected to be exactly as long as the
                    // command, plus the optional prefix. The same two-length check as the firmware
                    // read applies.
                    byte[] returnFormatData = new byte[nsbReturnDataLength + retrieveMemorySwitchCommand.length];
                    int returnFormatLength = starCommPort.receiveData(returnFormatData, returnFormatData.length, 5000L);

                    if ((returnFormatLength != returnFormatData.length) && (returnFormatLength != (returnFormatData.length - nsbReturnDataLength))) {
                        // JPOS_E_NOSERVICE
                        throw new JposException(JPOS_E_NOSERVICE, "Bad device response during memory switch setting.");
                    }

                    int idx = 0;

                    if (returnFormatLength == returnFormatData.length) {
                        idx = nsbReturnDataLength;
                    }

                    byte[] settingReturned = new byte[returnFormatLength - nsbReturnDataLength];

                    System.arraycopy(returnFormatData, idx, settingReturned, 0, settingReturned.length);

                    // Write the switch only when the device differs. Each write marks the device
                    // for a single reset after all entries are done.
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

            // New memory switch values need a reset. Use a hardware reset, after a one-second
            // pause, when the device class supports it; otherwise send a fixed command sequence.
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

            // Built only after all device setup has succeeded. StatusControl needs eventControl,
            // and OutputControl needs both, so this order is required.
            eventControl = new EventControl(this, eventCallbacks, errorResponseTimeout, cashDrawerServiceProvider);
            statusControl = new StatusControl(eventControl, deviceClass, starCommPortReferenceHolder, portName, portSettings, statusTimeDelay, statusTimeout, doWaitForFitStation);
            outputControl = new OutputControl(statusControl, eventControl, deviceClass, starCommPortReferenceHolder, timeout, errorResponseTimeout);

            // Settings can only switch capabilities off, never on.
            if (!(jposSettings.getCapRecRaster()) || !deviceClass.capRecRaster) {
                deviceClass.capRecRaster = false;
            }

            if (!(jposSettings.getCapLogoStore()) || !deviceClass.capLogoStore) {
                deviceClass.capLogoStore = false;
            }

            // Leaves the instance open but unclaimed and disabled, with the description built for
            // printer or cash drawer.
            resetState();
        }
        catch (JposException err_) {
            if (starCommPortReferenceHolder != null) {
                StarJSharedPort.getInstance().releaseStarCommPortReferenceHolder(starCommPortReferenceHolder);
                starCommPortReferenceHolder = null;
            }

            throw err_;
        }
    }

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
     * Disables first if needed. notifyAll wakes any claim call waiting on this instance.
     */
    public synchronized void release() throws JposException {
        if (!claimed) {
            throw new JposException(JPOS_E_NOTCLAIMED);
        }

        if (deviceEnabled) {
            setDeviceEnabled(false);
        }

        claimed = false;

        resetState();

        notifyAll();
    }

    public synchronized boolean getAsyncMode() throws JposException {
        return outputControl.getAsyncMode();
    }

    /**
     * Routed through the output control so the mode change is ordered with queued output.
     */
    public synchronized void setAsyncMode(boolean asyncMode) throws JposException {
        outputControl.processCommand_aM(asyncMode);
    }

    public int getCapCharacterSet() throws JposException {
        return deviceClass.getCapCharacterSet();
    }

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

}
