/*
 * Wraps an AbstractList as a List whose read methods pass straight to it, while every method that
 * would change the list does nothing and returns false or null. The source list is held by
 * reference, so changes made to it elsewhere show through the wrapper. Iterators and subList come
 * straight from the source, so any change made through them acts on it.
 */
package com.android.vl;

import java.util.AbstractList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

public class VLReadableListAdapter<E> implements List<E> {

	/**
	 * A null source makes the first read call throw NullPointerException.
	 */
	AbstractList<E> _sourceList;
	
	public VLReadableListAdapter(AbstractList<E> sourceList){
		_sourceList = sourceList;
	}
	
	public boolean add(E object) {
		return false;
	}

	/**
	 * Ignores the insert without throwing.
	 */
	public void add(int location, E object) {
		;
	}

	public boolean addAll(Collection<? extends E> collection) {
		return false;
	}

	public boolean addAll(int location, Collection<? extends E> collection) {
		return false;
	}

	public void clear() {
		;
	}

	public boolean contains(Object object) {
		return _sourceList.contains(object);
	}

	public boolean containsAll(Collection<?> collection) {
		return _sourceList.containsAll(collection);
	}

	public E get(int location) {
		return _sourceList.get(location);
	}

	public int indexOf(Object object) {
		return _sourceList.indexOf(object);
	}

	public boolean isEmpty() {
		return _sourceList.isEmpty();
	}

	public Iterator<E> iterator() {
		return _sourceList.iterator();
	}

	public int lastIndexOf(Object object) {
		return _sourceList.lastIndexOf(object);
	}

	public ListIterator<E> listIterator() {
		return _sourceList.listIterator();
	}

	public ListIterator<E> listIterator(int location) {
		return _sourceList.listIterator(location);
	}

	/**
	 * Returns null even for a valid index, so a caller cannot tell this from a stored null
	 * element.
	 */
	public E remove(int location) {
		return null;
	}

	public boolean remove(Object object) {
		return false;
	}

	public boolean removeAll(Collection<?> collection) {
		return false;
	}

	public boolean retainAll(Collection<?> collection) {
		return false;
	}

	/**
	 * Stores nothing and returns null, not the old element at that index.
	 */
	public E set(int location, E object) {
		return null;
	}

	public int size() {
		return _sourceList.size();
	}

	public List<E> subList(int start, int end) {
		return _sourceList.subList(start, end);
	}

	public Object[] toArray() {
		return _sourceList.toArray();
	}

	public <T> T[] toArray(T[] array) {
		return _sourceList.toArray(array);
	}

}
