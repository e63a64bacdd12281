package com.wn.retail.jpos113.f53;

import com.wn.retail.dal.f53.data.CashCount;
import com.wn.retail.dal.f53.exception.DalException;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.util.List;
import java.util.Vector;

/**
 * This class provides helper methods within jpos implementation.
 */
public class Utils
{

	public final static String SVN_REVISION = "$Revision: 13660 $";

	static public final String SVN_DATE = "$LastChangedDate:: 2013-11-22 15:51:35#$";



	/**
	 * converts a string in decimal or hexadecimal format to int value. like Integer.parseInt(hex,16), but the string
	 * may start with "0x". Another difference to Integer.parseInt(hex,16) is that this method does not throw an
	 * exception when the hex string is invalid, instead it uses the notNumber value.
	 * 
	 * @param val
	 *        the value string
	 * @param notNumber
	 *        the default value if val is not a valid number
	 * @return the corresponding int value or notNumber if val is not a number
	 */
	public static int string2Int(String val, int notNumber)
	{
		// ret starts as the fallback, so a failed parse in the try block leaves notNumber as the
		// result.
		int ret = notNumber;
		if (val == null)
		{
			return ret;
		}
		try
		{
			// Only a lowercase "0x" prefix selects hex. "0X1F" goes to the decimal parse, fails,
			// and yields notNumber. Hex values above 7FFFFFFF, such as "0xFFFFFFFF", overflow and
			// also yield notNumber.
			if (val.startsWith("0x"))
			{
				ret = Integer.parseInt(val.substring(2), 16);
			}
			else
			{
				ret = Integer.parseInt(val, 10);
			}
		}
		catch (NumberFormatException e)
		{/* just use default */}
		return ret;
	}



	/**
	 * Puts date and revision during build process and as resource property into the string variable for being
	 * transported via parameters. E.g. from the jpos shell or OPOS to the jpos implementation.
	 * 
	 * @param svn_date
	 *        Fill this parameter with String constant svn_date and translate it into properties for build process.
	 * @param svn_rev
	 *        Fill this parameter with String constant svn_rev and translate it into properties for build process.
	 * @return The date and revision.
	 */
	public static String getDateAndSVNRevision(String svn_date, String svn_rev)
	{
		String result = "";
		// The revision text is taken between the first and last blank. With SVN_REVISION
		// "$Revision: 13660 $" this gives "revision 13660".
		int i = svn_rev.indexOf(' ');
		int j = svn_rev.lastIndexOf(' ');

		if ((i >= 0) && (j > i))
		{
			result += "revision " + svn_rev.substring(i, j).trim();
		}

		i = svn_date.indexOf(' ');
		j = svn_date.lastIndexOf(' ');

		if ((i >= 0) && (j > i))
		{
			String dateText = svn_date.substring(i, j).trim();
			// Only the first ".:" is rewritten to ".0". Later occurrences stay as they are.
			i = dateText.indexOf(".:");
			if (i >= 0)
			{
				dateText = dateText.substring(0, i) + ".0" + dateText.substring(i + 2);
			}
			// If either keyword lacks two separate blanks, its part is left out. The result can
			// then be empty or start with " from".
			result += " from " + dateText;
		}

		return result;
	}



	/**
	 * get the revision number of the SVN keyword
	 * 
	 * @param vss_rev
	 *        the revision keyword string
	 * @return the first number found in the string, or 0 if there is none
	 */
	public static int getSVNRevisionNo(String vss_rev)
	{
		// The result is the first run of digits, so "$Revision: 13660 $" gives 13660. A run too
		// long for an int falls back to 0 through string2Int.
		int i = 0, j;

		/* search for first digit */
		for (i = 0; i < vss_rev.length(); i++)
		{
			if ((vss_rev.charAt(i) <= '9') && (vss_rev.charAt(i) >= '0'))
			{
				break;
			}
		}
		if (i >= vss_rev.length())
		{
			return 0;
		}

		/* search for next non-digit */
		for (j = i; j < vss_rev.length(); j++)
		{
			if ((vss_rev.charAt(j) > '9') || (vss_rev.charAt(j) < '0'))
			{
				break;
			}
		}

		String no = vss_rev.substring(i, j);
		return string2Int(no, 0);
	}



