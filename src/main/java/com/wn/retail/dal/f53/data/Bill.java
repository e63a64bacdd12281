/*
 * Builds a bill's profile from an XML denominations file. The constructor first calls the static
 * getDenominationValue, because the value must be known before the superclass constructor runs. It
 * then stores the cassette position and hardware index and calls loadDenominationFile, which
 * parses the file a second time for the physical dimensions. Both lookups pick the first
 * <denomination> element whose grandparent's value attribute equals the currency (ignoring case)
 * and whose cassette attribute equals the hardware index, so value and dimensions come from the
 * same element. A hardware index of 0 skips both lookups, giving value 0 and zero dimensions.
 */
package com.wn.retail.dal.f53.data;

import com.wn.retail.dal.f53.exception.DalException;
import com.wn.retail.jpos113.f53.Utils;

import java.io.File;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * This class represents a bill. A bill is associated to a cassette position and a hardware cassette index; its denomination value
 * and physical dimensions are loaded from the static denominations file.
 */
public final class Bill extends Denomination {
	public static final String SVN_REVISION = "$Revision: 9922 $";
	public static final String SVN_DATE = "$LastChangedDate:: 2012-09-12 16:53:54#$";

	/**
	 * Set by starting the JVM with -DWNJavaPOS.debug.ds.CashChanger=true; it then traces each
	 * inspected denomination element to standard output.
	 */
	private static boolean debug = Boolean.getBoolean("WNJavaPOS.debug.ds.CashChanger");

	/**
	 * The three dimension fields are written only by loadDenominationFile and stay 0 for a
	 * hardware index of 0.
	 */
	private int minLength;
	private int maxLength;
	private int thickness;
	private int hardwareCassetteIndex;

	public Bill(int cassettePosition, int hardwareCassetteIndex, String currencyCode, String filename) throws DalException {
		// The lookup has to be static, since no instance method may run before the superclass
		// constructor; an exception here means no Bill is created.
		super(currencyCode, getDenominationValue(currencyCode, hardwareCassetteIndex, filename));

		setCassettePosition(cassettePosition);
		// Must be assigned before loadDenominationFile, which matches elements against this field.
		this.hardwareCassetteIndex = hardwareCassetteIndex;
		loadDenominationFile(filename);
	}

	/**
	 * physical length of the bill (along the dispensing axis)
	 */
	public int getMinLength() {
		return minLength;
	}

	/**
	 * physical length of the bill in its longest physical form
	 */
	public int getMaxLength() {
		return maxLength;
	}

	/**
	 * physical thickness of the bill
	 */
	public int getThickness() {
		return thickness;
	}

	/**
	 * Hardware-dependent identifier of the related cassette in the device.
	 */
	public int getHardwareCassetteIndex() {
		return hardwareCassetteIndex;
	}

	/**
	 * Returns a string representation.
	 */
	public String toString() {
		final StringBuffer sb = new StringBuffer("Cassette position=").append(getCassettePosition()).append(": ");
		sb.append("minLength=").append(minLength).append(", ");
		sb.append("maxLength=").append(maxLength).append(", ");
		sb.append("thickness=").append(thickness).append(", ");
		sb.append("hardwareIndex=").append(hardwareCassetteIndex).append(", ");
		sb.append(super.toString());
		return sb.toString();
	}

	/**
	 * Creates a document builder that does not resolve external entities.
	 */
	private static DocumentBuilder newDocumentBuilder() throws ParserConfigurationException {
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
		dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		dbf.setXIncludeAware(false);
		dbf.setExpandEntityReferences(false);
		return dbf.newDocumentBuilder();
	}

