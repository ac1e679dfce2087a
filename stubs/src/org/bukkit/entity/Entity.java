/* Stand-in for the Bukkit API (the host), written from what BattelBot calls; not the real server. */
package org.bukkit.entity;

import org.bukkit.command.CommandSender;

public interface Entity extends CommandSender {
}
