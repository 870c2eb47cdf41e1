package media

// mutable list
class LongList {

  /**
   * After the marker constructor, any access throws UninitializedPropertyAccessException until
   * this is assigned.
   */
  lateinit var elements: LongArray
  var size = 0

  constructor() {
    elements = LongArray(32)
  }

  // Leaves the backing array unallocated.
  constructor(marker: Int)

  fun add(value: Long) {
    // Ensure that the list can store the element.
    if (size == elements.size) {
      elements = elements.copyOf(size * 2)
    }

    elements[size++] = value
  }

  // Ensures that the list does not contain duplicate elements.
  fun addUnique(value: Long) {
    // Check if the element already exists in the list.
    for (i in 0 until size) {
      if (elements[i] == value) {
        return // Element already exists, no need to add it again.
      }
    }

    // Ensure that the list can store the element.
    var insertIndex = size
    if (insertIndex >= elements.size) {
      // Grows by at least one slot, even from an empty array.
      elements = elements.copyOf(kotlin.math.max(insertIndex + 1, elements.size * 2))
    }

    elements[insertIndex] = value
    if (insertIndex >= size) {
      size = insertIndex + 1
    }
  }

  operator fun get(index: Int): Long {
    if (index < 0 || index >= size) {
      throw IndexOutOfBoundsException("Invalid index $index, size is $size")
    }
    return elements[index]
  }

  /**
   * Shifts the later elements left by one. An index at or past size is ignored.
   */
  fun removeAt(index: Int) {
    // Check whether index is valid.
    if (index >= size) {
      return
    }
    for (i in index until size - 1) {
      elements[i] = elements[i + 1]
    }
    // The old last slot keeps its value but lies outside size.
    size--
  }
}