	/**
	 * Example: currency "usd" and index 3 match <denomination cassette="3" value="20"/> under a
	 * grandparent with value="USD" and return 20. The file must exist even for index 0, because
	 * the existence check comes before the early return.
	 */
	private static int getDenominationValue(String currencyCode, int cassetteIndex, String filename) throws DalException {
		File f = new File(filename);
		if (!f.exists()) {
			throw new DalException(DalException.ERROR_ARGUMENT, "Cannot call Bill.loadDenominationFile('" + filename
					+ "'): static denominations file does not exist");
		}

		// each <denomination> element carries its value and a 'cassette' attribute; the currency is the 'value' of its grandparent

		if (cassetteIndex == 0) { // Bill without hardware cassette: return immediately
			return 0;
		}

		try {
			// Any failure inside this try, such as a non-numeric value or a missing grandparent,
			// is rethrown as ERROR_IO with the original exception as its cause.
			DocumentBuilder db = newDocumentBuilder();
			Document doc = db.parse(f);
			NodeList nodes = doc.getElementsByTagName("denomination");

			for (int i = 0; i < nodes.getLength(); i++) {
				Element element = (Element) nodes.item(i);

				if (debug) {
					System.out.println("denomination: " + getCharacterDataFromElement(element));
					System.out.println("  has grandparent: " + element.getParentNode().getParentNode().getNodeName() + " with value "
							+ getNodeValue(element.getParentNode().getParentNode()));
				}

				String retrievedCurrencyCode = getNodeValue(element.getParentNode().getParentNode());
				if (retrievedCurrencyCode.equalsIgnoreCase(currencyCode)) {

					// retrieve the cassette using the 'cassette' attribute, never use the 'value' attribute
					int retrievedCassetteIndex = Utils.string2Int(element.getAttribute("cassette"), -999);
					if (debug) {
						System.out.println("  has element 'cassette' with value " + retrievedCassetteIndex);
					}

					if (retrievedCassetteIndex == cassetteIndex) {
						if (debug) {
							System.out.println("FOUND correct grandparent with the desired currency code =" + currencyCode
									+ ", and the desired cassette index =" + cassetteIndex);
						}

						// Only the matching element's value is parsed; a non-numeric one aborts with 104.
						return Integer.parseInt(getCharacterDataFromElement(element));
					}
				}
			}
		} catch (Exception e) {
			throw new DalException(DalException.ERROR_IO, "Bill.loadDenominationFile(): Error while trying to parse static denominations file '"
					+ filename + "': " + e.getMessage(), e);
		}

		// Reached only when the file parsed but no element matched both the currency and the
		// index.
		throw new DalException(DalException.ERROR_ILLEGAL, "Bill.loadDenominationFile(): Error while parsing static denominations file '" + filename
				+ "': could not find data for the currency '" + currencyCode + "' and cassetteIndex '" + cassetteIndex + "'!");
	}

	/**
	 * Uses the currency code held by the superclass and the hardwareCassetteIndex field. It throws
	 * ERROR_IO for parse or number errors and ERROR_ILLEGAL when no element matches.
	 */
	private void loadDenominationFile(String filename) throws DalException {
		File f = new File(filename);
		boolean found = false;

		if (!f.exists()) {
			throw new DalException(DalException.ERROR_ARGUMENT, "Cannot call Bill.loadDenominationFile('" + filename
					+ "'): static denominations file does not exist");
		}

		if (hardwareCassetteIndex == 0) { // Bills without hardware cassette have no physical dimensions
			minLength = 0;
			maxLength = 0;
			thickness = 0;
		} else {
			try {
				DocumentBuilder db = newDocumentBuilder();
				Document doc = db.parse(f);
				NodeList nodes = doc.getElementsByTagName("denomination");

				for (int i = 0; i < nodes.getLength(); i++) {
					Element element = (Element) nodes.item(i);

					if (debug) {
						System.out.println("denomination: " + getCharacterDataFromElement(element));
						System.out.println("  has grandparent: " + element.getParentNode().getParentNode().getNodeName()
								+ " with value " + getNodeValue(element.getParentNode().getParentNode()));
					}

					String retrievedCurrencyCode = getNodeValue(element.getParentNode().getParentNode());
					// Appending "" turns the code into a String before the comparison.
					if (retrievedCurrencyCode.equalsIgnoreCase(getCurrencyCode() + "")) // test for valid currencyCode first
					{
						// retrieve the cassette using the 'cassette' attribute, never use the 'value' attribute
						int retrievedCassetteIndex = Utils.string2Int(element.getAttribute("cassette"), -999);
						if (debug) {
							System.out.println("  has element 'cassette' with value " + retrievedCassetteIndex);
						}

						if (retrievedCassetteIndex == hardwareCassetteIndex) {

							if (debug) {
								System.out.println("FOUND correct grandparent with the desired currency code =" + getCurrencyCode()
										+ ", and the desired hardware cassette index =" + hardwareCassetteIndex);
							}

							// The flag is needed because the loop can also end without a match.
							// The break makes the first matching element win, as in
							// getDenominationValue.
							found = true;

							// All three attributes must parse as integers; an absent attribute
							// yields "" and ends up as ERROR_IO through the catch below.
							minLength = Integer.parseInt(element.getAttribute("minlength"));
							maxLength = Integer.parseInt(element.getAttribute("maxlength"));
							thickness = Integer.parseInt(element.getAttribute("thickness"));
							break;
						}
					}
				}
			} catch (Exception e) {
				throw new DalException(DalException.ERROR_IO,
						"Bill.loadDenominationFile(): Error while trying to parse static denominations file '" + filename + "': " + e.getMessage(), e);
			}

			if (!found) {
				throw new DalException(DalException.ERROR_ILLEGAL, "Bill.loadDenominationFile(): Error while parsing static denominations file '" + filename
						+ "': could not find data for the currency '" + getCurrencyCode() + "' and cassettePosition '" + getCassettePosition() + "'!");
			}
		}
	}

