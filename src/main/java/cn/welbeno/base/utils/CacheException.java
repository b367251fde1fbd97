/*
 * Package-private checked exception carrying no message or fields of its own.
 */
package cn.welbeno.base.utils;

final class CacheException extends Exception {
}
