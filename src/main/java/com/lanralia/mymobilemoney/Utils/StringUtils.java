/*
 * Holds the app's shared string constants, intent-extra key names and mutable screen-state flags,
 * and small text helpers built on them. Transaction-type and card-type codes are turned into
 * display names by chained comparisons and a static lookup map. Card numbers are masked through
 * the Commons-Lang-style leftPad pair, which hand work to each other by pad length. Gateway
 * response codes are turned into messages by two switch tables that differ only in their fallback
 * and in one extra code.
 */
package com.lanralia.mymobilemoney.Utils;

import java.util.HashMap;

public class StringUtils
{
	public static String ADD_INVOICE_NUM=  "Add Invoice Number";

	/**
	 * Each EXTRA_KEY value, not the field name, is what gets stored as a key, and some differ:
	 * EXTRA_KEY_HSTRY_TXN_TYPE holds "HISTRY_TXN_TYPE".
	 */
	public static String EXTRA_KEY_HSTRY_TXN_CARD_LST4_DGTS= "HSTRY_TXN_CARD_LST4_DGTS";
	public static String TIP_PERCENTAGE= "TIP_PERCENTAGE";
	public static String EXTRA_KEY_HSTRY_TXN_CARD_TYPE= "EXTRA_KEY_HSTRY_TXN_CARD_TYPE";

	/**
	 * The empty string doubles as the "unknown" result of getCardType and getCardTypeTextByCode.
	 */
	public static String CARD_TYPE_NONE= "";
	public static String CARD_TYPE_VISA= "Visa";
	public static String CARD_TYPE_MASTER= "Master";
	public static String CARD_TYPE_AM_EXPRESS= "American Express";
	public static String CARD_TYPE_DISCOVER= "Discover";

	/**
	 * Codes are compared as strings, so "01" does not match "1". Only getTxnTypeNo knows REVERSAL;
	 * getTxnTypeText returns "" for it.
	 */
	public static String TXN_TYPE_CODE_SALE = "1";
	public static String TXN_TYPE_CODE_REFUND = "2";
	public static String TXN_TYPE_CODE_AUTH_CAPT = "3";
	public static String TXN_TYPE_CODE_AUTH = "4";
	public static String TXN_TYPE_CODE_VOID = "5";
	public static String TXN_TYPE_CODE_ADJUST = "11";
	public static String TXN_TYPE_CODE_REVERSAL = "10";

	public static String TXN_TYPE_SALE= "Sale";
	public static String TXN_TYPE_REFUND= "Refund";
	public static String TXN_TYPE_VOID= "Void";
	public static String TXN_TYPE_PRIORAUTH= "Auth Capture";
	public static String TXN_TYPE_AUTH= "Authorize";
	public static String TXN_TYPE_ADJUST= "Adjust";



	/**
	 * Upper-case codes that key HASH_MAP_CARD_TYPE; the lookup is case-sensitive, so "Visa" finds
	 * nothing.
	 */
	public static String CARD_TYPE_CODE_NONE= "NONE";
	public static String CARD_TYPE_CODE_VISA= "VISA";
	public static String CARD_TYPE_CODE_MASTER= "MASTERCARD";
	public static String CARD_TYPE_CODE_AM_EXPRESS= "AMERICAN EXPRESS";
	public static String CARD_TYPE_CODE_DISCOVER= "DISCOVER";

	public static String CONFIRM_TEXT= "Confirm ";
	public static String CONFIRM_AMOUNT= "\n\nAmount : ";
	public static String CONFIRM_TIP_TEXT= "Confirm Tip Amount\n";
	public static String CONFIRM_TIP_AMOUNT= "\nTip Amount : ";

	public static String ERROR_CODE= "ERROR";

