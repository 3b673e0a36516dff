/*
 * Lets an object turn its own fields into a value of type T.
 */
package com.tm.treasure.discuss.data;

public interface Mapper<T> {
  T transform();
}
