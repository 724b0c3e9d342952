/*
 * Gives AppTracker's module listener an abstract type that the plug-ins extend.
 */
package com.aldelia.plugin;

import com.apptracker.android.listener.AppModuleListener;

public abstract class AldeLiaLeadBoltListener implements AppModuleListener {
}
