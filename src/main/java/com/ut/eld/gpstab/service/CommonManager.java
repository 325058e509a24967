/*
 * Base class for managers owned by a TrackerService: stores that service and a UI-wait flag, and
 * requires subclasses to implement start and stop.
 */
package com.ut.eld.gpstab.service;

public abstract class CommonManager
{
    protected TrackerService service = null;
    protected boolean isWaitingForUI = false;

    public CommonManager( TrackerService service )
    {
        this.service = service;
    }

    public abstract void start();
    public abstract void stop();
}
