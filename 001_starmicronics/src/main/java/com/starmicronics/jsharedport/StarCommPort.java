package com.starmicronics.jsharedport;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 *
 * Abstract class implements functionality common for all
 * comm ports (e.g. Serial, Parallel, USB, Ethernet, BT).
 */

abstract public class StarCommPort implements StarCommPortServiceProvider
{
	/**
	 * Kept after construction so that subclasses can open further connections with the same
	 * values.
	 */
	protected String portName;
	protected String portSettings;

	/**
	 * Creates an instance of StarCommPort.  At this point you know
	 * the kind of port that you ought to be using based on the portName,
	 * but the connection will remain unopened.
	 * @param portName_
	 * @param portSettings_
	 */
	public StarCommPort(String portName_, String portSettings_) throws StarJSharedPortException
	{
		// Only stores the values. No port is opened here.
		portName = portName_;
		portSettings = portSettings_;
	}

	/**
	 * Used to install native library in either a system dependent location
	 * (chosen by the os.name system property) or into the current directory.
	 *
	 * @param unmappedLibraryName
	 *            The base name of the library
	 * @return The path name of the library, or an empty string on failure
	 */
	protected static String installNativeLibrary(final String unmappedLibraryName)
	{
		// Two attempts are made: first an OS-specific directory, then the current directory. The
		// method returns the path of the library file, or an empty string if both attempts fail.
		boolean installToPreferedLocationSucceeded = true;

		InputStream is = null;
		OutputStream os = null;

		try {
			// Determine where the StarCommPort class was loaded in order
			// to load in the location of resources relative to it later.
			ClassLoader starCommPortClassLoader = Class.forName(
				"com.starmicronics.jsharedport.StarCommPort"
				).getClassLoader();

			// Determine the name of this OS.
			final String osName = System.getProperty("os.name");
			final String javaHome = System.getProperty("java.home");
			final String userHome = System.getProperty("user.home");

			// Attempt to place the appropriate shared object into
			// a local system dependent location.
			String path = null;

			// os.name is compared exactly. Any other value leaves path null, so the concatenation
			// below yields "null" followed by the library name, which is a relative path.
			if (osName.equals("Mac OS X"))
			{
				path = userHome + "/Library/Java/Extensions/";
				(new File(path)).mkdirs();
			}

			else if (osName.equals("Windows XP"))
			{
				// The Windows paths have no drive letter, so they resolve against the root of the
				// current drive.
				path = "/windows/system32/";
			}

			else if (osName.equals("Windows 2000"))
			{
				path = "/winnt/system32/";
			}

			else if (osName.equals("Windows NT"))
			{
				path = "/winnt/system32/";
			}

			else if (osName.equals("Windows Me"))
			{
				path = "/windows/system/";
			}

			else if (osName.equals("Windows 98"))
			{
				path = "/windows/system/";
			}

			else if (osName.equals("Linux"))
			{
				path = userHome + "/.starjavapos/";
				(new File(path)).mkdirs();
			}

			// Adds the platform prefix and suffix, e.g. "foo" becomes "libfoo.so" on Linux and
			// "foo.dll" on Windows.
			String libName = System.mapLibraryName(unmappedLibraryName);
			path = path + libName;
			File extPath = new File(path);
			// An existing file is returned as-is and never overwritten.
			if (extPath.exists()) return path;

			// If the resource is absent, getResource returns null and openStream throws. The catch
			// below then moves on to the current-directory attempt.
			URL u = starCommPortClassLoader.getResource(
				"com/starmicronics/jsharedport/nativelibraries/"
				+ System.mapLibraryName(unmappedLibraryName)
				);

			// Copies in 255-byte chunks until read returns -1 at end of stream.
			final byte[] buf = new byte[0xFF];
			int len = 0;
			is = u.openStream();
			os = new FileOutputStream(extPath);
			while( (len = is.read(buf)) > 0)
			{
				os.write(buf, 0, len);
			}

			// The streams are nulled after closing so that the finally block does not close them
			// again.
			is.close();
			is = null;
			os.close();
			os = null;

			return path;
		}
		catch (Exception e)
		{
			// Any failure, such as a missing resource or an unwritable directory, triggers the
			// fallback below.
			installToPreferedLocationSucceeded = false;
		}
		finally
		{
			// Each close has its own try, so a failure closing one stream still lets the other be
			// closed.
			try
			{
				if (is != null) is.close();
			} catch (Exception e) {}

			try
			{
				if (os != null) os.close();
			} catch (Exception e) {}
		}

		// Alternately, attempt to place the appropriate
		// shared object into the current directory,
		// which is probably accessible for the current user.
		if (!installToPreferedLocationSucceeded)
		{
			try {
				// Determine where the StarCommPort class was loaded in order
				// to load in the location of resources relative to it later.
				ClassLoader starCommPortClassLoader = Class.forName(
					"com.starmicronics.jsharedport.StarCommPort"
					).getClassLoader();

				// Attempt to place the appropriate shared object into
				// the current directory.
				String path = "./";
				String libName = System.mapLibraryName(unmappedLibraryName);
				path = path + libName;
				File extPath = new File(path);
				if (extPath.exists()) return path;

				URL u = starCommPortClassLoader.getResource(
					"com/starmicronics/jsharedport/nativelibraries/"
					+ System.mapLibraryName(unmappedLibraryName)
					);

				final byte[] buf = new byte[0xFF];
				int len = 0;
				is = u.openStream();
				os = new FileOutputStream(extPath);

				while( (len = is.read(buf)) > 0)
				{
					os.write(buf, 0, len);
				}

				is.close();
				is = null;
				os.close();
				os = null;

				return path;
			}
			catch (Exception e) {}
			finally
			{
				try
				{
					if (is != null) is.close();
				} catch (Exception e) {}

				try
				{
					if (os != null) os.close();
				} catch (Exception e) {}
			}
		}

		return "";
	}
}
