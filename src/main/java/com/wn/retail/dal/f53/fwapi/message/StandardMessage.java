package com.wn.retail.dal.f53.fwapi.message;

import com.wn.retail.dal.f53.exception.DalException;
import com.wn.retail.jpos113.f53.Utils;

/**
 * This class handles the low-level management of the communication with the firmware. It allows
 * the creation of request and response messages, conforming to the format and rules specified for
 * the standard transmission code. It also checks that the received responses conform to the
 * format, otherwise it detects the errors issued with the message structure or content.
 * <p>
 * <b>=== STANDARD MESSAGE ===</b>
 * 
 * <pre>
 * Simple transmission:
 * 
 * DLE ENQ
 * DLE ACK
 * DLE NAK
 * 
 * 
 * Text transmission:
 * 
 * DLE STX   Start of text transmission
 * DL        Data length (2 bytes, high byte first)
 * DH0 DH1   Data Header 0 and 1
 * DH2       Data Header 2 (optional)
 * RSV DH3   RSV byte and Data Header 3 (optional)
 * . . .     Data region (optional)
 * DLE ETX   End of text transmission
 * CRC       CRC-CCITT 16 Bit, low byte first
 * 
 * Data Header 0: 
 *   Bit Value
 *   4   0x10  Negative response
 *   5   0x20  Data region follows
 *   6   0x40  Data Header 2 follows
 *   7   0x80  Response
 * </pre>
 * 
 * </p>
 */

public class StandardMessage {

	/** The smallest allowed messageLength. */
	public static final int MIN_MESSAGE_LENGTH = 2;
	/** The smallest allowed messageLength for <b>report</b> <code>Messages</code> with <b>data</b>. */
	public static final int MIN_MESSAGE_LENGTH_WITH_DATA = 12;
	/** The biggest allowed message data length. */
	public static final int MAX_DATA_LENGTH = 1492;
	/**
	 * The smallest allowed data length. It should contain at least: header, data command & data qualifier.
	 * For <b>reports</b>, it should contain at <b>least:</b> header, report result & report identifier
	 * (and error identifier, if exists).
	 */
	public static final int MIN_DATA_LENGTH = 3;
	/** Length of the Data Header 3 field. */
	private final static int DH3_LENGTH = 2;
	/** Maximum number of cassettes (CSSs) which can be communicated with the firmware. */
	public static final int MAX_CASSETTES = 8;
	// =====================
	// STANDARD MESSAGE
	// =====================
	/* Transmission headers */
	/** The start of transmission header (STX). */
	public static byte STX = (byte) 0x02;
	/** The end of text transmission header (ETX). */
	public static byte ETX = (byte) 0x03;
	/** Asynchronous suspend byte, only for simple transmission (ENQ). */
	public static byte ENQ = (byte) 0x05;
	/** Asynchronous resume byte, only for simple transmission (ACK). */
	public static byte ACK = (byte) 0x06;
	/** Asynchronous retry current command byte, only for simple transmission (NAK). */
	public static byte NAK = (byte) 0x15;
	/**
	 * Data Link Escape, transmission header (DLE). The first byte shared between all headers (ACK,
	 * NAK, ENQ, STX, ETX).
	 */
	public static byte DLE = (byte) 0x10;
	/** Field Separator (FS). */
	public static byte FS = (byte) 0x1C;

	/* Bit masks for standard message, bit0 -> lsb, bit7 -> msb */
	public static final byte BIT0 = (byte) 0x01;
	public static final byte BIT1 = (byte) 0x02;
	public static final byte BIT2 = (byte) 0x04;
	public static final byte BIT3 = (byte) 0x08;
	public static final byte BIT4 = (byte) 0x10;// negative response
	public static final byte BIT5 = (byte) 0x20;// data region follows
	public static final byte BIT6 = (byte) 0x40;// data header 2 follows
	/**
	 * Declared as char, so the constant is 128 rather than -128. In isResponse() the widened and
	 * masked Data Header 0 equals it exactly when bit 7 is set.
	 */
	public static final char BIT7 = (char) 0x80;// response

