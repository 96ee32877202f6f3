package com.starmicronics.javapos.configuration;

import com.starmicronics.javapos.JposSettings;

// All "sub-frames" must be JForms/JInternalFrames must implement this
// interface.

public interface ConfigurationSubFrameProvider
{
	// settings for the Configure utility
	JposSettings jposSettings = null;

	// Set the settings for this utility
	public void setJposSettings(JposSettings jposSettings_);


	// Get the settings for this utility
	public JposSettings getJposSettings();
};
