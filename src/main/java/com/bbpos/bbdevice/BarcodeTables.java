/*
 * Builds fixed lookup tables that turn a text character into a number and a number into a bar
 * pattern written as a string of '1' and '0' characters. Two character-to-value maps are filled
 * first, then two pattern arrays are indexed by those values. A character looked up in
 * code39Values gives an index into patterns12Bit, and a character looked up in asciiValues gives
 * an index into patterns11Bit. All four tables are static, are filled once during class
 * initialization, and hold no other state.
 */
package com.bbpos.bbdevice;

import java.util.Hashtable;

/**
 * Only static members exist, so the class is used without creating an instance. Its static blocks
 * run top to bottom when the class is first used, so the maps are filled before either array.
 */
final class BarcodeTables {
	
	/**
	 * Maps each of 43 characters to a distinct value from 0 to 42. The final keyword fixes only
	 * the reference, so any code in this package could still put or remove entries. Hashtable.get
	 * returns null for a character with no entry, such as a lowercase letter.
	 */
	static final Hashtable<Character, Integer> code39Values = new Hashtable<Character, Integer>(); 
	/**
	 * Maps each printable character from space to tilde to its character code minus 32, giving
	 * values 0 to 94. Hashtable accepts no null key, so callers must pass a real character.
	 */
	static final Hashtable<Character, Integer> asciiValues   = new Hashtable<Character, Integer>();
		