	// Parts of the standard message
	/** The header (intro) byte. */
	private byte header;
	/**
	 * The data (includes: Data Header 0, Data Header 1, Data Header 2 (optional), RSV and Data Header 3
	 * (optional),<br>
	 * Text Commands, Reports).
	 */
	private byte[] data = null;
	/** The CRC (checksum) byte array (2 bytes). */
	private byte[] checksum = null;
	/** The full message sequence (header+data+checksum). */
	private byte[] sequence = null;
	/** The length of the <b>data</b> field. */
	private int dataLength = 0;

	/** The Data Header 0. */
	private byte dh0;
	/** The Data Header 1. */
	private byte dh1;
	/** The Data Header 2. */
	private byte dh2;
	/** The RSV (optional field before the Data Header 3). */
	private byte rsv;
	/** The Data Header 3. */
	private byte[] dh3;
	/** The data region, which may include: Text Commands, Reports. */
	private byte[] dataRegion;

	/**
	 * Constructor which builds a standard message from the sequence that was received from the
	 * firmware.
	 * 
	 * @param dataSequence
	 *            the response bytes as a byte-array; <b>should not be null</b>.
	 * @throws DalException
	 *             in case <code>dataSequence</code> has some format or length-problems
	 *             (see {@link #StandardMessage(byte[], int)})
	 */
	public StandardMessage(final byte[] dataSequence) throws DalException {
		// dataSequence.length is read before the delegated null check, so a null argument ends in
		// NullPointerException rather than DalException.
		this(dataSequence, dataSequence.length);
	}

	/**
	 * Construct a message and sets the header with the given<code> header</code> <b>and</b>
	 * {@link #data} with the given<code> data</code>.
	 * 
	 * @param header
	 *            should be the transmission control byte (STX, ENQ, etc)
	 * @param data
	 *            the data of the message, if the header-byte is STX; <b>USE</b> <code>null</code> to construct
	 *            simple transmission Messages.
	 * @param assignDataLater
	 *            <code>true</code> if you want to assign the data only seperately later
	 * @throws DalException
	 *             if the header is invalid, or thrown by called {@link #assignData(byte[])}
	 */
	public StandardMessage(final byte header, final byte[] data, final boolean assignDataLater)
			throws DalException {
		// The private constructor checks the header against data. For null data it also builds the
		// whole two-byte frame, so nothing more is needed below.
		this(header, data);
		if (data != null) {
			// With assignDataLater the array reference is kept as given, not copied. sequence,
			// checksum and the header fields stay unset until assignData() runs, so it must be
			// called before getSequence().
			if (!assignDataLater) {
				assignData(data);
			} else {
				// assign without data region and checksum calculation
				this.data = data;
			}
		}
	}

	/**
	 * Construct a message and sets the header using the given<code> header</code>.
	 * <p>
	 * <b>If  <code>data</code>==<code>null</code>:</b>
	 * The <code>header</code> must be one of the possible simple transmission control bytes 
	 * ({@link #NAK},{@link #ACK},{@link #ENQ}).
     * </p>
     * <p>
     *  <b>If  <code>data</code>!=<code>null</code>:</b>
     * <code>header</code> must be the text transmission header STX.
     * </p>
	 * 
	 * @param header
	 *            one of the possible <b>simple transmission</b> control bytes, if <code>data==null</code>
	 *            OR <code>header=={@link #STX}</code>
	 *            
	 * @throws DalException
	 *             case if:
	 *             <ul>
	 *              <li>(<code>data==null</code>) & header is not one of ACK, NAK, ENQ.
	 *              <li>(<code>data!=null</code>) & header != {@link #STX}.
	 *             </ul>
	 */
	private StandardMessage(final byte header, final byte[] data) throws DalException {
		// Null data selects a simple transmission. Any non-null data, even an empty array,
		// requires STX.
		if (data == null) {
			if (header != StandardMessage.ACK && header != StandardMessage.NAK
					&& header != StandardMessage.ENQ) {
				throw new DalException(DalException.ERROR_ARGUMENT, "Cannot call constructor for StandardMessage(" + Utils.byteToHexString(header) + 
						",..): invalid header for simple tranmission code: should be ACK, NAK or ENQ!");
			} else {
				// Set header & sequence
				this.dataLength = 0;
				this.data = null;//no data region
				// A simple frame has no length, data or CRC. For example, DLE ACK is the two bytes
				// 0x10 0x06.
				this.sequence = new byte[2];
				this.checksum = null;//no crc
				this.header = header;
				// the sequence is DLE + header
				this.sequence[0] = DLE;
				this.sequence[1] = header;
			}
		} else if (header != StandardMessage.STX) {
			throw new DalException(DalException.ERROR_ARGUMENT, "Cannot call constructor for StandardMessage(" + Utils.byteToHexString(header) + 
					",..): invalid header for text transmission");
		} else {
			// For STX only the header byte is set here. The sequence, checksum and data header
			// fields are built by assignData(), whose has* checks need the header.
			this.header = header;
		}
	}