	/**
	 * Get the pure date of the SVN date keyword
	 * 
	 * @param svn_date
	 *        the date keyword string
	 * @return the date, or an empty string if none is found
	 */
	public static String getSVNDate(String svn_date)
	{
		int i = svn_date.indexOf(' ');
		int j = svn_date.lastIndexOf(' ');

		// For a keyword of the form "Name:: D T#$", the text between the first and last blank is
		// D.
		if ((i >= 0) && (j > i))
		{
			String dateText = svn_date.substring(i, j).trim();
			i = dateText.indexOf(".:");
			if (i >= 0)
			{
				dateText = dateText.substring(0, i) + ".0" + dateText.substring(i + 2);
			}
			return dateText;
		}

		return "";
	}



	/**
	 * Get the pure time of the SVN date keyword
	 * 
	 * @param svn_date
	 *        the date keyword string
	 * @return the time, or an empty string if none is found
	 */
	public static String getSVNTime(String svn_date)
	{
		// The time is the text between the last blank and '#'. Without a '#' after the last blank,
		// the result is "".
		int i = svn_date.lastIndexOf(' ');
		int j = svn_date.lastIndexOf('#');

		if ((i >= 0) && (j > i))
		{
			String dateText = svn_date.substring(i, j).trim();
			i = dateText.indexOf(".:");
			if (i >= 0)
			{
				dateText = dateText.substring(0, i) + ".0" + dateText.substring(i + 2);
			}
			return dateText;
		}

		return "";
	}



	/**
	 * converts an array of ints to a comma separated list in a string.
	 * 
	 * @param intList
	 *        the int values
	 * @return comma separated list, or an empty string if intList is null
	 */
	public static String intArray2StringCommaList(int intList[])
	{
		if (intList == null)
		{
			return "";
		}
		String s = "";
		for (int i = 0; i < intList.length; i++)
		{
			// No separator is written after the last element, so {1,2,3} gives "1,2,3".
			s += intList[i] + ((i == intList.length - 1) ? "" : ",");
		}
		return s;
	}



	/**
	 * splits a string at each occurrence of the separator character into a string array
	 * 
	 * @param list
	 *        the string to split
	 * @param separator
	 *        the separator character
	 * @return string array
	 */
	public static String[] stringList2StringArray(String list, int separator)
	{
		// The separator count sizes both arrays. The result always has commaFound + 1 entries.
		int commaFound = 0;
		for (int i = 0; i < list.length(); i++)
		{
			if (list.charAt(i) == separator)
			{
				commaFound++;
			}
		}
		int commaPos[] = new int[commaFound + 2];

		int j = 0;
		// Sentinels -1 and list.length() bracket the separator positions, so the first and last
		// pieces are cut like the inner ones.
		commaPos[j++] = -1;
		for (int i = 0; i < list.length(); i++)
		{
			if (list.charAt(i) == separator)
			{
				commaPos[j++] = i;
			}
		}
		commaPos[j++] = list.length();

		// Adjacent, leading or trailing separators produce empty strings. "a,,b" gives
		// {"a","","b"} and "" gives {""}.
		String retV[] = new String[commaFound + 1];

		for (int i = 1; i < commaPos.length; i++)
		{
			retV[i - 1] = list.substring(commaPos[i - 1] + 1, commaPos[i]);
		}
		return retV;
	}