	public static String EXTRA_KEY_BBPOS= "BBPOS";
	public static String EXTRA_KEY_Bluebamboo_CARD_DATA= "Bluebamboo_CARD_DATA";
	public static String EXTRA_KEY_Unimag_CARD_DATA= "Unimag_CARD_DATA";
	public static String EXTRA_KEY_BBPOS_CARD_DATA= "BBPOS_CARD_DATA";
	public static String EXTRA_KEY_CARD_DATA= "CARD_DATA";
	public static String EXTRA_KEY_CARD_INFO= "CARD_INFO";
	public static String EXTRA_KEY_CARDHOLDER_NAME= "CARDHOLDER_NAME";
	public static String EXTRA_KEY_TXN_MODE= "TXN_MODE";
	public static String EXTRA_KEY_HSTRY_TXN_TYPE= "HISTRY_TXN_TYPE";
	public static String EXTRA_KEY_ERROR_MSG= "ERROR_MSG";

	/**
	 * Non-final static, so any code may reassign it and the value lasts while the class stays
	 * loaded.
	 */
	public static String TXN_ID= "";

	public static String MORE= "More";
	public static String FEWER= "Fewer";

	public static String EXTRA_KEY_REFUND_AMT= "REFUND_AMT";
	public static String EXTRA_KEY_REFUND_TIP_AMT= "REFUND_TIP_AMT";
	public static boolean SIGNATURE_CAPTURED= false;

	public static String EXTRA_CARD_MODE= "Swipe";

	public static String EXTRA_AMOUNT= "AMOUNT";

	public static String EXTRA_TAX_AMOUNT= "TAX_AMOUNT";

	public static String EXTRA_TIP_AMOUNT= "TIP_AMOUNT";

	public static String EXTRA_KEY_TXN_TYPE= "TXN_TYPE";

	public static String EXTRA_TRANS_HISTORY= "TRANS_HISTORY";

	public static String EXTRA_IS_CARD_PRESENT= "IS_CARD_PRESENT";

	public static String IS_UniMag_YES= "YES";
	public static String EXTRA_KEY_IS_UniMag= "IS_UniMag";

	public static String EXTRA_KEY_TIP_ADJUST= "TIP_ADJUST";

	public static String EXTRA_KEY_TXN_ID= "TXN_ID";
	public static String EXTRA_CONVENIENCE_FEE_AMOUNT= "CONV_FEE_AMT";

	public static String CONVENIENCE_FEE_YES= "YES";
	public static String CONVENIENCE_FEE_NO= "NO";

	public static String IS_TEMP_USERNAME_TRUE= "True";
	public static String IS_TEMP_USERNAME_FALSE= "False";

	public static String FRAGMENT_TYPE="FRAGMENT_TYPE";

	public static String GWACTIONCODE="GWACTIONCODE";
	public static String DESC="DESC";
	public static String CODE="CODE";

	/**
	 * Non-final static flags with no synchronization; each holds its last assigned value for the
	 * life of the loaded class.
	 */
	public static boolean IS_SETTINGS_FRAGMENT_RUNNING= false;
	public static boolean IS_DEVICE_OPTIONS_FRAGMENT_RUNNING= false;
	public static boolean IS_HISTORY_FRAGMENT_RUNNING= false;
	public static boolean IS_HELP_FRAGMENT_RUNNING= false;
	public static boolean IS_HISTORY_DETAILED_FRAGMENT_RUNNING= false;
	public static boolean IS_TRANSACTION_ON_AUTH_PRESSED= false;
	public static boolean IS_TRANSACTION_STARTED_FROM_HISTORY= false;
	public static boolean IS_SCREEN_STARTED_FROM_SWIPER= false;
	public static boolean IS_SCREEN_STARTED_FROM_SIGNATURE_BUTTON= false;

	/**
	 * The only final constant in this group.
	 */
	public static final String EXTRA_IS_TIMEOUT="IS_TIMEOUT";

	public static String CLOSE_INVOICE_NUM= "Close Invoice Num";

	public static String ADD_ORDER_NUM= "Add Order Number";
	public static String ADD_NOTE= "Add Note";
	public static String CLOSE_ORDER_NUM= "Close Order Num";
	public static String CLOSE_NOTE= "Close Note";

	/**
	 * Maps each CARD_TYPE_CODE value to its display name; filled once by the static block below.
	 */
	private static HashMap<String, String> HASH_MAP_CARD_TYPE= new HashMap<String, String>();