	/**
	 * Constructs the StandardMessage from the full message sequence bytes.
	 * It can be used for examining responses returned by the firmware.
	 * <p>
	 * Additionally fills the data headers and the data region.
	 * </p>
	 * 
     * @param sequence        
     *          <ul>
     *             <li>length=2  -> must be a SIMPLE transmission (DLE ACK, DLE ENQ, DLE NAK).
     *             <li>length &gt;=12 -> must be TEXT.
     *          </ul>
	 * @param  sequenceLength
	 *            the length of the given <code>sequence</code>.
	 * @throws DalException
	 *             case if:
	 *             	 	<ul>
	 *             	 		<li><code>sequence==null</code>.
	 *             		    <li><code>sequenceLength&lt;</code>{@link #MIN_MESSAGE_LENGTH}.
	 *             		 	<li><code>sequenceLength&gt;(</code>{@link #MAX_DATA_LENGTH} + 8).
	 *             	 		<li>{@link #MIN_MESSAGE_LENGTH}&lt;<code>sequenceLength</code>&lt;{@link #MIN_MESSAGE_LENGTH_WITH_DATA}.
	 *             	 		<li><code>sequenceLength</code>=={@link #MIN_MESSAGE_LENGTH} BUT the sequence is not DLE ACK, DLE NAK or DLE ENQ.
	 *             	 		<li><code>sequenceLength</code>&gt;={@link #MIN_MESSAGE_LENGTH_WITH_DATA} BUT:
	 *             	 			<ul>
	 *             	 				<li>data length from <code>sequence[2,3]</code> != <code>sequenceLength - 8</code>,
	 *             	 	 			<li>data length exceeds {@link #MAX_DATA_LENGTH} bytes,
	 *             	 	 			<li>the sequence does not begin with DLE STX or does not end with DLE ETX and checksum,
	 *             	 	 			<li>the checksum differs from the calculated CRC checksum.
	 *                             </ul> 
	 *                     </ul>
	 */
	public StandardMessage(final byte[] sequence, final int sequenceLength) throws DalException {
		
		// Accepted lengths are exactly 2 (simple) or 12 to 1500 (text, MAX_DATA_LENGTH data bytes
		// and 8 frame bytes); 3 to 11 is rejected below. Only the first sequenceLength bytes are
		// read, so a larger receive buffer may be passed.
		if (sequence == null) {
				throw new DalException(DalException.ERROR_ARGUMENT, "Cannot call constructor for StandardMessage(..,"
					+ sequenceLength + "): sequence cannot be null!");
		
		}else if (sequenceLength < MIN_MESSAGE_LENGTH) {
			throw new DalException(DalException.ERROR_ARGUMENT, "Cannot call constructor for StandardMessage(..,"
					+ sequenceLength + "): invalid sequenceLength! sequence.length<" + MIN_MESSAGE_LENGTH);

		} else if (sequenceLength > (MAX_DATA_LENGTH + 8)) {
			throw new DalException(DalException.ERROR_ARGUMENT, "Cannot call constructor for StandardMessage(..,"
					+ sequenceLength + "): invalid sequenceLength! sequence.length" + ">("
					+ (MAX_DATA_LENGTH + 8) + ")");

		} else if ((sequenceLength > MIN_MESSAGE_LENGTH)
				&& (sequenceLength < MIN_MESSAGE_LENGTH_WITH_DATA)) {

			throw new DalException(DalException.ERROR_ARGUMENT,"Cannot call constructor for StandardMessage(..,"
					+ sequenceLength + "): invalid sequence.length! Given sequenceLength is out of allowed range! Is over the minimal message length, but less than the minimal message length with data!");

		} else if (sequenceLength == MIN_MESSAGE_LENGTH) {
			// *** SIMPLE TRANSMISSION with length=2 ***
			if ((sequence[0] != DLE)
					|| ((sequence[1] != ACK) && (sequence[1] != NAK)
							&& (sequence[1] != ENQ))) {
				throw new DalException(DalException.ERROR_ARGUMENT, "Cannot call constructor for StandardMessage(..,"
						+ sequenceLength + "): invalid header for simple transmission code! Should be DLE ACK, DLE NAK or DLE ENQ!");
			} else {
				// Set header & sequence
				this.dataLength = 0;
				// The two bytes are rebuilt from constants and equal the input once the check
				// above has passed.
				this.sequence = new byte[2];
				this.checksum = null;// no crc
				this.data = null;// no data region
				this.header = sequence[1];
				
				this.sequence[0] = DLE;
				this.sequence[1] = this.header;
				
			}
		} else { //sequence.length >= MIN_MESSAGE_LENGTH_WITH_DATA
		    
			// Extract data length from sequence bytes and check if it's right
			// '&0xFF' interprets the byte as unsigned.  
			this.dataLength = ((sequence[2] & 0xFF) << 8) + ((sequence[3]) & 0xFF);
			// the frame adds DLE STX, 2 length bytes, DLE ETX and 2 checksum bytes to the data
			if (dataLength != sequenceLength - 8) {
				// For example, a 12-byte frame must announce 0x00 0x04, that is, 4 data bytes.
				throw new DalException(DalException.ERROR_ARGUMENT, "Cannot call constructor for StandardMessage(..,"
						+ sequenceLength + "): sequence.length/data.length mismatch: " + "dataLength="
						+ dataLength + ", but sequence.length=" + sequenceLength);
			} else if (dataLength > MAX_DATA_LENGTH) {
				throw new DalException(DalException.ERROR_ARGUMENT,"Cannot call constructor for StandardMessage(..,"
						+ sequenceLength + "): data.length=" + dataLength
						+ " exceeds maximum authorized value=" + MAX_DATA_LENGTH);
		    
			}else if (sequence[0] != DLE || sequence[1] != STX || 
			          sequence[dataLength + 4] != DLE || sequence[dataLength + 5] != ETX) {
				
				// Positions follow from the data length. With 4 data bytes, DLE ETX sit at indices
				// 8 and 9 and the CRC at 10 and 11.
				throw new DalException(DalException.ERROR_ARGUMENT, "Cannot call constructor for StandardMessage(..,"
						+ sequenceLength + "): invalid frame format for text transmission!" +
						" Should begin with DLE STX and should end with DLE ETX!");
			
			} else { // Construct the data region
				   
				// The CRC is checked before any field is filled, so a bad checksum sets no header
				// or data fields. The low byte is expected at dataLength + 6 and the high byte at
				// dataLength + 7.
				this.checksum = calculateCRC(sequence, dataLength);
			    // Compare computed checksum with the checksum bytes of the sequence
                if ((sequence[dataLength + 6] != this.checksum[0])
                    || (sequence[dataLength + 7] != this.checksum[1])) {
                    throw new DalException(DalException.ERROR_ARGUMENT, "Cannot call constructor for StandardMessage(..,"
                            + sequenceLength + "): invalid checksum!");
                }
                else {      

                // The header must be STX before the has* checks below, since each of them first
                // requires isText().
                this.header = sequence[1];
                
                // copy data
                this.data = new byte[dataLength];
                // Data starts after DLE STX and the two length bytes, at index 4.
                System.arraycopy(sequence, 4, this.data, 0, this.data.length);
                // copy the full sequence
                this.sequence = new byte[sequenceLength];
                System.arraycopy(sequence, 0, this.sequence, 0, sequenceLength);
                
                // Fill the optional header fields
                this.dh0 = this.data[0];
                this.dh1 = this.data[1];
                // dh0 must be stored before hasDH2() and hasData(), and dh2 before hasRSV_DH3(),
                // because those methods read the stored fields.
                int startIdxDataRegion = 2;
                int dataRegionLength = this.dataLength - 3;
                // DH2 exists in data
                if (hasDH2()) {
                    // DH2 is data[2]. A value of 0xFF announces that RSV and DH3 follow.
                    this.dh2 = this.data[2];
                    startIdxDataRegion++;
                    dataRegionLength--;
                }
                // RSV and DH3 exist in data
                if (hasRSV_DH3()) {
                    // RSV is data[3] and DH3 is the two bytes data[4..5]. Without this branch dh3
                    // stays null, and dataRegion stays null when BIT5 of Data Header 0 is clear.
                    this.rsv = this.data[3];
                    this.dh3 = new byte[DH3_LENGTH];
                    System.arraycopy(this.data, 4, this.dh3, 0, DH3_LENGTH);
                    startIdxDataRegion = startIdxDataRegion + 3;
                    dataRegionLength = dataRegionLength - 3;
                }
                // Data region exists in data 
                if (hasData()) {
                    this.dataRegion = new byte[dataRegionLength];
                    System.arraycopy(this.data, startIdxDataRegion, this.dataRegion, 0, dataRegionLength);
                }
                
                }
			    
		    }
		}
    }