	/**
	 * Loop over the byte array and append each byte in hex format to result string. See example output for format
	 * 
	 * @param ary
	 *        byte array to convert
	 * @param offset
	 *        start position in array
	 * @param len
	 *        number of bytes to convert
	 * @return A string with lower case hex representation of len bytes starting at offset, separated by blanks, e.g.
	 *         "00 01 0a ff" for {0x00, 0x01, 0x0a, 0xff}
	 */
	public static String transformFromByteArray2(byte ary[], int offset, int len)
	{
		// The buffer is created before the null check but is not used for the "<null>" result.
		StringBuffer sb = new StringBuffer();
		if (ary == null)
		{
			return "<null>";
		}
		for (int i = offset; i < offset + len; i++)
		{
			/* convert byte to hex string, taking the unsigned case into account */
			int val = ((int) ary[i]) & 0xff;
			String s = Integer.toHexString(val);
			if (s.length() == 1)
			{
				sb.append("0");
			}
			/* append hex string */
			sb.append(s);
			sb.append(" ");
		}
		// This drops the trailing blank. With len 0 the buffer stays empty and "" is returned.
		if (sb.length() > 0)
		{
			sb.deleteCharAt(sb.length() - 1);
		}
		return sb.toString();
	}



	/**
	 * get a string representation of a byte in hexadecimal format, e.g. "0x01"
	 * 
	 * @param b
	 *        byte to convert
	 * @return return a string representation of the given byte
	 */
	public static String byteToHexString(byte b)
	{
		// Masking with 0xff stops sign extension, so -1 gives "0xFF" and not "0xFFFFFFFF".
		String ret = Integer.toHexString(0xff & b).toUpperCase();
		return (ret.length() == 1) ? "0x0" + ret : "0x" + ret;
	}



	/**
	 * get a string representation of a byte in hexadecimal format, e.g. "01" (differs from byteToHexString in having
	 * no 0x prefix)
	 * 
	 * @param b
	 *        byte to convert
	 * @return return a string representation of the given byte
	 */
	public static String byteToHexStringSimple(byte b)
	{
		String ret = Integer.toHexString(0xff & b).toUpperCase();
		return (ret.length() == 1) ? "0" + ret : ret;
	}



	/**
	 * get a string representation of a int value in hexadecimal format, e.g. "0x014C"
	 * 
	 * @param number
	 *        int value to convert
	 * @return return a string representation of the given int in hex format
	 */
	public static String intToHexString(int number)
	{
		// Digits are not zero-padded, so 332 gives "0x14C". Negative values give eight digits, for
		// example -1 gives "0xFFFFFFFF".
		return "0x" + Integer.toHexString(number).toUpperCase();
	}



	/**
	 * get a string representation of the given byte array in enumeration format. This is convenient on output when the
	 * values are not in [32 .. 127], where a simple string contructor would fail. Example output &quot;[10 56 200
	 * 255]&quot;
	 * 
	 * @param val
	 *        byte array to represent as string
	 * @param maxlen
	 *        maximal length to put into result string
	 * @return byte array in the format "[10 56 200 255]"
	 */
	public static String byteArrayToString(byte val[], int maxlen)
	{
		if (val == null)
		{
			return "[null]";
		}
		if (val.length == 0)
		{
			return "[]";
		}
		StringBuffer sb = new StringBuffer().append("[").append(String.valueOf((int) (val[0]) & 0xff));
		for (int i = 1; (i < val.length) && (i < maxlen); i++)
		{
			sb.append(" ").append(String.valueOf(((int) val[i]) & 0xff));
		}
		return sb.append("]").toString();
	}



	/**
	 * get a string representation of the given byte array in hexenumeration format. This is convenient on output when
	 * the values are not in [32 .. 127], where a simple string contructor would fail. Example output
	 * &quot;[0x0A 0x38 0xC8 0xFF]&quot;
	 * 
	 * @param val
	 *        byte array to represent as string
	 * @param maxlen
	 *        maximal length to put into result string
	 * @return byte array in the format "[0x0A 0x38 0xC8 0xFF]"
	 */
	public static String byteArrayToHexString(byte val[], int maxlen)
	{
		if (val == null)
		{
			return "[null]";
		}
		if (val.length == 0)
		{
			return "[]";
		}
		StringBuffer sb = new StringBuffer().append("[").append(byteToHexString(val[0]));
		for (int i = 1; (i < val.length) && (i < maxlen); i++)
		{
			sb.append(" ").append(byteToHexString(val[i]));
		}
		return sb.append("]").toString();
	}



