/*
 * Declares an empty class with no fields, methods or behaviour.
 */
package cn.welbeno.base.model;

public class Reserved {

}