	/**
	 * Gets the header (intro) byte of the message.
	 * 
	 * @return the header
	 */
	public byte getHeader() {
		return header;
	}

	/**
	 * Gets the full sequence of the message bytes.
	 * (Can be used to construct this <code>StandardMessage(seq[], seq.length)</code>).
	 * 
	 * @return {@link #sequence}
	 */
	public byte[] getSequence() {
		// Returns a copy, so callers cannot change the stored frame.
		return this.sequence.clone();
	}

	/**
	 * Gets the data of the message (includes: Data Header 0, Data Header 1, Data Header 2, RSV, Data Header 3,
	 * [Text commands / Report(s)]).
	 * 
	 * @return {@link #data}
	 */
	public byte[] getData() {
		// Returns a copy as getSequence() does, or null for simple transmissions, which have no data.
		return this.data == null ? null : this.data.clone();
	}

	/**
	 * Gets the Data Header 0.
	 * 
	 * @return {@link #dh0}
	 */
	public byte getDH0() {
		return this.dh0;
	}

	/**
	 * Gets the Data Header 1.
	 * 
	 * @return {@link #dh1}
	 */
	public byte getDH1() {
		return this.dh1;
	}

	/**
	 * Gets the Data Header 2, if it exists.
	 * 
	 * @return {@link #dh2}
	 */
	public byte getDH2() {
		return this.dh2;
	}