	/**
	 * get a string buffer containing a string representation of the given byte array in enumeration format. This is
	 * convenient on output when the values are not in [32 .. 127], where a simple string contructor would fail. Example
	 * output &quot;[ 10 56 200 255]&quot;
	 * 
	 * @param val
	 *        byte array to represent as string
	 * @param maxLen
	 *        maximal length to put into result string
	 * @return byte array in the format [ 10 56 200 255]
	 */
	public static StringBuffer byteArrayToStringBuffer(byte[] val, int maxLen)
	{
		if (val == null)
		{
			return new StringBuffer("[null]");
		}
		StringBuffer sb = new StringBuffer("[");
		for (int i = 0; (i < val.length) && (i < maxLen); i++)
		{
			// Each element is preceded by a blank, so {10,56} gives "[ 10 56]" and an empty array
			// gives "[]".
			sb.append(" ").append(String.valueOf((((int) val[i]) & 0xff)));
		}
		return sb.append("]");
	}



	/**
	 * get a string buffer containing a string representation of the given int array in enumeration format.
	 * 
	 * @param val
	 *        int array to represent as string
	 * @param maxLen
	 *        maximal length to put into result string
	 * @return int array in the format [ 10 56 200 ]
	 */
	public static StringBuffer intArrayToStringBuffer(int[] val, int maxLen)
	{
		if (val == null)
		{
			return new StringBuffer("[null]");
		}
		StringBuffer sb = new StringBuffer("[");
		for (int i = 0; (i < val.length) && (i < maxLen); i++)
		{
			sb.append(" ").append(String.valueOf(val[i]));
		}
		// The closing " ]" is always appended, so an empty array gives "[ ]".
		return sb.append(" ]");
	}



	/**
	 * get string representation of a byte array.<br>
	 * example:<code>byteArrayToTextString(new byte[] {87, 1(not printable), 79, 82 </code>} will return value "W.OR" or
	 * in quotes the same value "W.OR". <br>
	 * This is convenient for a string conversion of a printable byte array.
	 * 
	 * @param b
	 *        byte array to convert
	 * @param offset
	 *        start position in array
	 * @param len
	 *        length of bytes to convert
	 * @param addQuotes
	 *        add quotes to result string
	 * @return string text and eventually non-text (not printable) "." when a byte is not in the ascii range [32..255]
	 */
	public static String byteArrayToTextString(byte[] b, int offset, int len, boolean addQuotes)
	{
		StringBuffer sb = new StringBuffer();
		sb.setLength(0);
		if (addQuotes)
		{
			sb.append("\"");
		}
		for (int i = offset; i < (offset + len); i++)
		{
			/* Append char if value is >= 32 else '.' */
			if ((b[i] & 0xff) >= 32)
			{
				sb.append((char) (b[i] & 0xff));
			}
			else
			{
				sb.append(".");
			}
		}
		if (addQuotes)
		{
			sb.append("\"");
		}
		return sb.toString();
	}



	/**
	 * get a byte interpreted as unsigned byte to an integer
	 * 
	 * @param val
	 *        byte to convert
	 * @return integer value having byte value without sign, -1 -> 255, etc.
	 */
	public static int byteToUnsignedInt(byte val)
	{
		return ((int) val & 0xff);
	}



