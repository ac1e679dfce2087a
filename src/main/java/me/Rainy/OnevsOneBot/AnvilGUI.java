/*
 * Shows a player an anvil inventory filled with the items set per slot, and passes each click in
 * it to a handler together with the output slot's display name. open() builds the inventory,
 * registers this object as a listener and then opens it. Every click in that inventory is
 * cancelled and handed over as an AnvilClickEvent. The handler's close and destroy flags then
 * close the inventory on the next tick or unregister the listener. Closing the inventory also
 * unregisters it.
 */
package me.Rainy.OnevsOneBot;

import java.util.HashMap;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.HandlerList;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

//Anvil in which a player types a name

public class AnvilGUI implements Listener{

	public interface AnvilClickEventHandler{
		void onAnvilClick(AnvilClickEvent event);
	}

	public enum AnvilSlot{
		/**
		 * Raw anvil slot numbers: 0 is the left input and 2 the output. Slot 1 has no constant, so
		 * a click there reaches the handler with a null slot.
		 */
		INPUT_LEFT(0), OUTPUT(2);

		private int slot;

		AnvilSlot(int slot){
			this.slot = slot;
		}
	}

	public class AnvilClickEvent{
		private AnvilSlot slot;
		private String name;
		private boolean close;
		private boolean destroy;

		public AnvilClickEvent(AnvilSlot slot, String name){
			this.slot = slot;
			this.name = name;
		}

		public AnvilSlot getSlot(){
			return slot;
		}

		public String getName(){
			return name;
		}

		public void setWillClose(boolean close){
			this.close = close;
		}

		public void setWillDestroy(boolean destroy){
			this.destroy = destroy;
		}
	}

	private Player player;
	private AnvilClickEventHandler handler;
	/**
	 * open() copies these entries into the new inventory, so setSlot must be called before open()
	 * to take effect.
	 */
	private HashMap<AnvilSlot, ItemStack> items = new HashMap<AnvilSlot, ItemStack>();
	private Inventory inv;

	public AnvilGUI(Player player, AnvilClickEventHandler handler){
		this.player = player;
		this.handler = handler;
	}

	public void setSlot(AnvilSlot slot, ItemStack item){
		items.put(slot, item);
	}

	public void open(){
		inv = Bukkit.createInventory(player, InventoryType.ANVIL);
		for(AnvilSlot slot : items.keySet()){
			inv.setItem(slot.slot, items.get(slot));
		}
		Bukkit.getPluginManager().registerEvents(this, Main.getInstance());
		player.openInventory(inv);
	}

	@EventHandler
	public void onClick(InventoryClickEvent e){
		// The check is by identity with the inventory made in open(), so clicks in any other
		// inventory are ignored.
		if(e.getInventory() == inv){
			e.setCancelled(true);
			AnvilSlot slot = null;
			for(AnvilSlot s : AnvilSlot.values()){
				if(s.slot == e.getRawSlot()){
					slot = s;
				}
			}
			ItemStack output = inv.getItem(AnvilSlot.OUTPUT.slot);
			// The name is read from whatever the output slot shows at click time. It is null when
			// that slot is empty or its item has no meta.
			String name = output != null && output.hasItemMeta() ? output.getItemMeta().getDisplayName() : null;
			AnvilClickEvent event = new AnvilClickEvent(slot, name);
			handler.onAnvilClick(event);
			if(event.close){
				//not while the click is handled: on the next tick
				Bukkit.getScheduler().runTask(Main.getInstance(), new Runnable(){
					public void run(){
						player.closeInventory();
					}
				});
			}
			// After unregistering, this object gets no further events, even if the anvil stays
			// open.
			if(event.destroy){
				HandlerList.unregisterAll(this);
			}
		}
	}

	@EventHandler
	public void onClose(InventoryCloseEvent e){
		if(e.getInventory() == inv){
			// This also runs on the delayed close scheduled above, so with close set the listener
			// goes away even without destroy.
			HandlerList.unregisterAll(this);
		}
	}
}