	/**
	 * Gets the RSV byte, if it exists.
	 * 
	 * @return {@link #rsv}
	 */
	public byte getRSV() {
		return this.rsv;
	}

	/**
	 * Gets the Data Header 3, if it exists.
	 * 
	 * @return {@link #dh3}
	 */
	public byte[] getDH3() {
		// Returned without copying. It is null unless the RSV/DH3 branch ran while the data was
		// split up.
		return this.dh3;
	}

	/**
	 * Gets the data region of this message (includes: Text Commands / Report(s)).
	 * 
	 * @return {@link #dataRegion}
	 */
	public byte[] getDataRegion() {
		// Returned without copying. It is null when BIT5 of Data Header 0 was clear.
		return this.dataRegion;
	}

	/**
	 * Check if the message is an ACK.
	 * 
	 * @return true if it is a valid ACK
	 */
	public boolean isACK() {
		// Requires both the header and a two-byte sequence. getSequence() copies the frame on
		// every call.
		return ((this.getHeader() == ACK) && this.getSequence().length == 2);
	}

	/**
	 * Check if the message is a NAK.
	 * 
	 * @return true if it is a valid NAK
	 */
	public boolean isNAK() {
		return ((this.getHeader() == NAK) && this.getSequence().length == 2);
	}

	/**
	 * Check whether the <b>current message</b> is an ENQ (=<i>suspend</i>).
	 * @return <code>true</code> if is  valid ENQ message code; 
	 *        <code>false</code> if has:<code>header != ENQ</code>, OR <code>sequence.length!=2</code>.
	 */
	public boolean isENQ() {
		return ((this.getHeader() == ENQ) && this.getSequence().length == 2);
	}

