package com.elvorio.blbsc.network;

/**
 * The interface defines a callable object which may be cancelled.
 */
public interface ICancelable {
    /**
     * An object whose work can be stopped with cancel and checked with isCancelled.
     */
    public boolean cancel(boolean mayInterruptIfRunning);
    
    public boolean isCancelled();
}
