/*
 * Shares one lazily opened port among its users. usageCount tracks holders, while checkOut lends
 * the port to one thread at a time and blocks others in wait() until checkIn or deleteReference
 * clears checkedOut and calls notify. The port is opened through StarJSharedPort on checkout and
 * closed when usageCount reaches zero or a reference is deleted.
 */
package com.starmicronics.jsharedport;

public class StarCommPortReferenceHolder {

	private int usageCount = 0;
	private String portName = null;
	private String portSettings = null;
	private StarCommPort starCommPort = null;
        /**
         * Set only when checkOut obtained a non-null port.
         */
        private boolean checkedOut = false;
	public StarCommPortReferenceHolder(String portName_, String portSettings_) {
		// The creator counts as the first user.
		this.usageCount = 1;
		this.portName = portName_;
		this.portSettings = portSettings_;
	}

	protected synchronized void incUsageCount() {
		this.usageCount++;
	}

	protected synchronized void decUsageCount() {
		this.usageCount--;
		// Reaching zero closes the port but leaves checkedOut as it was.
		if (this.usageCount == 0) {
			if (starCommPort != null) {
				try { starCommPort.close(); } catch(Exception e) {}
				starCommPort = null;
			}
		}
	}

	protected synchronized int getUsageCount() {
		return this.usageCount;
	}

	public String getPortName() {
		return this.portName;
	}

	public String getPortSettings() {
		return this.portSettings;
	}

	public synchronized StarCommPort checkOut() throws StarJSharedPortException {
		// Wait for checkin if in use
                while(Boolean.valueOf(checkedOut)==true) {
                     try {wait();} catch(Exception e) {}
                }

		if (this.starCommPort == null) {
			this.starCommPort = StarJSharedPort.getInstance().getStarCommPort(this.portName, this.portSettings);
		}
		if (this.starCommPort != null) {
			this.checkedOut = true;
		}
		return this.starCommPort;
	}

	public synchronized StarCommPort checkOut(boolean forceReopen) throws StarJSharedPortException {
		if (!forceReopen) {
			return this.checkOut();
		}

		// Wait for checkin if in use
                while(Boolean.valueOf(checkedOut)==true) {
                     try {wait();} catch(Exception e) {}
                }

		if (this.starCommPort == null) {
			this.starCommPort = StarJSharedPort.getInstance().getStarCommPort(this.portName, this.portSettings);
		} else {
			// The old port is dropped even if close throws, so a new one is always requested.
			try { starCommPort.close(); } catch(StarJSharedPortException se1) {} finally { starCommPort = null; }
			this.starCommPort = StarJSharedPort.getInstance().getStarCommPort(this.portName, this.portSettings);
		}
		if (this.starCommPort != null) {
			this.checkedOut = true;
		}
		return this.starCommPort;
	}

	public synchronized void checkIn(StarCommPort starCommPort_) {
		if (!this.checkedOut) {
			return;
		}
		// Compared by identity: only the exact instance handed out releases the hold.
		if (this.starCommPort != starCommPort_) {
			return;
		}
		this.checkedOut = false;
		notify();
	}

	public synchronized void deleteReference(StarCommPort starCommPort_) {
		if (!this.checkedOut) {
			return;
		}
		if (this.starCommPort != starCommPort_) {
			return;
		}
		if (this.starCommPort != null) {
			// Close the port - if it is not already closed
			try { this.starCommPort.close(); } catch(Exception e) { }
		}
		this.starCommPort = null;
		this.checkedOut = false;
		notify();
	}

}