	/**
	 * Check whether the <b>current message</b> has the text transmission header =<code><b>{@link #STX}</b></code>.
	 * @return <code>true</code> if the header is STX
	 */
	public boolean isText() {
		return (this.getHeader() == STX);
	}

	/**
	 * Check whether <b>Data Header 0</b> has the <i>Data Header 2</i> bit =<code><b>{@link #BIT6}</b></code> set.
	 * @return <code>true</code> if it is a text transmission message AND BIT6 of Data Header 0 is set
	 */
	public boolean hasDH2() {
		// The byte is widened to int before masking. For BIT6 the masked value 0x40 equals the
		// positive constant, so sign extension does not matter.
		return (isText() && ((this.getDH0() & BIT6) == BIT6));
	}

	/**
	 * Check whether the <i>RSV</i> byte and the <i>Data Header 3</i> follow.
	 * @return <code>true</code> if it is a text transmission message AND has a Data Header 2 equal to 0xFF
	 */
	public boolean hasRSV_DH3() {
		// The (byte) cast is needed because getDH2() returns a signed byte. 0xFF therefore arrives
		// as -1, and the int literal 255 would never match. dh2 is only filled when hasDH2()
		// holds.
		return (isText() && hasDH2() && (this.getDH2() == (byte) 0xFF));
	}

	/**
	 * Check whether <b>Data Header 0</b> has the <i>Data region</i> bit =<code><b>{@link #BIT5}</b></code> set.
	 * @return <code>true</code> if it is a text transmission message AND BIT5 of Data Header 0 is set
	 */
	public boolean hasData() {
		return (isText() && ((this.getDH0() & BIT5) == BIT5));
	}

	/**
	 * Check whether <b>Data Header 0</b> is a <i>Response Header</i>.
	 * @return <code>true</code> if it is a text transmission message AND BIT7 of Data Header 0 is set
	 */
	public boolean isResponse() {
		return (isText() && ((this.getDH0() & BIT7) == BIT7));
	}

	/**
	 * Check whether <b>Data Header 0</b> is a <i>Negative Response Header</i>.
	 * @return <code>true</code> if it is a text transmission message AND BIT4 of Data Header 0 is set
	 */
	public boolean isNegativeResponse() {
		return (isText() && ((this.getDH0() & BIT4) == BIT4));
	}

