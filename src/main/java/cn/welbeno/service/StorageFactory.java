/*
 * Returns a new DatPageStorage for PartPic and Picture. Any other type fails the assertion and, if
 * that returns, yields null.
 */
package cn.welbeno.service;

import cn.welbeno.base.utils.Assertions;
import cn.welbeno.service.storage.DatPageStorage;
import cn.welbeno.service.storage.PageStorage;

public class StorageFactory {

	public static final PageStorage create(PageType type) {
		PageStorage storage = null;
		// A null type throws NullPointerException here, since switching on an enum reads its
		// ordinal.
		switch (type) {
		case PartPic:
		case Picture:
			storage = new DatPageStorage();
			break;
		default:
			Assertions.assertTrue(false);
			break;
		}
		return storage;
	}
}
