package com.wn.retail.dal.f53.fwapi.fwdownload;

/** Listener for update progress of firmware download thru FwApi
 * 
 * 
 *
 */
public interface fwDownloadProgressListener 
{

		/**
		 * Called when one chunk of firmware was transfered to the device.
		 * 
		 * @param event provides actual and max chunk numbers of transfered firmware file.
		 */
		public void onFirmwareDownloadProgress(fwDownloadProgressEvent event);

}
