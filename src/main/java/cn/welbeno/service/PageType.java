/*
 * Page kinds for downloads. MAX is not a real kind, and StorageFactory asserts on it.
 */
package cn.welbeno.service;

public enum PageType {
	PartPic, Picture, MAX;
}
