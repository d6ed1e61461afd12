package com.att.ndt.androidclient.service.uplink;

import java.util.ArrayList;

/**
     * Class helps to accumulate throughput during Uplink test.
     *
     */
    public class UplinkTestRegister {
        public int durationMs;
        public int packetBytesCount = 0;
        public int peakThroughput = 0;
        public ArrayList<Integer> sampleEachSecond = new ArrayList<Integer>(20);
        
        /**
         * Initialize numeric values and clear collections.
         */
        public void init() {
            // Resets every field, so a reused register starts with no peak, byte count or
            // one-second samples.
            durationMs = 0;
            peakThroughput = 0;
            packetBytesCount = 0;
            sampleEachSecond.clear();
        }       
    }