	/**
	 * Runs once at class initialization, after the field initializers above it in text order, so
	 * the constants it reads are already set.
	 */
	static
	{
		HASH_MAP_CARD_TYPE.put(CARD_TYPE_CODE_VISA, CARD_TYPE_VISA);
		HASH_MAP_CARD_TYPE.put(CARD_TYPE_CODE_MASTER, CARD_TYPE_MASTER);
		HASH_MAP_CARD_TYPE.put(CARD_TYPE_CODE_AM_EXPRESS, CARD_TYPE_AM_EXPRESS);
		HASH_MAP_CARD_TYPE.put(CARD_TYPE_CODE_DISCOVER, CARD_TYPE_DISCOVER);
		HASH_MAP_CARD_TYPE.put(CARD_TYPE_CODE_NONE, CARD_TYPE_NONE);

	}

	/**
	 * Maps a numeric code to its display name with a chain of case-insensitive tests. Example: "4"
	 * gives "Authorize", and "10" or any unknown code gives "". A null argument throws
	 * NullPointerException.
	 */
	public static String getTxnTypeText(String txnTypei)
	{
		return txnTypei.equalsIgnoreCase(TXN_TYPE_CODE_SALE)? TXN_TYPE_SALE:txnTypei.equalsIgnoreCase(TXN_TYPE_CODE_REFUND)?TXN_TYPE_REFUND:txnTypei.equalsIgnoreCase(TXN_TYPE_CODE_VOID)?TXN_TYPE_VOID:txnTypei.equalsIgnoreCase(TXN_TYPE_CODE_AUTH)?TXN_TYPE_AUTH:txnTypei.equalsIgnoreCase(TXN_TYPE_CODE_AUTH_CAPT)?TXN_TYPE_PRIORAUTH:txnTypei.equalsIgnoreCase(TXN_TYPE_CODE_ADJUST)?TXN_TYPE_ADJUST:"";
	}

	/**
	 * Returns its argument only when it exactly equals one of the seven known codes, including
	 * "10", and "" otherwise. It acts as a validator, not a converter. A null argument throws.
	 */
	public static String getTxnTypeNo(String txnTypei)
	{
		return txnTypei.equals(TXN_TYPE_CODE_SALE) ? TXN_TYPE_CODE_SALE : txnTypei.equals(TXN_TYPE_CODE_REFUND) ? TXN_TYPE_CODE_REFUND : txnTypei.equals(TXN_TYPE_CODE_VOID) ? TXN_TYPE_CODE_VOID : txnTypei.equals(TXN_TYPE_CODE_AUTH) ? TXN_TYPE_CODE_AUTH : txnTypei.equals(TXN_TYPE_CODE_AUTH_CAPT) ? TXN_TYPE_CODE_AUTH_CAPT : txnTypei.equals(TXN_TYPE_CODE_ADJUST) ? TXN_TYPE_CODE_ADJUST : txnTypei.equals(TXN_TYPE_CODE_REVERSAL) ? TXN_TYPE_CODE_REVERSAL : "";
	}


	/**
	 * Keeps the last four characters and left-pads them with "*" to the input length, or to 16
	 * when the input is shorter than 10. Example: a 16-digit number gives 12 stars plus its last
	 * four, and a 9-digit number also gives 16 characters. Inputs shorter than four characters
	 * throw StringIndexOutOfBoundsException.
	 */
	public static String getMaskedCardNo(String cardNo1)
	{
		int length= cardNo1.length();

		return StringUtils.leftPad(cardNo1.substring(length - 4, cardNo1.length()), length < 10 ? 16 : length, "*");
	}

	/**
	 * Looks up a card code in HASH_MAP_CARD_TYPE and falls back to CARD_TYPE_NONE when absent. A
	 * null key is also absent, so it gives "".
	 */
	public static String getCardTypeTextByCode(String cardTypei)
	{
		return HASH_MAP_CARD_TYPE.containsKey(cardTypei) ? HASH_MAP_CARD_TYPE.get(cardTypei) : CARD_TYPE_NONE;
	}

