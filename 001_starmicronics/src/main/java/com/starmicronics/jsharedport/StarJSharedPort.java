package com.starmicronics.jsharedport;

import java.util.Vector;

/**
* Singleton that hands out shared references to the communication ports.
*
* @see StarJSharedPortException
* @see StarCommPortReferenceHolder
*/
public class StarJSharedPort {

	/**
	* The instance of StarJSharedPort.  This is a singleton.
	*/
	private static StarJSharedPort starJSharedPort = new StarJSharedPort();
	/**
	* A Vector of StarCommPortReferenceHolders, one for each port currently
	* opened by the StarJSharedPort library.
	*/
	protected Vector referenceHolders = new Vector();


	/**
	* StarJSharedPort constructor.  This is a singleton, and thus the constructor is private to prevent
	* instantiation by outside classes (except by calls to getInstance()).
	*/
	private StarJSharedPort() {
	}
	/**
	* Returns the StarCommPort matching the port name and the operating system in use.
	* Ethernet ports ("SOCKET:" and "SOCKET_SIM:") are supported on every system; other port
	* types only on Mac OS X, the listed Windows versions and Linux.
	*
	* @return StarCommPort Desired StarCommPort object, based on the portName parameter.
	* @param portName String name of the physical port whose object is desired.
	* @param portSettings String of settings for the desired StarCommPort connection.
	* @throws StarJSharedPortException Indicating that the port is not supported or could not be created.
	*/
	protected synchronized StarCommPort getStarCommPort(String portName, String portSettings)
			throws StarJSharedPortException {
		// The try turns any failure while building a port object into PORT_NOT_OPENED. Exceptions
		// of our own type thrown inside are rethrown below, so they keep their specific type.
		try {
			// Ethernet prefixes are checked before the OS, so they work on every system. Only the
			// text after the prefix is passed on: "SOCKET:abc" passes "abc".
			if ( portName.startsWith("SOCKET_SIM:") ) {
				return(new StarCommPortEthernetSimulator(portName.substring("SOCKET_SIM:".length()),
					portSettings));
			} else if ( portName.startsWith("SOCKET:") ) {
				return( new StarCommPortEthernet( portName.substring("SOCKET:".length()),
					portSettings ) );
			} else {
				// os.name is matched exactly. Any name not listed below, including other Windows
				// versions, ends in OS_TYPE_NOT_SUPPORTED. A missing property gives a
				// NullPointerException, which is reported as PORT_NOT_OPENED.
				String os = System.getProperty("os.name");
				if ( os.equals("Mac OS X") ) {
					if ( portName.startsWith("USB:") ) {
						return( new StarCommPortMacUSB( portName, portSettings ) );
					} else {
						throw( new StarJSharedPortException(
							"Port type specified is not supported",
							StarJSharedPortException.PRINTER_TYPE_NOT_SUPPORTED ) );
					}
				} else if ( os.equals("Windows XP") || os.equals("Windows 2000") || os.equals("Windows NT") ||
					os.equals("Windows Me") || os.equals("Windows 98") || os.equals("Windows 95") ) {
					// Windows supported
					if ( portName.startsWith("USB:") ) {
						// Only the Windows USB class receives the name with "USB:" removed. The
						// Mac and Linux USB classes get the full name.
						return( new StarCommPortWindowsUSB( portName.substring("USB:".length()), portSettings ) );
					} else if ( portName.startsWith("LPT") ) {
						return( new StarCommPortWindowsParallel( portName, portSettings ) );
					} else if ( portName.startsWith("COM") ) {
						return( new StarCommPortWindowsSerial( portName, portSettings ) );
					} else {
						throw( new StarJSharedPortException(
							"Port type specified is not supported",
							StarJSharedPortException.PRINTER_TYPE_NOT_SUPPORTED ) );
					}
				} else if ( os.equals("Linux") ) {
					// Linux supported
					if ( portName.startsWith("USB:") ) {
						return( new StarCommPortLinuxUSB( portName, portSettings ) );
					} else if ( portName.startsWith("/dev/parport") ) {
						return( new StarCommPortLinuxParallel( portName, portSettings ) );
					} else if ( portName.startsWith("/dev/ttyS") ) {
						return( new StarCommPortLinuxSerial( portName, portSettings ) );
					} else {
						throw( new StarJSharedPortException(
							"Port type specified is not supported",
							StarJSharedPortException.PRINTER_TYPE_NOT_SUPPORTED ) );
					}
				} else {
					throw( new StarJSharedPortException(
						"The OS you are using is not supported unless you use Star's Ethernet printer",
						StarJSharedPortException.OS_TYPE_NOT_SUPPORTED ) );
				}
			}
		} catch (StarJSharedPortException e) {
			// keep the specific reason for unsupported ports and systems
			throw e;
		} catch (Exception e) {
			// Null arguments and constructor failures all end here. The original exception is not
			// kept as a cause.
			throw( new StarJSharedPortException(
				"Can not instantiate the class responsible for the port requested.",
				StarJSharedPortException.PORT_NOT_OPENED ) );
		}
	}
	/**
	* Returns a StarCommPortReferenceHolder for the physical device that is going to be allowed a StarCommPort.
	* The refh method allows multiple uses of the same StarCommPort object from multiple calling objects.<BR>
	* <DL>
	*	<DT>operation
	*	<DD>Looks for an already open port with the specified portName<BR>
	*	<DT>result
	*	<DD>If a refh already exists for the specified port<BR>
	*	<DD>--If the portSettings passed in are equivalent to the portSettings already held in the refh<BR>
	*	<DD>----the usageCount is increased, and the current refh is returned<BR>
	*	<DD>--The portSettings passed in do not match those of the portSettings already held in the refh<BR>
	*	<DD>----then refh remains intact, no usageCount is increased, and an exception is thrown<BR>
	*	<DD>If a refh does not already exist for the specified port<BR>
	*	<DD>--then a new refh representing it is added and returned<BR>
	*	</DL>
	*
	* @return StarCommPortReferenceHolder that has already been incremented and is ready to use.
	* @param portName String specified by the user of the StarJSharedPort library that is used to communicate
	* with the physical device of interest, and thus must be unique.
	* @param portSettings String of connection settings that should be in effect for the specified port.
	* @throws StarJSharedPortException Indicating that the port is already opened using different settings.
	* @see StarCommPortReferenceHolder
	*/
	public synchronized StarCommPortReferenceHolder getStarCommPortReferenceHolder(String portName, String portSettings) throws StarJSharedPortException {
		// All public methods synchronize on the single instance, so the lookup and the add below
		// happen as one step. There is at most one holder per portName, because a holder is added
		// only when none matches.
		StarCommPortReferenceHolder rtnReferenceHolder = null;
		StarCommPortReferenceHolder indexedReferenceHolder = null;
		for ( int i = 0 ; i < referenceHolders.size() ; i++ ) {
			indexedReferenceHolder = (StarCommPortReferenceHolder) referenceHolders.elementAt(i);
			if ( portName.equals( indexedReferenceHolder.getPortName() ) ) {
				rtnReferenceHolder = indexedReferenceHolder;
				break;
			}
		}
		if ( rtnReferenceHolder == null ) {
			// Unlike the reuse path, incUsageCount is not called for a newly created holder.
			rtnReferenceHolder = new StarCommPortReferenceHolder(portName, portSettings);
			referenceHolders.addElement(rtnReferenceHolder);
		} else {
			// Settings must match exactly as text. Differently written strings for the same
			// settings are rejected. A null portSettings throws here, but only when the port is
			// already open.
			if ( portSettings.equals( rtnReferenceHolder.getPortSettings() ) ) {
				rtnReferenceHolder.incUsageCount();
			} else {
				// A rejected request leaves both the list and the usage count unchanged.
				throw( new StarJSharedPortException("Port already opened using different settings", StarJSharedPortException.PORT_SETTINGS_MALFORMED) );
			}
		}
		return(rtnReferenceHolder);
	}
	/**
	* Releases a StarCommPortReferenceHolder for the physical device.<BR>
	* <DL>
	*	<DT>operation
	*	<DD>Decrements the usage count of the referenceHolder passed in<BR>
	*	<DT>result
	*	<DD>If after decrementing, the usageCount is zero
	*	<DD>--then the referenceHolder passed in is removed from the StarJSharedPort's reference list<BR>
	*	<DD>If after decrementing, the usageCount is not zero
	*	<DD>--then the referenceHolder passed in remains intact<BR>
	*	</DL>
	*
	* @param referenceHolder the reference holder that is being released by the calling StarCommPort.
	* @see StarCommPortReferenceHolder
	*/
	public synchronized void releaseStarCommPortReferenceHolder(StarCommPortReferenceHolder referenceHolder) {
		// removeElement matches with equals and does nothing when the holder is not in the list.
		referenceHolder.decUsageCount();
		if ( referenceHolder.getUsageCount() == 0 ) {
			referenceHolders.removeElement(referenceHolder);
		}
	}
	/**
	* Returns a reference to the single StarJSharedPort instance.
	*
	* @return StarJSharedPort reference to the single global instance of StarJSharedPort.
	*/
	public synchronized static StarJSharedPort getInstance() {
		// The instance is created when the class loads, so every call returns the same object.
		return(starJSharedPort);
	}

}