	/**
	 * Assign the given<code>data</code>-byte-array to the current-message
	 * <p>
	 * Task list:
	 * <ul>
	 * <li>Append the data and data length to {@link #sequence}
	 * <li>Calculate CRC using the sequence and append it to {@link #sequence}
	 * </ul>
	 * 
	 * @param data
	 *            must <b>NOT</b> be null, and its length must be between {@link #MIN_DATA_LENGTH}
	 *            &lt;=data.length&lt;={@link #MAX_DATA_LENGTH}
	 * @throws DalException if:
	 * <ul>
	 *   <li>data == null,
	 *   <li>data.length &gt; MAX_DATA_LENGTH,
	 *   <li>data.length &lt; MIN_DATA_LENGTH
	 * </ul>
	 */
	public void assignData(final byte[] data) throws DalException {

		// All checks run before any field is touched, so a rejected call leaves the message
		// unchanged.
		if (data == null) { 
			throw new DalException(DalException.ERROR_ARGUMENT, "Cannot call StandardMessage.assignData(..): data cannot be null!");
		
		}else if (data.length > MAX_DATA_LENGTH) {
			throw new DalException(DalException.ERROR_ARGUMENT, "Cannot call StandardMessage.assignData(..): too many data bytes! " +
					"data.length=" + data.length + ", but maximum data length is " + MAX_DATA_LENGTH);
		
		}else if (data.length < MIN_DATA_LENGTH) {
			throw new DalException(DalException.ERROR_ARGUMENT, "Cannot call StandardMessage.assignData(..): Not enough data bytes!" +
					" data.length=" + data.length + ", but minimum data length is " + MIN_DATA_LENGTH);
		} else {
			// assign dataLength & data
			this.dataLength = data.length;
			// The data is copied, so later changes to the caller's array do not alter the stored
			// data or frame.
			this.data = new byte[this.dataLength];
			System.arraycopy(data, 0, this.data, 0, this.dataLength);
			
			// construct full sequence = DLE STX [dataLength_MSB][dataLength_LSB]data[..] DLE ETX[crc]
			int sequenceLength = this.dataLength + 8;
			// A frame is the data plus 8 framing bytes. 3 data bytes give an 11-byte sequence and
			// 1492 give 1500.
			this.sequence = new byte[sequenceLength];
			this.sequence[0] = DLE;
			this.sequence[1] = STX;
			// The length fits two bytes because it is at most 1492. For example, 300 is written as
			// 0x01 0x2C.
			this.sequence[2] = (byte) ((this.dataLength & 0xFF00) >> 8); // MSB
			this.sequence[3] = (byte) (this.dataLength & 0xFF); // LSB
			
			//Append data
			System.arraycopy(data, 0, this.sequence, 4, this.dataLength);
			
			// DLE ETX must be in place before the CRC is computed, because the CRC range ends with
			// those two bytes.
			this.sequence[sequenceLength - 4] = DLE;
			this.sequence[sequenceLength - 3] = ETX;
			// Append CRC
			this.checksum = calculateCRC(this.sequence, dataLength);
			// The low CRC byte comes first, matching the order checked when a received frame is
			// parsed.
			this.sequence[sequenceLength - 2] = this.checksum[0];
			this.sequence[sequenceLength - 1] = this.checksum[1];
			
			// Fill the optional header fields
			this.dh0 = this.data[0];
			this.dh1 = this.data[1];
			// As in the parsing constructor, dh0 and dh2 must be stored before the has* checks
			// that read them.
			int startIdxDataRegion = 2;
			int dataRegionLength = this.dataLength - 3;
			
			// DH2 exists in cmd data
			if (hasDH2()) {
				this.dh2 = this.data[2];
				startIdxDataRegion++;
				dataRegionLength--;
			}
			
			// RSV and DH3 exist in cmd data
			if (hasRSV_DH3()) {
				this.rsv = this.data[3];
				this.dh3 = new byte[DH3_LENGTH];
				System.arraycopy(this.data, 4, this.dh3, 0, DH3_LENGTH);
				startIdxDataRegion = startIdxDataRegion + 3;
				dataRegionLength = dataRegionLength - 3;
			}
			
			// Data region exists in cmd data 
			if (hasData()) {
				this.dataRegion = new byte[dataRegionLength];
				System.arraycopy(this.data, startIdxDataRegion, this.dataRegion, 0, dataRegionLength);
			}
			
		}
	}

	/**
	 * Calculates the CRC checksum for the given message sequence.
	 * <p>
	 * The following formulas apply:
	 * <ul>
	 * <li>CRC = byte[0,1] {MOD 256 (CRC), DIV 256 (CRC)}
	 * </ul>
	 * 
	 * @param b
	 *            the full sequence of bytes of the message.
	 * @param dataLength
	 *            the length of the data field
	 * @return the CRC checksum calculated based on the given sequence.
	 */
	private static byte[] calculateCRC(final byte b[], final int dataLength) {
		// CRC16CCITT is fed sequence indices 2 through dataLength + 5. With 4 data bytes that
		// covers indices 2-9, leaving 10-11 for the CRC itself.
		final CRC16CCITT crc = new CRC16CCITT();
		// the checksum covers the bytes after DLE STX up to and including DLE ETX
		crc.update(b, 2, dataLength + 4);
		final byte computedCRC[] = new byte[2];
		// The low byte comes first in the frame, so a CRC value 0x1234 gives {0x34, 0x12}.
		computedCRC[0] = (byte) ((crc.getValue() & 0x00FF));// low byte
		computedCRC[1] = (byte) ((crc.getValue() >> 8) & 0x00FF);// high byte
		return computedCRC.clone();
	}

