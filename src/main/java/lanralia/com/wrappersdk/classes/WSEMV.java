/*
 * Groups EMV card data as public String fields, one per tag named in each field, plus cvv,
 * pinBlock and pinKsn, with no methods, so callers read and write the fields directly.
 */
package lanralia.com.wrappersdk.classes;

/**
 * No parsing or encoding happens here; an unset field stays null, so each must be null-checked
 * before use.
 */
public class WSEMV {


	//EMV data
	public String tag_5A;
	public String tag_57;
	public String tag_9F1A;
	public String tag_84;
	public String tag_9F39;
	public String tag_9F33;
	public String tag_9F6E;
	public String tag_9F35;
	public String tag_9F34;
	public String tag_5F34;
	public String tag_5F2A;
	public String tag_9A;
	public String tag_9F21;
	public String tag_82;
	public String tag_9F36;
	public String tag_4F;
	public String tag_9F37;
	public String tag_9B;
	public String tag_9C;
	public String tag_95;
	public String tag_8A;
	/**
	 * The explicit null matches the default every other field already gets.
	 */
	public String tag_5F24 = null;
	public String tag_9F03;
	public String tag_8E;
	public String tag_DF08;
	/**
	 * cvv, pinBlock and pinKsn are not tag fields but are held the same way, as plain public
	 * Strings.
	 */
	public String cvv;
	public String pinBlock;
	public String pinKsn;
	public String tag_5F25;
	public String tag_9F0D;
	public String tag_9F0E;
	public String tag_9F0F;
	public String  tag_9F15;
	public String tag_9F40;
	public String tag_9F12;
	public String tag_9F16;
	public String tag_9F01;
	public String tag_5F28;
	public String tag_1F8162;
	public String tag_9F09;
	public String tag_1F8102;
	public String tag_1F815E;
	public String tag_1F8103;
	public String tag_9F08;
	public String tag_1F8104;
	public String tag_5F20;
	public String tag_1F8160;
	public String tag_9F1E;
	public String tag_9F10;
	public String tag_9F26;
	public String tag_9F27;
	public String tag_9F02;
	public String tag_9F1C;
	public String tag_5F30;
	public String tag_9F41;
	public String tag_C8;
	public String tag_C4;
	public String tag_DF826E;
	public String tag_C0;
	public String tag_C2;
	public String tag_CD;
	public String tag_9F11;
	public String tag_DF8362;
	public String tag_C7;
	public String tag_50;
	public String tag_9F5B;
	public String tag_87;
	public String tag_9F07;
	public String tag_71;
	public String tag_72;
	public String tag_91;
	public String tag_9F06;
	public String tag_9F4E;
	public String tag_9F53;
	public String tag_9F7C;

}