	static {

		// Digits take values 0 to 9 and capital letters continue from 10 at 'A' to 35 at 'Z', so a
		// digit's value equals its numeric value.
		code39Values.put('0', 0);
		code39Values.put('1', 1);
		code39Values.put('2', 2);
		code39Values.put('3', 3);
		code39Values.put('4', 4);
		code39Values.put('5', 5);
		code39Values.put('6', 6);
		code39Values.put('7', 7);
		code39Values.put('8', 8);
		code39Values.put('9', 9);
		code39Values.put('A', 10);
		code39Values.put('B', 11);
		code39Values.put('C', 12);
		code39Values.put('D', 13);
		code39Values.put('E', 14);
		code39Values.put('F', 15);
		code39Values.put('G', 16);
		code39Values.put('H', 17);
		code39Values.put('I', 18);
		code39Values.put('J', 19);
		code39Values.put('K', 20);
		code39Values.put('L', 21);
		code39Values.put('M', 22);
		code39Values.put('N', 23);
		code39Values.put('O', 24);
		code39Values.put('P', 25);
		code39Values.put('Q', 26);
		code39Values.put('R', 27);
		code39Values.put('S', 28);
		code39Values.put('T', 29);
		code39Values.put('U', 30);
		code39Values.put('V', 31);
		code39Values.put('W', 32);
		code39Values.put('X', 33);
		code39Values.put('Y', 34);
		code39Values.put('Z', 35);
		// Seven symbols take the last values, 36 to 42. Several of these keys are also in
		// asciiValues with other numbers: '-' is 36 here but 13 there, so each value must be read
		// from the table that matches the pattern array it will index.
		code39Values.put('-', 36);
		code39Values.put('.', 37);
		code39Values.put(' ', 38);
		code39Values.put('$', 39);
		code39Values.put('/', 40);
		code39Values.put('+', 41);
		code39Values.put('%', 42);

		// Each value is the character code minus 32, for example space (32) gives 0 and '~' (126)
		// gives 94, so the entries follow in plain code order with no gaps.
		asciiValues.put(' ', 0);
		asciiValues.put('!', 1);
		asciiValues.put('\"', 2);
		asciiValues.put('#', 3);
		asciiValues.put('$', 4);
		asciiValues.put('%', 5);
		asciiValues.put('&', 6);
		asciiValues.put('\'', 7);
		asciiValues.put('(', 8);
		asciiValues.put(')', 9);
		asciiValues.put('*', 10);                 
		asciiValues.put('+', 11);                 
		asciiValues.put(',', 12);                 
		asciiValues.put('-', 13);                 
		asciiValues.put('.', 14);                 
		asciiValues.put('/', 15);                 
		// Unlike code39Values, digits do not start at zero here: '0' is character 48, so 48 minus
		// 32 gives 16, and '9' gives 25.
		asciiValues.put('0', 16);                 
		asciiValues.put('1', 17);                 
		asciiValues.put('2', 18);                 
		asciiValues.put('3', 19);                 
		asciiValues.put('4', 20);                 
		asciiValues.put('5', 21);                 
		asciiValues.put('6', 22);                 
		asciiValues.put('7', 23);                 
		asciiValues.put('8', 24);                 
		asciiValues.put('9', 25);                 
		asciiValues.put(':', 26);                 
		asciiValues.put(';', 27);                 
		asciiValues.put('<', 28);                 
		asciiValues.put('=', 29);                 
		asciiValues.put('>', 30);                 
		asciiValues.put('?', 31);                 
		asciiValues.put('@', 32);                 
		asciiValues.put('A', 33);                 
		asciiValues.put('B', 34);                 
		asciiValues.put('C', 35);                 
		asciiValues.put('D', 36);                 
		asciiValues.put('E', 37);                 
		asciiValues.put('F', 38);                 
		asciiValues.put('G', 39);                 
		asciiValues.put('H', 40);                 
		asciiValues.put('I', 41);                 
		asciiValues.put('J', 42);                 
		asciiValues.put('K', 43);                 
		asciiValues.put('L', 44);                 
		asciiValues.put('M', 45);                 
		asciiValues.put('N', 46);                 
		asciiValues.put('O', 47);                 
		asciiValues.put('P', 48);                 
		asciiValues.put('Q', 49);                 
		asciiValues.put('R', 50);                 
		asciiValues.put('S', 51);                 
		asciiValues.put('T', 52);                 
		asciiValues.put('U', 53);                 
		asciiValues.put('V', 54);                 
		asciiValues.put('W', 55);                 
		asciiValues.put('X', 56);                 
		asciiValues.put('Y', 57);                 
		asciiValues.put('Z', 58);                 
		asciiValues.put('[', 59);                 
		asciiValues.put('\\', 60);                
		asciiValues.put(']', 61);                 
		asciiValues.put('^', 62);                 
		asciiValues.put('_', 63);                 
		asciiValues.put('`', 64);                 
		// Lowercase letters are mapped only in this table, from 'a' (97) at 65 to 'z' (122) at 90,
		// so only this map accepts mixed-case text.
		asciiValues.put('a', 65);                 
		asciiValues.put('b', 66);                 
		asciiValues.put('c', 67);                 
		asciiValues.put('d', 68);                 
		asciiValues.put('e', 69);                 
		asciiValues.put('f', 70);                 
		asciiValues.put('g', 71);                 
		asciiValues.put('h', 72);                 
		asciiValues.put('i', 73);                 
		asciiValues.put('j', 74);                 
		asciiValues.put('k', 75);                 
		asciiValues.put('l', 76);                 
		asciiValues.put('m', 77);                 
		asciiValues.put('n', 78);                 
		asciiValues.put('o', 79);                 
		asciiValues.put('p', 80);                 
		asciiValues.put('q', 81);                 
		asciiValues.put('r', 82);                 
		asciiValues.put('s', 83);                 
		asciiValues.put('t', 84);                 
		asciiValues.put('u', 85);                 
		asciiValues.put('v', 86);                 
		asciiValues.put('w', 87);                 
		asciiValues.put('x', 88);                 
		asciiValues.put('y', 89);                 
		asciiValues.put('z', 90);                 
		asciiValues.put('{', 91);                 
		asciiValues.put('|', 92);                 
		asciiValues.put('}', 93);                 
		asciiValues.put('~', 94);                 

	}
	
