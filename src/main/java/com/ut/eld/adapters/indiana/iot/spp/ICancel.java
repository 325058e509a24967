package com.ut.eld.adapters.indiana.iot.spp;

public interface ICancel {
    /**
     * Called from another task or from close(); an implementation only sets a flag or closes its
     * socket, so work already running may finish.
     */
    void cancel();
    //If cancel was called, the next thread mustn't be started.
}
