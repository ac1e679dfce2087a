/* Stand-in for the Bukkit API (the host), written from what BattelBot calls; not the real server. */
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.plugin.java.JavaPlugin;

/** Runs tasks by tick; the stand-in server calls tick() 20 times a second of its "wait". */
public class BukkitScheduler {
	private static class Task {
		Runnable runnable;
		long next, period;
		int id;
	}

	private final List<Task> tasks = new ArrayList<Task>();
	private long tick;
	private int ids;

	/**
	 * The plugin argument is ignored, so disabling a plug-in cancels none of its tasks, unlike
	 * Bukkit.
	 */
	private int schedule(Runnable runnable, long delay, long period) {
		Task task = new Task();
		task.runnable = runnable;
		task.next = tick + Math.max(delay, 1);
		task.period = period;
		task.id = ++ids;
		tasks.add(task);
		return task.id;
	}

	public void runTask(JavaPlugin plugin, Runnable task) {
		schedule(task, 0, 0);
	}

	public void runTaskLater(JavaPlugin plugin, Runnable task, long delay) {
		schedule(task, delay, 0);
	}

	public int scheduleSyncRepeatingTask(JavaPlugin plugin, Runnable task, long delay, long period) {
		return schedule(task, delay, period);
	}

	public void cancelTask(int id) {
		tasks.removeIf(task -> task.id == id);
	}

	public void tick() {
		tick++;
		for (Task task : new ArrayList<Task>(tasks)) {
			if (tasks.contains(task) && task.next <= tick) {
				if (task.period > 0) {
					task.next += task.period;
				} else {
					tasks.remove(task);
				}
				task.runnable.run();
			}
		}
	}
}
