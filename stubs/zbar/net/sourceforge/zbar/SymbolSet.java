/*
 * Stand-in for ZBar's Android SDK (net.sourceforge.zbar): the codes found by the last scan.
 */
package net.sourceforge.zbar;

import java.util.ArrayList;

public class SymbolSet extends ArrayList<Symbol> {
}
