/*
 * Wraps a caller-supplied BlockingDeque as a FIFO BlockingQueue that drops its oldest elements
 * rather than grow past a fixed bound. The four inserting methods (add, both offers and put) first
 * poll from the head while more than 50 elements are held, then append at the tail. Every other
 * method forwards straight to the deque's head-first operations. Inserts share this object's
 * monitor, so their trim-and-append steps never interleave, while reads and takes reach the deque
 * without that lock. ImageViewEx gives one to each ThreadPoolExecutor, so waiting tasks beyond the
 * bound are discarded oldest first.
 */
package com.milazo.android.common.util;

import java.io.Serializable;
import java.util.AbstractQueue;
import java.util.Collection;
import java.util.Iterator;
import java.util.concurrent.BlockingDeque;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * 追加の前に、要素数が容量(50)を超えている間は要素を取り除くキュー。
 */
public final class BoundedBlockingQueue extends AbstractQueue implements Serializable,
		BlockingQueue {
	private final BlockingDeque<Object> backing;
	/**
	 * Fixed at 50 by the constructor; the trim loops leave at most this many before appending, so
	 * the deque can hold 51 right after an insert.
	 */
	private final int capacity;

	public BoundedBlockingQueue(BlockingDeque<Object> queue) {
		this.backing = queue;
		this.capacity = 50;
	}

	public final synchronized boolean add(Object element) {
		// The trim runs before the append: with 52 held, two head elements are polled to reach 50,
		// then the new one makes 51; an empty deque skips the loop.
		while (this.backing.size() - this.capacity > 0)
			this.backing.pollFirst();
		this.backing.addLast(element);
		return true;
	}

	public final void clear() {
		this.backing.clear();
	}

	public final boolean contains(Object element) {
		return this.backing.contains(element);
	}

	public final boolean containsAll(Collection collection) {
		return this.backing.containsAll(collection);
	}

	public final int drainTo(Collection collection) {
		return this.backing.drainTo(collection);
	}
	
	public final int drainTo(Collection collection,int maxElements) {
		return this.backing.drainTo(collection,maxElements);
	}

	public final Object element() {
		return this.backing.getFirst();
	}

	public final boolean isEmpty() {
		return this.backing.isEmpty();
	}

	public final Iterator iterator() {
		return this.backing.iterator();
	}

	public final synchronized boolean offer(Object element) {
		while (this.backing.size() - this.capacity > 0)
			this.backing.pollFirst();
		return this.backing.offerLast(element);
	}

	public final synchronized boolean offer(Object element,
			long timeout, TimeUnit unit) throws InterruptedException {
		while (this.backing.size() - this.capacity > 0)
			this.backing.pollFirst();
		return this.backing.offerLast(element, timeout, unit);
	}

	public final Object peek() {
		return this.backing.peekFirst();
	}

	public final Object poll() {
		return this.backing.pollFirst();
	}

	public final Object poll(long timeout,
			TimeUnit unit) throws InterruptedException {
		return this.backing.pollFirst(timeout, unit);
	}

	public final synchronized void put(Object element)
			throws InterruptedException {
		while (this.backing.size() - this.capacity > 0)
			this.backing.pollFirst();
		this.backing.putLast(element);
	}

	/**
	 * Reports the deque's own remaining capacity, which does not take the 50-element bound into
	 * account.
	 */
	public final int remainingCapacity() {
		return this.backing.remainingCapacity();
	}

	public final Object remove() {
		return this.backing.removeFirst();
	}

	public final boolean remove(Object element) {
		return this.backing.remove(element);
	}

	public final boolean removeAll(Collection collection) {
		return this.backing.removeAll(collection);
	}

	public final boolean retainAll(Collection collection) {
		return this.backing.retainAll(collection);
	}

	public final int size() {
		return this.backing.size();
	}

	public final Object take() throws InterruptedException {
		return this.backing.takeFirst();
	}

	public final Object[] toArray() {
		return this.backing.toArray();
	}

	public final Object[] toArray(Object[] array) {
		return this.backing.toArray(array);
	}

	public final String toString() {
		return this.backing.toString();
	}
}
