/*
 * Carries the total and the transferred chunk counts of a firmware download to a
 * fwDownloadProgressListener. The constructor takes the maximum first; only the transferred count
 * can be changed afterwards, through an int setter whose value widens to long.
 */
package com.wn.retail.dal.f53.fwapi.fwdownload;

/**
 * The event packet for the Firmware Update Progress info
 * 
 *
 */
public class fwDownloadProgressEvent {

	private long _numberOfTransferredChunks;
	private long _maximumNumberOfChunks;
	
	public fwDownloadProgressEvent(long maximumNumberOfChunks, long numberOfTransferredChunks) {
		_maximumNumberOfChunks = maximumNumberOfChunks;
		_numberOfTransferredChunks = numberOfTransferredChunks;
	}
	
	public long getNumberOfTransferredChunks() {
		return _numberOfTransferredChunks;
	}


	public long getMaximumNumberOfChunks() {
		return _maximumNumberOfChunks;
	}
	
	public void setNumberOfTransferredChunks(int numberOfTransferredChunks) {
		_numberOfTransferredChunks = numberOfTransferredChunks;
	}
	
}
