package com.att.ndt.androidclient.service;

/**
 * The Class SystemCancellationException, thrown when the test is cancelled.
 */
public class SystemCancellationException extends Exception {
    /**
     * Checked and outside NdtException; used to jump from any step straight to cleanup.
     */
    private static final long serialVersionUID = 1666806914920154104L;
}
