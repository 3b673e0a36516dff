/*
 * Generic contract for objects that convert themselves into a value of type T.
 */
package com.tm.treasure.deal.data;

public interface Mapper<T> {

    public T transform();

}
