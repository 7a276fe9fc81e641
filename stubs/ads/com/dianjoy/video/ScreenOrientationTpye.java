package com.dianjoy.video;

/**
 * Stand-in for the dianjoy video ad SDK's screen orientation choice.
 */
public enum ScreenOrientationTpye {
	AUTO
}
