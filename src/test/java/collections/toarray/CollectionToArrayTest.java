package collections.toarray;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;

import org.junit.Test;

import java.util.AbstractCollection;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class CollectionToArrayTest {
    /** A collection whose size says one thing while its iterator yields the given elements. */
    private static Collection<Object> sized(int size, Object... elements) {
        return new AbstractCollection<Object>() {
            public Iterator<Object> iterator() {
                return Arrays.asList(elements).iterator();
            }

            public int size() {
                return size;
            }
        };
    }

    @Test
    public void toArrayGivesExactlyTheElementsTheIteratorYields() {
        assertArrayEquals(new Object[]{"a", "b", "c"}, CollectionToArrayKt.toTypedArray(List.of("a", "b", "c")));
        assertArrayEquals(new Object[]{1, 2, 3, 4}, CollectionToArrayKt.toTypedArray(sized(1, 1, 2, 3, 4)));
        assertArrayEquals(new Object[]{1, 2}, CollectionToArrayKt.toTypedArray(sized(5, 1, 2)));
    }

    @Test
    public void emptyCollectionsShareOneEmptyArray() {
        Object[] empty = CollectionToArrayKt.toTypedArray(List.of());
        assertEquals(0, empty.length);
        assertSame(empty, CollectionToArrayKt.toTypedArray(Set.of()));
        assertSame(empty, CollectionToArrayKt.toTypedArray(sized(3)));
    }

    @Test
    public void toArrayFillsALargeEnoughArrayAndNullsTheSlotAfter() {
        String[] given = {"x", "x", "x", "x"};
        assertSame(given, CollectionToArrayKt.toArray(List.of("a", "b"), given));
        assertArrayEquals(new String[]{"a", "b", null, "x"}, given);
        assertSame(given, CollectionToArrayKt.toArray(List.of(), given));
        assertArrayEquals(new String[]{null, "b", null, "x"}, given);
    }

    @Test
    public void toArrayMakesANewArrayOfTheComponentTypeWhenTooSmall() {
        Object[] result = CollectionToArrayKt.toArray(List.of("a", "b", "c"), new String[1]);
        assertArrayEquals(new String[]{"a", "b", "c"}, result);
        Object[] grown = CollectionToArrayKt.toArray(sized(1, 1, 2, 3, 4), new Integer[3]);
        assertArrayEquals(new Integer[]{1, 2, 3, 4}, grown);
        Object[] trimmed = CollectionToArrayKt.toArray(sized(4, 1, 2), new Integer[1]);
        assertArrayEquals(new Integer[]{1, 2}, trimmed);
        assertEquals(String[].class, result.getClass());
        assertEquals(Integer[].class, grown.getClass());
        assertEquals(Integer[].class, trimmed.getClass());
    }

    @Test
    public void toArrayIntoNullThrows() {
        assertThrows(NullPointerException.class, () -> CollectionToArrayKt.toArray(List.of("a"), null));
    }
}