	/**
	 * convert a byte array to an integer.<br>
	 * example: byteArrayToInt(new byte[] {1,2}) is 258 for 0x00000102.
	 * 
	 * @param b
	 *        byte array to convert
	 * @return integer value of byte array (up to 4 bytes)
	 */
	public static int byteArrayToInt(byte[] b)
	{
		byte[] tmp;
		int value = 0;
		int i;// counter

		// Shorter arrays are right-aligned in four bytes, so {1,2} becomes 00 00 01 02 = 258.
		if (b.length < 4)
		{// append leading zeros if byte array has less then 4 bytes
			tmp = new byte[4];
			// copy to right position by leaving "4 - b.length" zeros on the left, just need to indent at start
			System.arraycopy(b, 0, tmp, (4 - b.length), b.length);
		}

		else
		{// just copy byte array if it is greater or equals 4 bytes
			tmp = new byte[b.length];
			System.arraycopy(b, 0, tmp, 0, b.length);
		}

		// Only tmp[0..3] are read. For arrays longer than four bytes, the bytes after the fourth
		// do not affect the value.
		for (i = 0; i < 4; i++) // 4 for 4 bytes int
		{
			int shift = (4 - 1 - i) * 8;
			// The mask keeps negative bytes from sign-extending into the higher bytes. 0xFF << 24
			// yields a negative int as intended for big-endian.
			value += (tmp[i] & 0x000000FF) << shift;
		}
		return value;
	}



	/**
	 * convert a int to a 4 byte array.
	 * 
	 * @param aValue
	 *        big endian int value
	 * @return 4 byte array of value, e.g. [ 0, 0, 1, 2 ] for 0x00000102
	 */
	public static byte[] intToByteArray(int aValue)
	{
		byte[] ret = new byte[4];

		// Big-endian output: 258 gives [0,0,1,2], and -1 gives four 0xFF bytes. The arithmetic
		// shift is harmless because each byte is masked.
		ret[3] = (byte) (aValue & 0xFF);
		aValue = aValue >> 8;
		ret[2] = (byte) (aValue & 0xFF);
		aValue = aValue >> 8;
		ret[1] = (byte) (aValue & 0xFF);
		aValue = aValue >> 8;
		ret[0] = (byte) (aValue & 0xFF);

		return ret;
	}



	/**
	 * Clones the given cash count list, which maybe null.
	 * 
	 * @param list
	 *        The list to clone.
	 * 
	 * @return A clone of the given list, which maybe empty. Null will be returned if the list was null.
	 */
	public static List<CashCount> cloneList(List<CashCount> list)
	{

		if (list == null)
		{
			return null;
		}

		// A new Vector is built, so adding or removing entries in the result does not change the
		// given list.
		List<CashCount> clone = new Vector<CashCount>(list.size());

		for (CashCount item : list)
		{
			clone.add(item.clone());
		}

		return clone;
	}



	/**
	 * Pretty String output of an Stringarray
	 * 
	 * @param stringArray
	 *        With String set
	 * @return pretty String
	 */
	public static String stringArrayToString(String[] stringArray)
	{

		if (stringArray == null)
		{
			return "null";
		}

		StringBuffer sb = new StringBuffer("[ ");
		for (int i = 0; i < stringArray.length; i++)
		{
			sb.append(stringArray[i]).append(",");
		}
		// This removes the trailing comma. For an empty array it removes the blank of "[ ", which
		// still gives "[ ]". {"a","b"} gives "[ a,b ]".
		sb.deleteCharAt(sb.length() - 1);
		sb.append(" ]");
		return sb.toString();
	}



	/**
	 * Pretty String output of an BooleanArray
	 * 
	 * @param booleanArray
	 *        With boolean set
	 * @return pretty String
	 */
	public static String booleanArrayToString(boolean[] booleanArray)
	{

		if (booleanArray == null)
		{
			return "null";
		}

		StringBuffer sb = new StringBuffer("[ ");
		for (int i = 0; i < booleanArray.length; i++)
		{
			sb.append(booleanArray[i]).append(",");
		}
		sb.deleteCharAt(sb.length() - 1);
		sb.append(" ]");
		return sb.toString();
	}



