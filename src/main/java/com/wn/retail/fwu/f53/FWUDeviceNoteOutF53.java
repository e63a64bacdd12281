/*
 * Adapts an F53 note dispenser's DAL firmware API (IFwApi, created by F53FwApiFactory) to the
 * FWUHandling4 firmware-update interface. The constructor fills a DAL Configuration with the
 * stdout logging adapter, the simple-comm IO adapter and port COM1, and setSerialParams may change
 * only that port, and only before open(). open() creates the device instance, registers this
 * object for its download-progress callbacks and opens it, and _isDeviceOpen then gates
 * loadFirmware, getCurrentFWVersion, getSerialNumber and close. Progress callbacks arrive in
 * onFirmwareDownloadProgress, which rescales chunk counts into FWUProgressUpdateEvents for this
 * handler's own listeners. Failures are reported as FWUException with a numeric code as the first
 * argument.
 */
package com.wn.retail.fwu.f53;

import com.wn.retail.dal.f53.F53FwApiFactory;
import com.wn.retail.dal.f53.config.Configuration;
import com.wn.retail.dal.f53.exception.DalException;
import com.wn.retail.dal.f53.fwapi.IFwApi;
import com.wn.retail.dal.f53.fwapi.fwdownload.fwDownloadProgressEvent;
import com.wn.retail.dal.f53.fwapi.fwdownload.fwDownloadProgressListener;
import com.wn.retail.firmwarehandling.FWUException;
import com.wn.retail.firmwarehandling.FWUHandling4;
import com.wn.retail.firmwarehandling.FWUHandlingSerialParameters;
import com.wn.retail.firmwarehandling.FWUProgressUpdateEvent;

import java.io.File;

public class FWUDeviceNoteOutF53 extends FWUHandling4 implements fwDownloadProgressListener
{
	static final String MODULE_DESCR_F53NOTEDISPENSER = "Firmware Handling Module for F53 Notedispenser";
	static final int MODULE_VERSION_F53NOTEDISPENSER = 4000001;
	/**
	 * Becomes true only after openFwApi succeeds and false again in close(); it blocks a second
	 * open and any port change while open.
	 */
	boolean _isDeviceOpen = false;
	static boolean debug = true;
	String _fwFileVersion;
	String _currFWVersion;
	String _port = "COM1";
	/**
	 * Stays null until open() and is not cleared by close(), so methods that check only for null,
	 * such as getFirmwareFileVersion, still reach the instance after a close.
	 */
	IFwApi _device = null;
	FWUHandlingSerialParameters _serialParameter;

	Configuration _deviceConfig = null;
	
	/**
	 * Both record the file most recently passed to loadFirmware; _fileP is attached to every
	 * progress event fired afterwards.
	 */
	String _fileName = null;
	File _fileP = null;
	
	//Class name of the logging adapter handed to the DAL configuration
    private static String myLoggingAdapter = Configuration.LOGGING_ADAPTER_STDOUT;
	
    //------------------------------------------------------------------------
	// Basic methods
	//------------------------------------------------------------------------

	//--------------------------------------------------------------------------
    // CONSTRUCTOR
    //--------------------------------------------------------------------------
    
    public FWUDeviceNoteOutF53()
    {
		//Create DAL configuration object
		_deviceConfig = new Configuration();
		// These settings live in _deviceConfig until open() hands it to F53FwApiFactory;
		// setSerialParams rewrites PROP_PORT_NUMBER in the same object.
		_deviceConfig.setLoggingAdapter(myLoggingAdapter);
		_deviceConfig.setIOAdapter(Configuration.IO_ADAPTER_SIMPLE_COMM);
		_deviceConfig.set(Configuration.PROP_PORT_NUMBER, _port);
	}

	//------------------------------------------------------------------------
    //Functions defined in  1'st layer module interface
	//------------------------------------------------------------------------
	
	public String getModuleDescription()
	{
		return MODULE_DESCR_F53NOTEDISPENSER;
	}
	
	public int getModuleVersion()
	{
		return MODULE_VERSION_F53NOTEDISPENSER;
	}
	
	public boolean getCapGetSerialNumber()
	{
		return true;
	}

	public boolean getCapRS232Device()
	{
		return true;
	}
	
	public boolean getCapSetSerialNumber()
	{
		return false;
	}

	public boolean getCapUSBDevice()
	{
		return false;
	}

	//------------------------------------------------------------------------
		
	public boolean getCapGetFWVersion(int type)
	{
		// Only type 0 reports a readable version; type 13 is listed but yields the same false as
		// the default.
		switch (type)
		{
			case 0:
				return true;
			case 13:
				return false;
			default:
				return false;
		}
	}

	//------------------------------------------------------------------------
	
