package com.att.ndt.androidclient.service.uplink;

import com.att.ndt.androidclient.Logger;
import com.att.ndt.androidclient.service.NdtEventListener;
import com.att.util.IBytesCapReachedEventListener;

/**
 * Class works as a part of uplink test phase, processing calculation of peak value to be reported 
 * during the test.
 *
 */
public class UplinkPeakCalculationThread  implements Runnable {

 
    private Thread uploadPeakCalculationThread;
    private NdtEventListener listener;
 
    private boolean active;
    
    /**
     * Current uplink test register. Used because of its accumulation nature. 
     */
    private UplinkTestRegister currentTestRegister;

    /**
     * How many bytes was processed previously. 
     * Used to calculate instant throughput (the difference between previous and next time).
     */
	private int previouslyProcessedBytes;
    IBytesCapReachedEventListener bytesCapReachedListener;
     
     /**
     * @param newCurrentTestRegister uplink test register. Used because of its accumulation nature.
     * @param newListener listener to report measured throughput value to.
     */
    UplinkPeakCalculationThread(UplinkTestRegister newCurrentTestRegister,   // NOPMD: exception when calling
    		NdtEventListener newListener, IBytesCapReachedEventListener passedBytesCapReachedListener) {
		listener = newListener;
		bytesCapReachedListener = passedBytesCapReachedListener;
		active = true;
		currentTestRegister = newCurrentTestRegister;
		// Sampling begins as soon as this object is constructed.
		uploadPeakCalculationThread = new Thread(this);
		uploadPeakCalculationThread.start();
	}
 

    @Override
    public void run() {
        try {
            while (active) {
                // Waking once per second makes each delta a bytes-per-second figure: counts of
                // 50000 then 80000 give 30000.
                Thread.sleep(1000);

                // here we have some new bytes transferred for last time period
                // do sample calculations
                int newBytesTransmitted = currentTestRegister.packetBytesCount -
                        previouslyProcessedBytes;

                Logger.debugMessage(this, "UploadPeakCalc:additionalBytesTransmitted:"
                        + newBytesTransmitted +
                        "currentReg(BytesCount):" +
                        currentTestRegister.packetBytesCount);

                // Calculate instant TPT
                boolean isPeak = false;
                
                // Peak is the largest one-second delta seen; an equal delta does not count as a
                // new peak.
                if (newBytesTransmitted > currentTestRegister.peakThroughput) {
                    currentTestRegister.peakThroughput = newBytesTransmitted;
                    isPeak = true;
                    Logger.debugMessage(this, "UploadPeakCalc:newPeak:" + newBytesTransmitted);
                }

                if (listener != null) {
                    listener.currentUplinkThroughput(newBytesTransmitted, isPeak);
                }

                // need it to calculate average
                currentTestRegister.sampleEachSecond.add(newBytesTransmitted);
               
                // Taken after the sample, so the next delta counts only bytes added since this
                // one.
                previouslyProcessedBytes = currentTestRegister.packetBytesCount;
                // The cap is checked against the cumulative byte count, not the one-second delta.
                bytesCapReachedListener.checkAndTerminateIfCapReached(currentTestRegister.packetBytesCount);
                

            }
        } catch (InterruptedException e) {
            // stopProcessing() interrupts the sleep, which ends the calculation
        } catch (Exception ex) {
            // Any other exception also ends the loop and is only logged.
            Logger.errorMessage(this, "UplinkPeakThread exception", ex);             
        }
    }
 
    /**
     * call method to finish calculation thread.
     */
    public void stopProcessing() {
        active = false;       
        // Interrupting ends the sleep at once; clearing the flag alone could allow one more
        // sample.
        uploadPeakCalculationThread.interrupt();
    }
}