	/**
	 * Guesses the network from the leading digits of a card number.
	 */
	public static String getCardType(String cardNoi)
	{
		String mCardType= CARD_TYPE_MASTER;

		try
		{
			if (cardNoi != null && cardNoi != null && !cardNoi.equals(""))
			{
				// substring(0, 4) throws for inputs shorter than four characters, and a non-digit
				// prefix makes parseInt throw; the catch below turns both into CARD_TYPE_NONE.
				String first1= cardNoi.substring(0, 1);
				String first2= cardNoi.substring(0, 4);

				// Order matters: 34/37 is tested before the one-digit prefixes, then 4, then 5,
				// then 6011. Example: "6011..." gives Discover, while "6500..." gives
				// CARD_TYPE_NONE.
				mCardType= Integer.parseInt(first2.substring(0, 2)) == 34 || Integer.parseInt(first2.substring(0, 2)) == 37 ? CARD_TYPE_AM_EXPRESS : Integer.parseInt(first1) == 4 ? CARD_TYPE_VISA : Integer.parseInt(first1) == 5 ? CARD_TYPE_MASTER : Integer.parseInt(first2) == 6011 ? CARD_TYPE_DISCOVER :  CARD_TYPE_NONE;
			}
		}
		catch (Exception e)
		{
			mCardType= CARD_TYPE_NONE;
		}

		return mCardType;
	}

	/**
	 * <p>Left pad a String with a specified String.</p>
	 * <p>
	 * <p>Pad to a size of {@code size}.</p>
	 * <p>
	 * <pre>
	 * StringUtils.leftPad(null, *, *)      = null
	 * StringUtils.leftPad("", 3, "z")      = "zzz"
	 * StringUtils.leftPad("bat", 3, "yz")  = "bat"
	 * StringUtils.leftPad("bat", 5, "yz")  = "yzbat"
	 * StringUtils.leftPad("bat", 8, "yz")  = "yzyzybat"
	 * StringUtils.leftPad("bat", 1, "yz")  = "bat"
	 * StringUtils.leftPad("bat", -1, "yz") = "bat"
	 * StringUtils.leftPad("bat", 5, null)  = "  bat"
	 * StringUtils.leftPad("bat", 5, "")    = "  bat"
	 * </pre>
	 *
	 * @param str     the String to pad out, may be null
	 * @param size    the size to pad to
	 * @param padStr  the String to pad with, null or empty treated as single space
	 * @return left padded String or original String if no padding is necessary,
	 *  {@code null} if null String input
	 */
	public static String leftPad(String str, int size, String padStr)
	{
		if (str == null)
		{
			return null;
		}
		if (isEmpty(padStr))
		{
			padStr= " ";
		}
		int padLen= padStr.length();
		int strLen= str.length();
		int pads= size - strLen;
		if (pads <= 0)
		{
			return str; // returns original String when possible
		}
		// A one-character pad up to PAD_LIMIT goes to the char overload. That overload sends back
		// only pads above PAD_LIMIT, which skip this branch, so the two never recurse endlessly.
		if (padLen == 1 && pads <= PAD_LIMIT)
		{
			return leftPad(str, size, padStr.charAt(0));
		}

		// Cycles through padStr from its first character. Example: ("bat", 8, "yz") needs 5 pads,
		// so it takes y,z,y,z,y and gives "yzyzybat".
		if (pads == padLen)
		{
			return padStr.concat(str);
		}
		else if (pads < padLen)
		{
			// Fewer pads than pad characters uses only a prefix of padStr: ("bat", 5, "xyz") gives
			// "xybat".
			return padStr.substring(0, pads).concat(str);
		}
		else
		{
			char[] padding= new char[pads];
			char[] padChars= padStr.toCharArray();
			for (int i= 0; i < pads; i++)
			{
				padding[i]= padChars[i % padLen];
			}
			return new String(padding).concat(str);
		}
	}

	/**
	 * Pad lengths above this go to the String overload's loop instead of padding().
	 */
	private static final int PAD_LIMIT= 8192;