	/**
	 * Get content of message as hex-string.
	 * 
	 * @return full message including checksum as hex-string.
	 */
	@Override
	public String toString() {
		final byte[] b = this.getSequence();
		return (b.length + ":" + Utils.byteArrayToHexString(b,b.length));
	}
	
	
	/**
     * Get the given digit <code>num</code> as ASCII digit with even parity in bit 7.
     * @param num should be elem of "[0-9]"
     * @return the encoded digit if <code>num</code> is elem of "[0-9]", else 0
     *
     */
    private static byte intToIso(final int num) {
        // Values outside 0-9, negatives included, fall to default and give 0x00. isoToInt() maps
        // the same table back.
        switch (num) {
            case 0:
                return (byte) 0x30;
                
            case 1:
                return (byte) 0xB1;
                
            case 2:
                return (byte) 0xB2;
                  
            case 3:
                return (byte) 0x33;
                
            case 4:
                return (byte) 0xB4;
                
            case 5:
                return (byte) 0x35;
                
            case 6:
                return (byte) 0x36;
                
            case 7:
                return (byte) 0xB7;
                
            case 8:
                return (byte) 0xB8;
              
            case 9:
                return (byte) 0x39;
           
            default:
                return (byte) 0x00;
        }
    }

    /**
     * Translates the given number into two encoded digits; numbers above 19 give "20".
     */
    public static byte[] translateIntToIso(final int num) {
        byte[] result = new byte[2];
        // Any num up to 9 takes this branch, negatives too, and intToIso() then gives 0x00 for the
        // second byte. The first bytes of the three branches are the codes intToIso() returns for
        // 0, 1 and 2.
        if (num <= 9) {
            result[0] = (byte) 0x30;
            result[1] = intToIso(num);
        } else if (num <= 19) {
            // For 10-19 the ones digit comes from num % 10. For example, 15 gives intToIso(1)
            // followed by intToIso(5).
            result[0] = (byte) 0xB1;
            result[1] = intToIso(num % 10);
        } else {
            // Everything from 20 up is clamped, so 20, 42 and 1000 all give the code for "20".
            result[0] = (byte) 0xB2;
            result[1] = (byte) 0x30;
        }
        return result;
    }
    
    /**
     * Reads the bytes as decimal digits, most significant first; the codes for 1 and 5 give 15.
     * Unrecognised bytes count as 0, an empty array gives 0, and long inputs can overflow int.
     */
    public static int translateIsoToInt(byte[] b) {
        int result = 0;
        for (int i = 0; i < b.length; i++) {
            result *= 10;
            result += isoToInt(b[i]);
        }
        return result;
    }
    
    /**
     * Unrecognised bytes map to 0, so here they cannot be told apart from the digit 0.
     */
    private static int isoToInt(final byte b) {
        switch (b) {
            case (byte) 0x30:
                return 0;
                
            case (byte) 0x33:
                return 3;
                
            case (byte) 0xB2:
                return 2;
                
            case (byte) 0xB4:
                return 4;
                
            case (byte) 0x35:
                return 5;
                
            case (byte) 0x36:
                return 6;
                
            case (byte) 0xB7:
                return 7;
                
            case (byte) 0xB8:
                return 8;
              
            case (byte) 0x39:
                return 9;
                
            case (byte) 0xB1:
                return 1;
            
            default:
                return 0;
        }
    }
    
	 /**
     * Translates the 2 bytes (high byte first) into an unsigned integer.
     */
    public static int translateBytesToInt(final byte highByte, final byte lowByte) {
    	// Zero upper bytes keep the result unsigned, in 0 to 65535. For example, 0x01, 0x2C gives
    	// 300.
    	return translateBytesToInt((byte) 0, (byte) 0, highByte, lowByte);
    }
    
    /**
     * Translates the 4 bytes (b0 is the highest byte) into an integer.
     */
    public static int translateBytesToInt(final byte b0, final byte b1, final byte b2, final byte b3) {
        // Each byte is masked to 0-255 first, and the Math.pow values are exact powers of two. If
        // b0 is 0x80 or above, the first product overflows int and wraps. The result is then
        // negative, as for a signed 32-bit big-endian value: 0x80 0x00 0x00 0x00 gives
        // -2147483648.
        return (0xFF & b0) * (int) Math.pow(2, 24) + (0xFF & b1) * (int) Math.pow(2, 16) + (0xFF & b2) * (int) Math.pow(2, 8)
                + (0xFF & b3);
    }
}