	public boolean getCapCanLoadFirmware(int i)
	{
		// The types accepted here are the only ones loadFirmware lets through; any other type
		// fails there with code 1.
		switch (i)
		{
			// supported filetypes
			case 0:
				return true;
			case 13:
				return true;
			case 17:
				return true;
			
			default:
				return false;
		}
	}
	
	//------------------------------------------------------------------------
	
	public int[] getLoadFirmwareDependencies(int type) throws FWUException
	{
		// no dependent files
		// Returns null, not an empty array, to mean no dependencies.
		return null;
	}

	//------------------------------------------------------------------------
	
	public void open() throws FWUException
	{
		// The check comes before the instance is created, so a repeated open neither replaces
		// _device nor registers the listener twice.
		if(_isDeviceOpen)
		{
			throw new FWUException(2, "Error: device already open!");
		}
		_device = F53FwApiFactory.getInstance(_deviceConfig);
		// The listener is registered before openFwApi runs; if that call throws, _device stays set
		// while _isDeviceOpen stays false, and the next open() asks the factory for a new
		// instance.
		if(_device != null) _device.addFwProgressUpdateListener(this);

		if(_device==null) throw new FWUException(2, "Error: No Instance created!");

		try
		{
			_device.openFwApi();
		}
		catch (Exception e)
		{
			throw new FWUException(2, "Error: DAL Problems : " +e.getMessage());
		}
		_isDeviceOpen = true;
	}
	
	//------------------------------------------------------------------------
	
	public void setSerialParams(String port) throws FWUException
	{
		// Argument validation (code 4) comes before the open-state check (code 2), so a bad port
		// is reported even while the device is open.
		if( ((port==null) || port.isEmpty())
		)
		{
			throw new FWUException(4, "Error: setSerialParams() - Wrong param");
		}

		if(_isDeviceOpen)
		{
			throw new FWUException(2, "Error: Cannot set Serial parameters; of _port "+port+": device already opened!");
		}
		_port = port;
		
		_deviceConfig.set(Configuration.PROP_PORT_NUMBER, _port);
	}
	
	//------------------------------------------------------------------------
	
	public void setSerialParams(String port, int baudrate, int parity, int stopbits, int databits, int protocol) 
			throws FWUException
	{
		if( ((port==null) || port.isEmpty())
		)
		{
			throw new FWUException(4, "Error: setSerialParams() - Wrong param");
		}

		if(_isDeviceOpen)
		{
			throw new FWUException(2, "Error: Cannot set Serial parameters; of _port "+port+": device already opened!");
		}
		// Only the baud rate is checked, and only for being at least 1; parity, stop bits, data
		// bits and protocol are not stored, and just the port reaches the configuration.
		if(baudrate < 1) throw new FWUException(4, "setSerialParams(): invalid parameter '_baudrate'");
		_port = port;
		
		_deviceConfig.set(Configuration.PROP_PORT_NUMBER, _port);
	}

	//------------------------------------------------------------------------
	
	public synchronized void loadFirmware(int type, String filename) throws FWUException
	{
		// The order of checks decides the code a caller sees: 4 for bad arguments, 3 when not
		// open, 1 for an unsupported type, 2 for a missing instance, 5 for file problems and 6 for
		// device errors. Being synchronized keeps two loads on this object from interleaving.
		if( (type < 0) 	|| 
			(filename==null)
	 	  )
		{
			throw new FWUException(4, "Error: Illegal Param!");
		}
		if(!_isDeviceOpen)
		{
			throw new FWUException(3, "Error: device is not opened!");
		}
		// Filetype is not supported
		if(!getCapCanLoadFirmware(type))
			throw new FWUException(1, "Error: Filetype for this device not supported");
		
		
		// Instance has not been created!!
		if(_device==null)
		{
			throw new FWUException(2, "Error: No Instance created!");
		}
		
		try
		{
			_fileName=filename;
			_fileP = new File(filename);
			// This FWUException is not a DalException, so the catch below lets it through
			// unchanged with code 5.
			if(!_fileP.exists()) 
			{
				throw new FWUException(5, "Error: File does not exist!");
			}
			
			// The DAL steps run in a fixed order: select file, transfer, load end, reset. The
			// first failing step aborts the method, and the later steps never run.
			_device.doSetProgramFileToLoad(filename);
		}
		catch(DalException e1)
		{
			throw new FWUException(5, "Error: Error in reading FW File!");
		}
		
		//Try a TransferProgramToDevice
		try
		{
			_device.doProgramLoad();
		}
		catch (DalException e)
		{
			throw new FWUException(6, "Error: Device Error while loading FW!");
		}
		
		// Load Program and reboot
		try
		{
			_device.doProgramLoadEnd();
		}
		catch (DalException e)
		{
			throw new FWUException(6, "Error: Device Error while loading FW in last sequence LoadEnd!");
		}
		
		try
		{
			_device.doProgramReset();
		}
		catch (DalException e)
		{
			throw new FWUException(6, "Error: Device Error while loading FW in last sequence ProgReset!");
		}

	}
	
