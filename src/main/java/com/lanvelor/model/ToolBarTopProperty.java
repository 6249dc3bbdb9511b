package com.lanvelor.model;

import java.util.List;

/** Top bar of a bottom-menu tab: a title, or switchable items, plus the popup menu entries. */
public class ToolBarTopProperty {
	private String _title;
	private List<Item> _items;
	private List<Menu> _menu;

	public String get_title() {
		return _title;
	}
	public void set_title(String title) {
		_title = title;
	}
	public List<Item> get_items() {
		return _items;
	}
	public void set_items(List<Item> items) {
		_items = items;
	}
	public List<Menu> get_menu() {
		return _menu;
	}
	public void set_menu(List<Menu> menu) {
		_menu = menu;
	}

	public class Item {
		public String _text;
		public String _url;

		public Item(String text, String url) {
			_text = text;
			_url = url;
		}
	}

	public class Menu {
		public String _text;
		public String _url;

		public Menu(String text, String url) {
			_text = text;
			_url = url;
		}
	}
}