	/**
	 * Writes a byte array to a binary file.
	 * 
	 * @param filename
	 *        The name of the file extending the given path (e.g. C:\log\log.bin)
	 * @param dataToWrite
	 *        The Data to write into the file in bytes.
	 * @param append
	 *        If true the data will be appended, else it will overwrite existing files.
	 * @throws DalException
	 *         If the file cannot be opened (error code 100) or written (error code 104).
	 */
	public static void writeToBinary(String filename, byte[] dataToWrite, boolean append) throws DalException
	{
		File file = new File(filename);

		OutputStream out = null;

		try
		{
			// Without an existing file, append makes no difference. Both branches create the file.
			if (file.exists() && append)
			{
				// write data to end of existing file

				out = new BufferedOutputStream(new FileOutputStream(filename, append));

			}
			else
			{
				// write data to file

				out = new BufferedOutputStream(new FileOutputStream(filename));
			}

			out.write(dataToWrite);
			out.flush();
		}
		catch (FileNotFoundException ex)
		{
			throw new DalException(DalException.ERROR_ARGUMENT, "Given filename '" + filename + "' does not exist", ex);
		}
		catch (IOException ex)
		{
			throw new DalException(DalException.ERROR_IO, "Error writing to binary file '" + filename + "': " + ex.getMessage(), ex);
		}
		finally
		{
			try
			{
				if (out != null)
				{
					out.close();
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}



	/**
	 * Writes a byte array to a ASCII-HEX file (2 digits for each byte, 16 bytes per line)
	 * 
	 * @param filename
	 *        The name of the file extending the given path (e.g. C:\log\log.bin)
	 * @param dataToWrite
	 *        The Data to write into the file in bytes.
	 * @param append
	 *        If true the data will be appended, else it will overwrite existing files.
	 * @throws DalException
	 *         If the file cannot be opened (error code 100) or written (error code 104).
	 */
	public static void writeToASCIIHEX(String filename, byte[] dataToWrite, boolean append) throws DalException
	{
		File file = new File(filename);

		FileWriter out = null;

		try
		{
			if (file.exists() && append)
			{
				// write data to end of existing file

				out = new FileWriter(file, append);
			}
			else
			{
				// write data to file

				out = new FileWriter(file);
			}
			int crCount = 0;
			for (int i = 0; i < dataToWrite.length; i++)
			{
				crCount++;
				out.write(byteToHexStringSimple(dataToWrite[i]));
				out.write(" ");
				// A CR LF follows every 16th byte. If the length is not a multiple of 16, the last
				// line ends with a blank and no line break.
				if (crCount == 16)
				{
					crCount = 0;
					out.write('\r');
					out.write('\n');
				}
			}
			out.flush();
		}
		catch (FileNotFoundException ex)
		{
			throw new DalException(DalException.ERROR_ARGUMENT, "Given filename '" + filename + "' does not exist", ex);
		}
		catch (IOException ex)
		{
			throw new DalException(DalException.ERROR_IO, "Error writing to ASCII file '" + filename + "': " + ex.getMessage(), ex);
		}
		finally
		{
			try
			{
				if (out != null)
				{
					out.close();
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}



	/**
	 * Counts lines as BufferedReader.readLine sees them, so a last line without a terminator still
	 * counts. A missing or unreadable file gives 0, the same as an empty file.
	 */
	public static int getNumberOfLinesInFile(final String filename)
	{
		BufferedReader reader = null;

		try
		{

			reader = new BufferedReader(new FileReader(filename));

			int lines = 0;

			while (reader.readLine() != null)
			{
				lines++;
			}

			return lines;

		}
		catch (FileNotFoundException e)
		{
			return 0;
		}
		catch (IOException e)
		{
			return 0;
		}
		finally
		{
			if (reader != null)
			{
				try
				{
					reader.close();
				}
				catch (IOException e)
				{
					// ignored
				}
			}
		}
	}

}
