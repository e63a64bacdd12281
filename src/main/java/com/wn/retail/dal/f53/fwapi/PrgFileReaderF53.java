/*
 * Opens a firmware program file read-only and checks it, then serves reads from it by position.
 * The constructor adds ".prg" when the name ends in neither ".prg" nor ".PRG", opens the file,
 * records its length and compares the 12 characters at offset 0x20 with a header pattern, only
 * logging the result. Callers then read header bytes, data blocks, single bytes or a version
 * string of up to six characters at offset 0x06. All of these share one file position: every
 * method except read() seeks first, so read() continues from the last fileSeek or read. Most
 * errors are printed and logged; checkHeader, getHeaderBytes and getDataBlockBytes throw
 * IOException.
 */
package com.wn.retail.dal.f53.fwapi;

import com.wn.retail.dal.f53.logging.ALoggingAdapter;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;

public class PrgFileReaderF53 {

	/**
	 * Stays null when the file could not be opened; fileLen then stays 0.
	 */
	private RandomAccessFile file;
	private long fileLen = 0;
	/**
	 * Default pattern, replaced only when the constructor gets a non-null pattern.
	 */
	private String headerPattern = "RF56MAIN.PRG";
	
	private ALoggingAdapter log = null;
    /**
     * Read once when the class loads; Boolean.getBoolean is true only when the system property
     * equals "true", ignoring case.
     */
    private static boolean debug = Boolean.getBoolean("WNJavaPOS.debug.ds.CashChanger");
	
	/**
	 * Sends the message to the FW_API log source when that source is enabled, and also to standard
	 * output when debug is set.
	 */
	private void debug_and_log(String msg) {
		
        if (log.isLogEnabledForSource(ALoggingAdapter.Source.FW_API)) {
            log.log(ALoggingAdapter.Source.FW_API, msg);
        }
        if (debug) {
            System.out.println(msg);
        }
	}

	
	public PrgFileReaderF53(String filename, String headerPattern, ALoggingAdapter log) {

		this.log = log;
		
		if (headerPattern != null) {
			this.headerPattern = headerPattern;
		}

		// Example: "fw" becomes "fw.prg", "FW.PRG" is kept, and "fw.Prg" becomes "fw.Prg.prg".
		if (! (filename.endsWith(".prg") || filename.endsWith(".PRG")) )
			filename += ".prg";
		try {
		    file = new RandomAccessFile(filename, "r");
			
			try {
				fileLen = file.length();
			} catch (IOException e) {
				e.printStackTrace();
			}

		} catch (FileNotFoundException e) {
			debug_and_log("FW (.prg) file not found!");
			e.printStackTrace();
		}

		boolean headerok = false;
		try {
			// A file that could not be opened has no header; its length stays 0.
			headerok = file != null && this.checkHeader();
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (headerok)
			debug_and_log("Header OK");
		else {
			debug_and_log("Header NOT OK");
		}

	}
	

	public void close() {
		if (file != null) {
			try {
				file.close();
			} catch (IOException e) {
				e.printStackTrace();
				debug_and_log("Close of FW file NOT OK");
			}
		}
	}
	

	public long getFileLen() {
		return fileLen;
	}

	
	/**
	 * Moves the shared position that the next read() starts from.
	 */
	public void fileSeek(long pos) {

		try {
			file.seek(pos);

		} catch (IOException e) {
			e.printStackTrace();
			debug_and_log("Fileseek in FW file NOT OK");
		}

	}
	
	
	/**
	 * At end of file RandomAccessFile.read gives -1, which the cast turns into (byte) -1, the same
	 * value as a data byte 0xFF; after an IOException it returns 0.
	 */
	public byte read() {
		int b = 0;
		try {
			b = file.read();
		} catch (IOException e1) {
			e1.printStackTrace();
			debug_and_log("Read of single byte in FW file NOT OK");
		}
		return (byte) b;
	}
	

	// checks the 12 chars at offset 0x20 against the header pattern
	public boolean checkHeader() throws IOException {
		String ret = "";
		// header of the .prg file begins at 0x20
		file.seek(0x20);

		for (int i = 0; i < 12; i++) {
			int b = file.read();
			ret += (char) b;
		}

		if (ret.equals(headerPattern)) {
			debug_and_log("HeaderPatterm in FW file OK");
			return true;
		} else {
			debug_and_log("HeaderPatterm in FW file NOT OK");
			return false;
		}
	}
	
	
	/**
	 * Returns null when the header does not match; checkHeader leaves the position at 0x2C, so the
	 * offset is sought again before copying.
	 */
	public byte[] getHeaderBytes() throws IOException {

		byte[] headerbytes = new byte[12];

		if (!checkHeader())
			return null;

		file.seek(0x20);

		for (int i = 0; i < 12; i++) {
			headerbytes[i] = (byte) file.read();
		}
		return headerbytes;
	}
	

	/**
	 * Returns the byte count read, at most buff.length, or -1 when pos is at or past end of file.
	 */
	public int getDataBlockBytes(int pos, byte[] buff) throws IOException {
		file.seek(pos);
		return file.read(buff);
	}
	
	
	/**
	 * Returns "" when no file was opened; a failed seek is only logged and reading still goes on.
	 */
	String getFwFileVersion() {
		
		if (file == null) {
			return "";
		}
		try {
			this.file.seek(0x06);
		} catch (IOException e ) {
        	debug_and_log("cannot read from file");
			e.printStackTrace();
		}

		String fwVersion = "";
	    
		try {
			int ret = 0;
			int count = 0;
			// version is read up to the first zero byte, at most 6 chars
			do {
				ret = file.read();
				// A zero byte or end of file (-1) ends the loop. Example: bytes '1','2','3',0 give
				// "123" after four reads; six non-zero bytes give six characters.
				if (ret > 0)
					fwVersion += (char)ret;
				count++;
			} while (ret > 0 && count < 6);
			
		} catch (IOException e) {
        	debug_and_log("cannot read from file");
			e.printStackTrace();
		}
		
		return fwVersion;				
	}
}