	/**
	 * <p>Left pad a String with a specified character.</p>
	 * <p>
	 * <p>Pad to a size of {@code size}.</p>
	 * <p>
	 * <pre>
	 * StringUtils.leftPad(null, *, *)     = null
	 * StringUtils.leftPad("", 3, 'z')     = "zzz"
	 * StringUtils.leftPad("bat", 3, 'z')  = "bat"
	 * StringUtils.leftPad("bat", 5, 'z')  = "zzbat"
	 * StringUtils.leftPad("bat", 1, 'z')  = "bat"
	 * StringUtils.leftPad("bat", -1, 'z') = "bat"
	 * </pre>
	 *
	 * @param str     the String to pad out, may be null
	 * @param size    the size to pad to
	 * @param padChar the character to pad with
	 * @return left padded String or original String if no padding is necessary,
	 *  {@code null} if null String input
	 */
	public static String leftPad(String str, int size, char padChar)
	{
		if (str == null)
		{
			return null;
		}
		int pads= size - str.length();
		if (pads <= 0)
		{
			return str; // returns original String when possible
		}
		// Lengths over PAD_LIMIT go to the String overload, whose cycling loop builds the padding.
		if (pads > PAD_LIMIT)
		{
			return leftPad(str, size, String.valueOf(padChar));
		}
		return padding(pads, padChar).concat(str);
	}

	/**
	 * Builds a string of repeat copies of padChar; callers pass only positive counts, since pads
	 * <= 0 returns earlier.
	 */
	private static String padding(int repeat, char padChar) throws IndexOutOfBoundsException
	{
		if (repeat < 0)
		{
			throw new IndexOutOfBoundsException("Cannot pad a negative amount: " + repeat);
		}
		final char[] buf= new char[repeat];
		for (int i= 0; i < buf.length; i++)
		{
			buf[i]= padChar;
		}
		return new String(buf);
	}

	public static boolean isEmpty(String str)
	{
		return str == null || str.length() == 0;
	}

	/**
	 * Truncates, not rounds, to at most two decimals, using the first "." only. Example: "12.3456"
	 * gives "12.34" and "12.3" is unchanged. A null argument throws.
	 */
	public static String stripAmount(String amount)
	{
		if ((amount.indexOf(".") > -1) && (amount.substring(amount.indexOf(".") + 1).length() > 2))
		{
			amount= amount.substring(0, amount.indexOf(".") + 3);
		}

		return amount;
	}

	/**
	 * Upper-cases the first character of the given string.
	 */
	public static String initCap(String s1)
	{
		// Throws StringIndexOutOfBoundsException on an empty string because charAt(0) has nothing
		// to read.
		StringBuffer b= new StringBuffer();

		b.append(Character.toUpperCase(s1.charAt(0)));
		b.append(s1.subSequence(1, s1.length()));
		return b.toString();
	}

	/**
	 * Renders each byte as two lower-case hex digits, in array order.
	 */
	public static String byesToString(byte bytes[])
	{
		StringBuffer bf= new StringBuffer();

		for (int i= 0; i < bytes.length; i++)
		{
			// Masking with 0xFF makes the byte 0–255, and adding 0x100 forces three hex digits, so
			// substring(1) always keeps two. Example: -1 gives 0x1FF, "1ff", then "ff"; 10 gives
			// "10a", then "0a".
			String hex= Integer.toHexString(0x0100 + (bytes[i] & 0x00FF)).substring(1);
			bf.append(hex.length() == 1 ? 0 + hex : hex);

		}
		return bf.toString();
	}

