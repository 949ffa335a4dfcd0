// Stand-in for Bukkit's ChatColor: only the colours SimplePeace uses, printed as their § codes.
package org.bukkit;

public enum ChatColor {
	AQUA('b'), DARK_AQUA('3'), DARK_RED('4');

	private final char code;

	ChatColor(char code) {
		this.code = code;
	}

	@Override
	public String toString() {
		return "§" + code;
	}
}
