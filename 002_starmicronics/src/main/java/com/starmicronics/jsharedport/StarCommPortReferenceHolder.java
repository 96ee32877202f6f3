/*
 * Shares one StarCommPort for a given name and settings, handing it to one caller at a time. A
 * usage count, starting at one, tracks how many users hold this holder, and the port is closed
 * when the count reaches zero. Separately, checkOut blocks while the port is taken and creates the
 * port on demand, while checkIn or deleteReference frees it and wakes one waiter. Every method
 * that changes state is synchronized on the holder.
 */
package com.starmicronics.jsharedport;

public class StarCommPortReferenceHolder {

    private int         usageCount    = 0;
    private String      portName      = null;
    private String      portSettings  = null;
    private StarCommPort  starCommPort  = null;

    /**
     * This flag is true while one caller holds the port, and checkOut waits on it.
     */
    private boolean     checkedOut    = false;

////////////////////////////////////////////////////////////////////////////////////////////////////

    public StarCommPortReferenceHolder(String portName, String portSettings) {

        this.usageCount   = 1;
        this.portName     = portName;
        this.portSettings = portSettings;
    }

////////////////////////////////////////////////////////////////////////////////////////////////////

    protected synchronized void incUsageCount() {

        usageCount++;
    }

////////////////////////////////////////////////////////////////////////////////////////////////////

    protected synchronized void decUsageCount() {

        usageCount--;

        // Only the step to exactly zero closes the port, and further decrements leave the count
        // negative and do nothing. For example, the count starts at 1, incUsageCount raises it to
        // 2, and the second of two decrements reaches 0 and closes the port.
        if (usageCount == 0) {

            if (starCommPort != null) {
                try {
                    // Close failures are swallowed so that the reference is still cleared below.
                    starCommPort.close();
                } catch (Exception e) {
                }
                starCommPort = null;
            }
        }
    }

////////////////////////////////////////////////////////////////////////////////////////////////////

    protected synchronized int getUsageCount() {

        return usageCount;
    }

////////////////////////////////////////////////////////////////////////////////////////////////////

    public String getPortName() {

        return portName;
    }

////////////////////////////////////////////////////////////////////////////////////////////////////

    public String getPortSettings() {

        return portSettings;
    }

////////////////////////////////////////////////////////////////////////////////////////////////////

    public synchronized StarCommPort checkOut() throws StarJSharedPortException {

        while (checkedOut) {

            try {
                // wait releases the monitor so that checkIn can run, and the loop rechecks the
                // flag after every wake-up. An interrupt is caught, and waiting resumes.
                wait();
            } catch (Exception e) {
            }
        }

        if (starCommPort == null) {
            // The port is created lazily and kept across check-ins, so later callers reuse the
            // same object.
            starCommPort = StarJSharedPort.getInstance().getStarCommPort(portName, portSettings);
        }

        // If no port was obtained, the holder stays free and the caller receives null.
        if (starCommPort != null) {
            checkedOut = true;
        }

        return starCommPort;
    }

////////////////////////////////////////////////////////////////////////////////////////////////////

    public synchronized void checkIn(StarCommPort starCommPort) {

        // Meldet das StarCommPort-Objekt wieder an den Pool an

        if (!checkedOut) {
            return;
        }

        // The comparison is by identity, so a port object other than the one held is ignored, as
        // is any call made while nothing is checked out.
        if (this.starCommPort != starCommPort) {
            return;
        }

        checkedOut = false;

        // Waking one waiter is enough because only one caller can hold the port at a time.
        notify();
    }

////////////////////////////////////////////////////////////////////////////////////////////////////

    public synchronized void deleteReference(StarCommPort starCommPort) {

        // Drops the checked-out port so the next checkOut() opens a new one

        if (!checkedOut) {
            return;
        }

        if (this.starCommPort != starCommPort) {
            return;
        }

        // The object is only dereferenced here, not closed, and the next checkOut fetches a fresh
        // one.
        this.starCommPort = null;
        this.checkedOut    = false;

        notify();
    }
}
