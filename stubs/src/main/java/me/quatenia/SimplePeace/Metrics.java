// Stand-in for the statistics client Metrics, whose server can't be reached here: it sends nothing.
package me.quatenia.SimplePeace;

import org.bukkit.plugin.Plugin;

public class Metrics {
	public Metrics(Plugin plugin) {
	}

	public void start() {
	}
}
