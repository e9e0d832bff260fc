package gd2010;

class IntArray {
	private int _count = 0;
	private int[] _data;

	public IntArray() {
		this(10);
	}

	public IntArray(int initialCapacity) {
		if (initialCapacity <= 0)
			throw new IllegalArgumentException("Capacity cannot be <= 0");

		_data = new int[initialCapacity];
	}

	public void add(int i) {
		ensureCapacity(_count + 1);
		_data[_count++] = i;
	}

	public int get(int index) {
		RangeCheck(index);
		return _data[index];
	}

	public int size() {
		return _count;
	}

	/**
	 * Returns an array of integers stored from <code>startIndex</code> on.
	 * @param startIndex Start index for retrieving.
	 */
	public int[] getArray(int startIndex) {
		 // Handle empty arrays.
		if (_count == 0) return new int[0];
		int[] result = new int[_count - startIndex];
		if (result.length > 0) {
			System.arraycopy(_data, startIndex, result, 0, _count - startIndex);
		}
		return result;
	}

	/**
	 * Increases the capacity of this <tt>int[]</tt> instance,
	 * if necessary,
	 * to ensure that it can hold at least the number of elements specified
	 * by the minimum capacity argument.
	 *
	 * @param   minCapacity   the desired minimum capacity.
	 */
	public void ensureCapacity(int minCapacity) {
		int oldCapacity = _data.length;
		if (minCapacity > oldCapacity) {
			int[] oldData = _data;
			int newCapacity = (oldCapacity * 3) / 2 + 1;
			if (newCapacity < minCapacity) {
				newCapacity = minCapacity;
			}

			_data = new int[newCapacity];
			System.arraycopy(oldData, 0, _data, 0, _count);
		}
	}

	private void RangeCheck(int index) {
		if (index >= _count || index < 0)
			throw new IndexOutOfBoundsException("Index: "+index+", Size: "+_count);
	}
}
