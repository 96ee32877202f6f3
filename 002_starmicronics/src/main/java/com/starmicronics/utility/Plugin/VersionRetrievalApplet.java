/*
 * Shows the running JRE's version, read once when the class loads, centered in the applet and
 * returns it from a getter.
 */
package com.starmicronics.utility.Plugin;

import java.applet.Applet;
import java.awt.BorderLayout;
import java.awt.Label;

public class VersionRetrievalApplet extends Applet
{

	private static final String jreVersion = System.getProperty("java.version");
	private Label label1;
	

	public void init()
	{
		// Must come first, since label1 is null until built here.
		initComponents();
		
		label1.setText( "JRE " + jreVersion );

	}


	private void initComponents()
	{
		label1 = new Label();
		setLayout(new BorderLayout());
		// 1 equals Label.CENTER.
		label1.setAlignment(1);
		add( label1, "Center");
		
	}

		
	
	public String getJREVersion()
	{
		return jreVersion;
	}


	}