	/**
	 * Each entry is a 12-character string of '1' and '0' digits. Slots 0 to 42 are filled, one for
	 * each value code39Values can return, so a value looked up there selects its pattern here;
	 * slots 43 and above hold null.
	 */
	final static String[] patterns12Bit = new String[106];
	static {
		// Worked lookup: code39Values gives 'A' the value 10, and patterns12Bit[10] is
		// "110101001011", so 'A' becomes that 12-digit string. Likewise '0' gives value 0 and the
		// pattern "101001101101" on this line.
		patterns12Bit[ 0] = "101001101101";
		patterns12Bit[ 1] = "110100101011";
		patterns12Bit[ 2] = "101100101011";
		patterns12Bit[ 3] = "110110010101";
		patterns12Bit[ 4] = "101001101011";
		patterns12Bit[ 5] = "110100110101";
		patterns12Bit[ 6] = "101100110101";
		patterns12Bit[ 7] = "101001011011";
		patterns12Bit[ 8] = "110100101101";
		patterns12Bit[ 9] = "101100101101";
		patterns12Bit[10] = "110101001011";
		patterns12Bit[11] = "101101001011";
		patterns12Bit[12] = "110110100101";
		patterns12Bit[13] = "101011001011";
		patterns12Bit[14] = "110101100101";
		patterns12Bit[15] = "101101100101";
		patterns12Bit[16] = "101010011011";
		patterns12Bit[17] = "110101001101";
		patterns12Bit[18] = "101101001101";
		patterns12Bit[19] = "101011001101";
		patterns12Bit[20] = "110101010011";
		patterns12Bit[21] = "101101010011";
		patterns12Bit[22] = "110110101001";
		patterns12Bit[23] = "101011010011";
		patterns12Bit[24] = "110101101001";
		patterns12Bit[25] = "101101101001";
		patterns12Bit[26] = "101010110011";
		patterns12Bit[27] = "110101011001";
		patterns12Bit[28] = "101101011001";
		patterns12Bit[29] = "101011011001";
		patterns12Bit[30] = "110010101011";
		patterns12Bit[31] = "100110101011";
		patterns12Bit[32] = "110011010101";
		patterns12Bit[33] = "100101101011";
		patterns12Bit[34] = "110010110101";
		patterns12Bit[35] = "100110110101";
		patterns12Bit[36] = "100101011011";
		patterns12Bit[37] = "110010101101";
		patterns12Bit[38] = "100110101101";
		patterns12Bit[39] = "100100100101";
		patterns12Bit[40] = "100100101001";
		patterns12Bit[41] = "100101001001";
		patterns12Bit[42] = "101001001001";
	}
	
