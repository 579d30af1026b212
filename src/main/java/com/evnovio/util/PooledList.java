package com.evnovio.util;

import java.util.ArrayList;

/**
 * A list of game objects. It adds nothing to ArrayList: objects are added, iterated, removed
 * through the iterator and cleared.
 *
 * @param <E> the element type
 */
public class PooledList<E> extends ArrayList<E> {
}