	/**
	 * Returns one entry for each <currency> element, in document order. Each entry is that
	 * element's value attribute, or "" if the attribute is absent; a file with no currency
	 * elements gives an empty array.
	 */
	public static String[] getListSupportedCurrencies(String filename) throws DalException {
		File f = new File(filename);
		String[] currencyCode = null;

		if (!f.exists()) {
			throw new DalException(DalException.ERROR_ARGUMENT, "Cannot call Bill.getListSupportedCurrencies('" + filename
					+ "'): static denominations file does not exist");
		}

		// collects the 'value' attribute of every <currency> element

		try {
			DocumentBuilder db = newDocumentBuilder();
			Document doc = db.parse(f);
			NodeList nodes = doc.getElementsByTagName("currency");

			if (nodes != null) {
				currencyCode = new String[nodes.getLength()];
			}

			for (int i = 0; i < nodes.getLength(); i++) {
				Element element = (Element) nodes.item(i);
				String currency = getCharacterDataFromElement(element);

				// currencies found in the file are added to the list
				if (debug)
					System.out.println("getListSupportedCurrencies(" + filename + ") add currency: " + getCharacterDataFromElement(element));
				currencyCode[i] = currency;
			}
		} catch (Exception e) {
			throw new DalException(DalException.ERROR_IO, "Bill.loadDenominationFile(): Error while trying to parse static denominations file '" + filename
					+ "': " + e.getMessage(), e);
		}

		return currencyCode;
	}

	/**
	 * Returns the first node in the list whose name matches tagName ignoring case, or null when
	 * none does.
	 */
	protected static Node getNode(String tagName, NodeList nodes) {
		for (int x = 0; x < nodes.getLength(); x++) {
			Node node = nodes.item(x);
			if (node.getNodeName().equalsIgnoreCase(tagName)) {
				return node;
			}
		}

		return null;
	}

	/**
	 * For an element, returns its value attribute; this is how the currency is read from a
	 * denomination's grandparent. For other nodes, returns the value attribute of the first child
	 * element or the text of the first text child, whichever comes first, and "" if there is
	 * neither.
	 */
	protected static String getNodeValue(Node node) {
		if (node.getNodeType() == Node.ELEMENT_NODE) {
			Element e = (Element) node;
			return e.getAttribute("value");
		}

		NodeList childNodes = node.getChildNodes();
		if (debug)
			System.out.println("Bill.getNodeValue called will examine " + childNodes.getLength() + " nodes...");
		for (int x = 0; x < childNodes.getLength(); x++) {
			Node data = childNodes.item(x);
			if (data.getNodeType() == Node.ELEMENT_NODE) {
				Element e = (Element) data;
				return e.getAttribute("value");
			} else if (data.getNodeType() == Node.TEXT_NODE) {
				return data.getNodeValue();
			}
		}

		return "";
	}

	/**
	 * Looks through every node named tagName (ignoring case) and returns the first text child
	 * found, or "" if none.
	 */
	protected static String getNodeValue(String tagName, NodeList nodes) {
		for (int x = 0; x < nodes.getLength(); x++) {
			Node node = nodes.item(x);
			if (node.getNodeName().equalsIgnoreCase(tagName)) {
				NodeList childNodes = node.getChildNodes();
				for (int y = 0; y < childNodes.getLength(); y++) {
					Node data = childNodes.item(y);
					if (data.getNodeType() == Node.TEXT_NODE)
						return data.getNodeValue();
				}
			}
		}

		return "";
	}

	/**
	 * Matches the attribute name ignoring case and returns "" when absent; the node must be an
	 * element, because per DOM getAttributes is null for other node types.
	 */
	protected static String getNodeAttr(String attrName, Node node) {
		NamedNodeMap attrs = node.getAttributes();
		for (int y = 0; y < attrs.getLength(); y++) {
			Node attr = attrs.item(y);
			if (attr.getNodeName().equalsIgnoreCase(attrName)) {
				return attr.getNodeValue();
			}
		}

		return "";
	}

	/**
	 * Checks only the child lists of nodes named tagName, and returns "" when no child of
	 * attribute type matches attrName.
	 */
	protected static String getNodeAttr(String tagName, String attrName, NodeList nodes) {
		for (int x = 0; x < nodes.getLength(); x++) {
			Node node = nodes.item(x);

			if (node.getNodeName().equalsIgnoreCase(tagName)) {
				NodeList childNodes = node.getChildNodes();
				for (int y = 0; y < childNodes.getLength(); y++) {
					Node data = childNodes.item(y);
					if (data.getNodeType() == Node.ATTRIBUTE_NODE) {
						if (data.getNodeName().equalsIgnoreCase(attrName)) {
							return data.getNodeValue();
						}
					}
				}
			}
		}

		return "";
	}

	/**
	 * Reads the value attribute, not the element's text content, so a denomination's amount must
	 * be stored as value="...".
	 */
	private static String getCharacterDataFromElement(Element e) {
		return e.getAttribute("value");
	}
}