	/**
	 * Each entry is an 11-character string of '1' and '0' digits, and all 106 slots from 0 to 105
	 * are assigned. Values from asciiValues reach only slots 0 to 94, so slots 95 to 105 must be
	 * indexed by number rather than through that map.
	 */
	final static String[] patterns11Bit = new String[106];
	static {
		// Worked lookup: asciiValues gives 'A' the value 65 minus 32, which is 33, and
		// patterns11Bit[33] is "10100011000". A space gives value 0 and selects the pattern
		// "11011001100" on this line.
		patterns11Bit[ 0] = "11011001100";
		patterns11Bit[ 1] = "11001101100";
		patterns11Bit[ 2] = "11001100110";
		patterns11Bit[ 3] = "10010011000";
		patterns11Bit[ 4] = "10010001100";
		patterns11Bit[ 5] = "10001001100";
		patterns11Bit[ 6] = "10011001000";
		patterns11Bit[ 7] = "10011000100";
		patterns11Bit[ 8] = "10001100100";
		patterns11Bit[ 9] = "11001001000";
		patterns11Bit[10] = "11001000100";
		patterns11Bit[11] = "11000100100";
		patterns11Bit[12] = "10110011100";
		patterns11Bit[13] = "10011011100";
		patterns11Bit[14] = "10011001110";
		patterns11Bit[15] = "10111001100";
		patterns11Bit[16] = "10011101100";
		patterns11Bit[17] = "10011100110";
		patterns11Bit[18] = "11001110010";
		patterns11Bit[19] = "11001011100";
		patterns11Bit[20] = "11001001110";
		patterns11Bit[21] = "11011100100";
		patterns11Bit[22] = "11001110100";
		patterns11Bit[23] = "11101101110";
		patterns11Bit[24] = "11101001100";
		patterns11Bit[25] = "11100101100";
		patterns11Bit[26] = "11100100110";
		patterns11Bit[27] = "11101100100";
		patterns11Bit[28] = "11100110100";
		patterns11Bit[29] = "11100110010";
		patterns11Bit[30] = "11011011000";
		patterns11Bit[31] = "11011000110";
		patterns11Bit[32] = "11000110110";
		patterns11Bit[33] = "10100011000";
		patterns11Bit[34] = "10001011000";
		patterns11Bit[35] = "10001000110";
		patterns11Bit[36] = "10110001000";
		patterns11Bit[37] = "10001101000";
		patterns11Bit[38] = "10001100010";
		patterns11Bit[39] = "11010001000";
		patterns11Bit[40] = "11000101000";
		patterns11Bit[41] = "11000100010";
		patterns11Bit[42] = "10110111000";
		patterns11Bit[43] = "10110001110";
		patterns11Bit[44] = "10001101110";
		patterns11Bit[45] = "10111011000";
		patterns11Bit[46] = "10111000110";
		patterns11Bit[47] = "10001110110";
		patterns11Bit[48] = "11101110110";
		patterns11Bit[49] = "11010001110";
		patterns11Bit[50] = "11000101110";
		patterns11Bit[51] = "11011101000";
		patterns11Bit[52] = "11011100010";
		patterns11Bit[53] = "11011101110";
		patterns11Bit[54] = "11101011000";
		patterns11Bit[55] = "11101000110";
		patterns11Bit[56] = "11100010110";
		patterns11Bit[57] = "11101101000";
		patterns11Bit[58] = "11101100010";
		patterns11Bit[59] = "11100011010";
		patterns11Bit[60] = "11101111010";
		patterns11Bit[61] = "11001000010";
		patterns11Bit[62] = "11110001010";
		patterns11Bit[63] = "10100110000";
		patterns11Bit[64] = "10100001100";
		patterns11Bit[65] = "10010110000";
		patterns11Bit[66] = "10010000110";
		patterns11Bit[67] = "10000101100";
		patterns11Bit[68] = "10000100110";
		patterns11Bit[69] = "10110010000";
		patterns11Bit[70] = "10110000100";
		patterns11Bit[71] = "10011010000";
		patterns11Bit[72] = "10011000010";
		patterns11Bit[73] = "10000110100";
		patterns11Bit[74] = "10000110010";
		patterns11Bit[75] = "11000010010";
		patterns11Bit[76] = "11001010000";
		patterns11Bit[77] = "11110111010";
		patterns11Bit[78] = "11000010100";
		patterns11Bit[79] = "10001111010";
		patterns11Bit[80] = "10100111100";
		patterns11Bit[81] = "10010111100";
		patterns11Bit[82] = "10010011110";
		patterns11Bit[83] = "10111100100";
		patterns11Bit[84] = "10011110100";
		patterns11Bit[85] = "10011110010";
		patterns11Bit[86] = "11110100100";
		patterns11Bit[87] = "11110010100";
		patterns11Bit[88] = "11110010010";
		patterns11Bit[89] = "11011011110";
		patterns11Bit[90] = "11011110110";
		patterns11Bit[91] = "11110110110";
		patterns11Bit[92] = "10101111000";
		patterns11Bit[93] = "10100011110";
		patterns11Bit[94] = "10001011110";
		patterns11Bit[95] = "10111101000";
		patterns11Bit[96] = "10111100010";
		patterns11Bit[97] = "11110101000";
		patterns11Bit[98] = "11110100010";
		patterns11Bit[99] = "10111011110";
		patterns11Bit[100] = "10111101110";
		patterns11Bit[101] = "11101011110";
		patterns11Bit[102] = "11110101110";
		patterns11Bit[103] = "11010000100";
		patterns11Bit[104] = "11010010000";
		patterns11Bit[105] = "11010011100";
	}
}
