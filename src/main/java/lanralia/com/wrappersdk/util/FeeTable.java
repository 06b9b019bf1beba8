/*
 * Wraps a public list of FeeTableRow that stays null until a caller assigns it.
 */
package lanralia.com.wrappersdk.util;

import java.util.List;

public class FeeTable {

	public List<FeeTableRow> rows;

}
