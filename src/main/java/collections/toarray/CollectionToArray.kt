package collections.toarray

// ------------------------------------------------------
// Collection<E>
// ------------------------------------------------------
private val emptyArray = arrayOfNulls<Any>(0)

/**
 * Works from the iterator, not from size alone, so a collection whose iterator yields fewer or
 * more elements than size still gives an array of exactly the elements seen.
 */
@JvmName("toTypedArray")
fun Collection<*>.toArray(): Array<Any?> {
    val size = size
    // fastest path
    if (size == 0) {
        // Every empty collection gets this one shared zero-length array.
        return emptyArray
    }
    val it = iterator()
    if (!it.hasNext()) {
        return emptyArray
    }
    var result = arrayOfNulls<Any?>(size)
    var i = 0
    while (true) {
        result[i++] = it.next()
        if (i >= result.size) {
            // array is full: return it if there are no more elements, otherwise grow it by about half
            if (!it.hasNext()) return result

            // Parses as (i * 3 + 1) ushr 1, so 10 slots grow to 15. If the product overflows, cap
            // can come out at or below i.
            var cap = i * 3 + 1 ushr 1;
            if (cap <= i) {
                // overflow
                if(i >= Int.MAX_VALUE-2){
                    throw OutOfMemoryError()
                }
                cap = Int.MAX_VALUE-2
            }
            result = result.copyOf(cap)
        }
        else if (!it.hasNext()) {
            // trim to current size
            return result.copyOf(i)
        }
    }
}

@Suppress("UNCHECKED_CAST")
fun <T> Collection<*>.toArray(array: Array<T?>?): Array<T?> {
    if (array == null) throw NullPointerException()
    // fastest path
    val size = size
    if (size == 0) {
        // A null right after the last element marks the end for callers that passed a larger
        // array.
        if (array.isNotEmpty()) array[0] = null
        return array
    }
    val it = iterator()
    if (!it.hasNext()) {
        if (array.isNotEmpty()) array[0] = null
        return array
    }
    // use the given array if it is large enough, otherwise create a new one of its component type
    var result = if (size <= array.size) array else java.lang.reflect.Array.newInstance(array.javaClass.componentType, size) as Array<T?>
    var i = 0
    while (true) {
        // The cast is unchecked, so a wrong-typed element fails on the store into a typed array,
        // not here.
        result[i++] = it.next() as T
        if (i >= result.size) {
            // array is full: return it if there are no more elements, otherwise grow it by about half
            if (!it.hasNext()) return result

            var cap = i * 3 + 1 ushr 1;
            if (cap <= i) {
                // overflow
                if(i >= Int.MAX_VALUE-2){
                    throw OutOfMemoryError()
                }
                cap = Int.MAX_VALUE-2
            }
            result = result.copyOf(cap)
        }
        else if (!it.hasNext()) {
            // trim to current size
            if (result === array) {
                // The given array is longer than the element count, so slot i is nulled to mark
                // the end.
                array[i] = null
                return array;
            }

            return result.copyOf(i);
        }
    }
}
