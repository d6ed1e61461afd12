package com.att.ndt.androidclient.service;

/**
 * The Class ServerUnreachableException.
 */
public class ServerUnreachableException extends NdtException {

    /**
     * The Constant serialVersionUID.
     */
    private static final long serialVersionUID = 1L;

}