	/**
	 * Maps a gateway response code to a message. The initial value is replaced on every path, and
	 * codes not listed, such as "301", give "DECLINED". A null code throws NullPointerException
	 * from the string switch.
	 */
	public static String getErrorResponseText(String errCode)
	{
		String errMessage= "DENY - ACCOUNT CANCELED";

		switch (errCode)
		{
			case "000":
				errMessage= "APPROVED";
				break;

			case "400":
				errMessage= "REVERSAL ACCEPTED";
				break;

			case "001":
				errMessage= "APPROVE WITH ID";
				break;

			case "002":
				errMessage= "PARTIAL APPROVAL";
				break;

			case "003":
				errMessage= "APPROVE VIP";
				break;

			case "100":
				errMessage= "DENY";
				break;

			case "101":
				errMessage= "EXPIRED CARD";
				break;

			case "103":
				errMessage= "DENY - INVALID MANUAL ENTRY";
				break;

			case "104":
				errMessage= "DENY - NEW CARD ISSUED";
				break;

			// Two codes share one message through fall-through.
			case "105":
			case "188":
				errMessage= "DENY - ACCOUNT CANCELED";
				break;

			case "200":
				errMessage= "DENY - PICK UP CARD";
				break;


			case "107":
				errMessage= "PLEASE CALL ISSUER";
				break;

			case "109":
				errMessage= "INVALID MERCHANT";
				break;

			case "110":
				errMessage= "INVALID AMOUNT";
				break;

			case "111":
				errMessage= "INVALID ACCOUNT";
				break;

			case "115":
				errMessage= "SERVICE NOT PERMITTED";
				break;

			case "122":
				errMessage= "INVALID SECURITY CODE";
				break;

			case "125":
				errMessage= "INVALID EFFECTIVE DATE";
				break;


			case "181":
				errMessage= "FORMAT ERROR";
				break;

			case "182":
				errMessage= "PLEASE WAIT";
				break;

			case "183":
				errMessage= "INVALID CURRENCY CODE";
				break;


			case "187":
				errMessage= "DENY \u2013 NEW CARD ISSUED";
				break;
			case "189":
				errMessage= "DENY \u2013 CLOSED MERCHANT";
				break;

			case "092":
				errMessage= "APPROVED (EXPRESS REWARDS PROGRAM)";
				break;

			default:
				errMessage= "DECLINED";
				break;

		}

		return errMessage;
	}

	/**
	 * Same table as the one-argument version plus "301", but unknown codes return the caller's
	 * errorMsgi unchanged. A null code still throws.
	 */
	public static String getErrorResponseText(String errorCodei, String errorMsgi)
	{
		String errMessage= errorMsgi;

		switch (errorCodei)
		{
			case "000":
				errMessage= "APPROVED";
				break;

			case "400":
				errMessage= "REVERSAL ACCEPTED";
				break;

			case "001":
				errMessage= "APPROVE WITH ID";
				break;

			case "002":
				errMessage= "PARTIAL APPROVAL";
				break;

			case "003":
				errMessage= "APPROVE VIP";
				break;

			case "100":
				errMessage= "DENY";
				break;

			case "101":
				errMessage= "EXPIRED CARD";
				break;

			case "103":
				errMessage= "DENY - INVALID MANUAL ENTRY";
				break;

			case "104":
				errMessage= "DENY - NEW CARD ISSUED";
				break;

			case "105":
			case "188":
				errMessage= "DENY - ACCOUNT CANCELED";
				break;

			case "200":
				errMessage= "DENY - PICK UP CARD";
				break;


			case "107":
				errMessage= "PLEASE CALL ISSUER";
				break;

			case "109":
				errMessage= "INVALID MERCHANT";
				break;

			case "110":
				errMessage= "INVALID AMOUNT";
				break;

			case "111":
				errMessage= "INVALID ACCOUNT";
				break;

			case "115":
				errMessage= "SERVICE NOT PERMITTED";
				break;

			case "122":
				errMessage= "INVALID SECURITY CODE";
				break;

			case "125":
				errMessage= "INVALID EFFECTIVE DATE";
				break;


			case "181":
				errMessage= "FORMAT ERROR";
				break;

			case "182":
				errMessage= "PLEASE WAIT";
				break;

			case "183":
				errMessage= "INVALID CURRENCY CODE";
				break;

			case "301":
				errMessage= "TERMINAL DECLINED";
				break;

			case "187":
				errMessage= "DENY \u2013 NEW CARD ISSUED";
				break;
			case "189":
				errMessage= "DENY \u2013 CLOSED MERCHANT";
				break;

			case "092":
				errMessage= "APPROVED (EXPRESS REWARDS PROGRAM)";
				break;

			// Leaves errMessage as errorMsgi, which may itself be null.
			default:
				break;

		}
		return errMessage;
	}

}
