/*
 * Wraps a listener and replays every NdtEventListener callback on the given executor, so the
 * thread reporting an event never runs listener code itself. Each method captures its arguments in
 * final parameters for an anonymous Runnable and returns right after submitting it. Delivery order
 * follows the executor: a single-threaded one keeps call order, while a pooled one may reorder
 * events. When the executor rejects a task, for example after shutdown, that event is dropped and
 * the caller is not told.
 */
package com.att.ndt.androidclient.service;

import com.att.ndt.androidclient.service.downlink.DownlinkThroughput;
import com.att.ndt.androidclient.service.latency.LatencyResult;
import com.att.ndt.androidclient.service.uplink.UplinkThroughput;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.RejectedExecutionException;

/**
 * Asynchronous dispatcher for NDT events.
 */
public class NdtEventDispatcher implements NdtEventListener {
	
	/**
	 * Receives every forwarded event, and is called only from executor threads, never from the
	 * thread that invoked the dispatcher.
	 */
	private NdtEventListener wrappedListener;
	/**
	 * This class never shuts the executor down, so its lifecycle belongs to whoever created it.
	 */
	private ExecutorService execService;
	
	public NdtEventDispatcher(NdtEventListener listener, ExecutorService execService) {
		this.wrappedListener = listener;
		this.execService = execService;
	}
	
	@Override
	public void testStarted(final DataConnectionType dataConnectionType) {
		try {
			// A rejected submission throws RejectedExecutionException, which is caught below so
			// the reporting thread keeps running.
			this.execService.execute(new Runnable() {
				
				@Override
				public void run() {
					wrappedListener.testStarted(dataConnectionType);
					
				}
			});
		} catch (RejectedExecutionException ex) {
			//TODO: More graceful handling to be done
		}
		
	}

	@Override
	public void testCompleted(final ThroughputTestResult result) {
		try {
			// The result object is passed by reference, so changes made to it after this call may
			// be visible to the listener when the task runs.
			this.execService.execute(new Runnable() {
				
				@Override
				public void run() {
					wrappedListener.testCompleted(result);
					
				}
			});
		} catch (RejectedExecutionException ex) {
			//TODO: More graceful handling to be done
		}
		
	}

	@Override
	public void receivedServerIdentification(final String serverID) {
		try {
			this.execService.execute(new Runnable() {
				
				@Override
				public void run() {
					wrappedListener.receivedServerIdentification(serverID);
					
				}
			});
		} catch (RejectedExecutionException ex) {
			//TODO: More graceful handling to be done
		}
	}

	@Override
	public void latencyComputed(final LatencyResult latencyResult) {
		try {
			this.execService.execute(new Runnable() {
				
				@Override
				public void run() {
					wrappedListener.latencyComputed(latencyResult);
					
				}
			});
		} catch (RejectedExecutionException ex) {
			//TODO: More graceful handling to be done
		}
	}

	@Override
	public void uplinkComputed(final UplinkThroughput result) {
		try {
			this.execService.execute(new Runnable() {
				
				@Override
				public void run() {
					wrappedListener.uplinkComputed(result);
					
				}
			});
		} catch (RejectedExecutionException ex) {
			//TODO: More graceful handling to be done
		}
	}

	@Override
	public void downlinkComputed(final DownlinkThroughput result) {
		try {
			this.execService.execute(new Runnable() {
				
				@Override
				public void run() {
					wrappedListener.downlinkComputed(result);
					
				}
			});
		} catch (RejectedExecutionException ex) {
			//TODO: More graceful handling to be done
		}

	}

	@Override
	public void currentUplinkThroughput(final int valueBytesPerSecond, final boolean isPeak) {
		try {
			this.execService.execute(new Runnable() {
				
				@Override
				public void run() {
					// Throughput is forwarded in bytes per second as given, with the peak flag
					// unchanged. No unit conversion happens here.
					wrappedListener.currentUplinkThroughput(valueBytesPerSecond, isPeak);
					
				}
			});
		} catch (RejectedExecutionException ex) {
			//TODO: More graceful handling to be done
		}
	}

	@Override
	public void currentDownlinkThroughput(final int valueBytesPerSecond, final boolean isPeak) {
		try {
			this.execService.execute(new Runnable() {
				
				@Override
				public void run() {
					wrappedListener.currentDownlinkThroughput(valueBytesPerSecond, isPeak);
					
				}
			});
		} catch (RejectedExecutionException ex) {
			//TODO: More graceful handling to be done
		}
	}

	@Override
	public void timeToFirstByteCalculated(final int milliseconds) {
		try {
			this.execService.execute(new Runnable() {
				
				@Override
				public void run() {
					wrappedListener.timeToFirstByteCalculated(milliseconds);
				}
			});
		} catch (RejectedExecutionException ex) {
			//TODO: More graceful handling to be done
		}
	}

	
	
	
}
