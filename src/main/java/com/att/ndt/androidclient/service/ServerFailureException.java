package com.att.ndt.androidclient.service;

/**
 * The Class ServerFailureException.
 */
public class ServerFailureException extends NdtException {

    /**
     * The Constant serialVersionUID.
     */
    private static final long serialVersionUID = 1L;

}