	//------------------------------------------------------------------------
	
	public void close() throws FWUException
	{
		//device not opened
		if(!_isDeviceOpen)
		{
			throw new FWUException(3, "Error: device is not opened!");
		}
		if(_device==null)
		{
		    throw new FWUException(2, "Error: No Instance created!");
		}

		// Only the flag is reset; _device keeps its reference.
		_device.close();
		_isDeviceOpen = false;
	}
	
	//-------------------------------------------------------------------------
	
	public String getCurrentFWVersion(int type) throws FWUException
	{
		// Only types 0 and 17 pass the type check below, and both read the same DAL firmware
		// version; a DAL failure becomes code 1 with the DAL message appended.
		String actualString = "";
		
		// check if device is open
		if(!_isDeviceOpen)
		{
			throw new FWUException(3, "Error: device is not opened!");
		}
		if((type != 0) && (type != 17) )
		{
			throw new FWUException(4, "Error: invalid Type!");
		}

		// Instances has not been created!!
		if(_device==null)
		{
			throw new FWUException(2, "Error: No Instance created!");
		}
		
		switch(type)
		{
			case 0:
			case 17:
				try {
					actualString = _device.getFirmwareVersion();
				} catch (DalException e) {
					throw new FWUException(1, "Error: DAL Problems: "+e.getMessage());
				}
				break;
			case 13:
				throw new FWUException(1, "Error: Currently not supported by DAL!");
		}
		return actualString;
	}
	
	//------------------------------------------------------------------------

	public String getFirmwareFileVersion(int type, String filename) throws FWUException 
	{
		// wrong parameters
		if(filename==null)
		{
			throw new FWUException(4, "Error: getFirmwareFileType() - Wrong param");
		}
		
		// Unlike loadFirmware, this needs only a created instance, not an open device. A
		// DalException is printed and yields null instead of an exception.
		String fwFileVersionStr = null;
		
		// Instances has not been created!!
		if(_device==null)
			throw new FWUException(2, "Error: device must be opened first!");

		try 
		{
			// For types 0 and 17, the type is replaced by getFirmwareFileType's result, which is
			// always 0 here.
			if(type==17 || type == 0)
				type = getFirmwareFileType(filename);
			
			// The version is read back from the file selected through this same call that
			// loadFirmware uses.
			_device.doSetProgramFileToLoad(filename);
			
			fwFileVersionStr = _device.getFirmwareFileVersion();
		} 
		catch (DalException e) 
		{
			e.printStackTrace();
		} 
		return fwFileVersionStr;
	}

	//------------------------------------------------------------------------
	
	public String getSerialNumber() throws FWUException 
	{
		// The FWUExceptions thrown by the checks pass through, because only DalException is
		// caught; a DAL failure in getSerialNo returns null.
		try
		{
			if (!_isDeviceOpen)
				throw new FWUException(3, "Error: getSerialNumber() - Device not opened");
			
			// Instances has not been created!!
			if(_device==null)
				throw new FWUException(2, "Error: No Instance created!");
			
			return _device.getSerialNo();
		}
		catch (DalException ex)
		{
			return null;
		}
	}
	
	//------------------------------------------------------------------------
	
	public int getState() 
	{
		// 1 means not open and 2 means open, derived only from the flag and never from the device
		// itself.
		if (!_isDeviceOpen)
		{
			return 1;
		}
		return 2;
	}
	
	//------------------------------------------------------------------------
	
	public void setSerialNumber(String serialNumber) throws FWUException 
	{
		throw new FWUException(1, "Error: Set serial number command not supported");
	}
	
	//------------------------------------------------------------------------

	public void loadFirmware(int[] types, String[] filenames) throws FWUException
	{
		// wrong parameters
		if( (types==null) 	|| (filenames==null))
			throw new FWUException(4, "invalid param (=null)");
		// Null or empty arrays give code 4 and more than one entry gives code 1, so exactly one
		// type and file pair reaches the single-file load.
		if( (types.length==0) || (filenames.length==0))
			throw new FWUException(4, "invalid param (no params given))");

		// only single tupel supported
		if( (types.length != 1) || (filenames.length != 1))
			throw new FWUException(1, "loading multiple files not supported");
			
		loadFirmware(types[0], filenames[0]);
	}
	
	//------------------------------------------------------------------------
	
	public FWUHandlingSerialParameters getSerialParams() throws FWUException 
	{
		// These fixed values are returned whatever setSerialParams received; only the port
		// reflects the current setting.
		int baudrate = 9600;
		int parity = 10;
		int stopbits = 15;
		int databits = 4;
		int flowcontrol = 5;
		
		return new FWUHandlingSerialParameters(_port, baudrate, parity, stopbits, databits, flowcontrol);
	}
	
	//------------------------------------------------------------------------
	
	
	public int compareFWVersion(String versionA, String versionB) throws FWUException 
	{
		// Returns 1 when the strings are identical, 2 when A's major.minor is greater, and 3
		// otherwise. For example, "1.10_03" against "1.9" strips A to "1.10"; the majors 1 and 1
		// tie, and minor 10 beats 9, so the result is 2.
		int pos;
		int pointposA;
		int pointposB;
		if( (versionA==null) 	|| (versionB==null))
			throw new FWUException(4, "Error: compareFWVersion() - null value params");
		if( (versionA.length()<1) || (versionB.length()<1))
			throw new FWUException(4, "Error: compareFWVersion() - empty value params");

		
		// Equality is tested on the raw strings before suffixes are stripped, so "1.2_a" and
		// "1.2_b" are not equal here, tie on both parts below, and end with 3.
		if(versionA.equals(versionB))
		{
			return 1;
		}
		// Everything from the last underscore onward is dropped before the numbers are compared.
		pos = versionA.lastIndexOf("_");
		if(pos>-1)
		{
			versionA=versionA.substring(0, pos);
		}
		pos = versionB.lastIndexOf("_");
		if(pos>-1)
		{
			versionB=versionB.substring(0, pos);
		}
		// The split happens at the last dot, so "1.2.3" gives major "1.2", which parseInt rejects,
		// and the result is code 4.
		pointposA=versionA.lastIndexOf(".");
		pointposB=versionB.lastIndexOf(".");
		if( (pointposA==-1) || (pointposB==-1))
			throw new FWUException(4, "Error: compareFWVersion() - wrong value params");
		// split at the last point into major and minor version e.g.: 1.1
		String majorA = versionA.substring(0, pointposA);
		String minorA = versionA.substring(pointposA + 1);
		
		String majorB = versionB.substring(0, pointposB);
		String minorB = versionB.substring(pointposB + 1);
		
		int majorAvalue = 0;
		int majorBvalue = 0;
		int minorAvalue = 0;
		int minorBvalue = 0;
		
		try {
			majorAvalue = Integer.parseInt(majorA);
			majorBvalue = Integer.parseInt(majorB);
			minorAvalue = Integer.parseInt(minorA);
			minorBvalue = Integer.parseInt(minorB);
		} catch (NumberFormatException e) {
			throw new FWUException(4, "Error: compareFWVersion() - Wrong format to compare");
		}

		if(majorAvalue>majorBvalue)
		{
			return 2;
		}
		if(majorAvalue<majorBvalue)
		{
			return 3;
		}
		
		// The majors are equal at this point; a minor of A that is equal or smaller falls through
		// to 3.
		if(majorAvalue==majorBvalue)
		{
			if(minorAvalue>minorBvalue)
			{
				return 2;
			}
		}
		return 3;
	}
	
	//------------------------------------------------------------------------
	
	public int getFirmwareFileType(String fwFileName) throws FWUException 
	{
		// wrong parameters
		if(fwFileName==null)
			throw new FWUException(4, "Error: getFirmwareFileType() - Wrong param");

		// Instances has not been created!!
		if(_device==null)
			throw new FWUException(2, "Error: No Instance created!");
		
		// OK, we assume it is a FW Application File
		return 0;
	}

	//-------------------------------------------------------------------------
	//Currently unimplemented functions 
	//-------------------------------------------------------------------------

	public boolean getCapCanUploadFirmware(int fwType)
	{
		return false;
	}

	public String[] uploadFirmware(int fwType, String filename) throws FWUException
	{
		throw new FWUException(1, "Error: uploadFirmware() - Not supported");
	}
	
	//-------------------------------------------------------------------------		
	
	@Override
	public void onFirmwareDownloadProgress(fwDownloadProgressEvent event)
	{		
		// Percent = transferred * 100 / max, computed in float; for 25 of 200 chunks this is 2500
		// / 200 = 12.5.
		int maxChunks = (int)event.getMaximumNumberOfChunks();
		int transferredChunks = (int)event.getNumberOfTransferredChunks();
		float currentTrans = (float)(transferredChunks * 100) / maxChunks ;
		// In hundredths of a percent: for 25 of 200 chunks, 12.5 gives 1250; a full transfer
		// gives 10000. The same value fills both progress fields.
		int currentTransInt = (int)(currentTrans * 100);
		// The handler itself is the source, the scaled value fills both progress fields with 0
		// after them, and the file from the last loadFirmware call is attached.
		FWUProgressUpdateEvent fwuevent = new FWUProgressUpdateEvent(this, currentTransInt, currentTransInt, 0, _fileP);
		fireProgressUpdateEvent(fwuevent);
	}
}
