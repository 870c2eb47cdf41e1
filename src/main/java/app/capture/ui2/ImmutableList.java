/*
 * Read-only, random-access List base whose queries here are written against size() and get(int),
 * which subclasses supply. Mutators throw, equality and hashing follow the java.util.List rules,
 * and empty results reuse RegularImmutableList.EMPTY and a shared iterator instead of allocating
 * new objects.
 */
package app.capture.ui2;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.RandomAccess;

public abstract class ImmutableList extends ImmutableCollection implements List, RandomAccess {
   /**
    * One iterator handed out for every empty list, so listIterator never allocates for them.
    */
   public static final IndexedListIterator EMPTY;

   static {
      EMPTY = new IndexedListIterator(RegularImmutableList.EMPTY, 0);
   }

   /**
    * A length of 0 returns the shared empty list and ignores elements. Any other length passes
    * elements and length to RegularImmutableList as given.
    */
   public static RegularImmutableList fromArray(int length, Object[] elements) {
      RegularImmutableList result;
      if (length == 0) {
         result = RegularImmutableList.EMPTY;
      } else {
         result = new RegularImmutableList(elements, length);
      }

      return result;
   }

   /**
    * Each positional mutator in this class throws UnsupportedOperationException, whatever its
    * arguments.
    */
   public final void add(int index, Object element) {
      throw new UnsupportedOperationException();
   }

   @Override
   public final boolean addAll(int index, Collection elements) {
      throw new UnsupportedOperationException();
   }

   /**
    * Writes elements starting at target[0] and returns the count. A 3-element list fills slots 0
    * to 2 and returns 3, so target needs at least size() slots.
    */
   @Override
   public int copyInto(Object[] target) {
      int size = this.size();

      for(int index = 0; index < size; ++index) {
         target[index] = this.get(index);
      }

      return size;
   }

   /**
    * Goes through indexOf, so null is never found.
    */
   @Override
   public final boolean contains(Object element) {
      boolean found;
      if (this.indexOf(element) >= 0) {
         found = true;
      } else {
         found = false;
      }

      return found;
   }

   /**
    * The same object is equal, while a non-List or a list of a different size is not. Equal-size
    * lists are compared pair by pair, by index when the other list is RandomAccess and by two
    * iterators otherwise. Two nulls match, but a null here against a non-null there does not.
    */
   @Override
   public final boolean equals(Object other) {
      boolean result = true;
      if (other != this) {
         if (other instanceof List) {
            List otherList = (List)other;
            int size = this.size();
            if (size == otherList.size()) {
               boolean matches = otherList instanceof RandomAccess;
               int index = 0;
               Iterator iterator;
               Object element;
               Object otherElement;
               if (matches) {
                  for(matches = true; index < size; ++index) {
                     element = this.get(index);
                     otherElement = otherList.get(index);
                     if (element != otherElement && (element == null || !element.equals(otherElement))) {
                        matches = false;
                        break;
                     }
                  }

                  return matches;
               } else {
                  iterator = this.listIterator(0);
                  Iterator otherIterator = otherList.iterator();

                  do {
                     if (!iterator.hasNext()) {
                        if (otherIterator.hasNext()) {
                           result = false;
                        }

                        return result;
                     }

                     if (!otherIterator.hasNext()) {
                        break;
                     }

                     element = iterator.next();
                     otherElement = otherIterator.next();
                  } while(element == otherElement || element != null && element.equals(otherElement));

                  result = false;
                  return result;
               }
            }
         }

         result = false;
      }

      return result;
   }

   /**
    * A range covering the full length returns this list and an empty range returns the shared
    * empty list. Any other range gives a view of length toIndex − fromIndex; for example, (2, 5)
    * gives a 3-element view starting at 2.
    */
   @Override
   public ImmutableList subList(int fromIndex, int toIndex) {
      m4.W3_2.c(fromIndex, toIndex, this.size());
      int length = toIndex - fromIndex;
      if (length == this.size()) {
         return this;
      }

      if (length == 0) {
         return RegularImmutableList.EMPTY;
      }

      return new ImmutableSubList(this, fromIndex, length);
   }

   /**
    * Uses the List.hashCode formula, so elements hashing 1 then 2 give (1·31+1)·31+2 = 994, the
    * same as any java.util list holding them. Each element's hashCode is called directly, with no
    * null check.
    */
   @Override
   public final int hashCode() {
      int size = this.size();
      int hash = 1;

      for(int index = 0; index < size; ++index) {
         hash = hash * 31 + this.get(index).hashCode();
      }

      return hash;
   }

   /**
    * Returns -1 for null without scanning; otherwise returns the first index whose element equals
    * the argument, or -1 if none does.
    */
   @Override
   public final int indexOf(Object element) {
      int index;
      if (element == null) {
         index = -1;
      } else {
         int size = this.size();
         index = 0;

         while(true) {
            if (index >= size) {
               index = -1;
               break;
            }

            if (element.equals(this.get(index))) {
               break;
            }

            ++index;
         }
      }

      return index;
   }

   public final Iterator iterator() {
      return this.listIterator(0);
   }

   /**
    * Scans from the end. If nothing matches, the loop counts index down to -1, which is what gets
    * returned.
    */
   @Override
   public final int lastIndexOf(Object element) {
      int index;
      if (element == null) {
         index = -1;
      } else {
         for(index = this.size() - 1; index >= 0; --index) {
            if (element.equals(this.get(index))) {
               break;
            }
         }
      }

      return index;
   }

   public final ListIterator listIterator() {
      return this.listIterator(0);
   }

   /**
    * Empty lists get the shared EMPTY iterator for any index that passes the m4.W3_2.b check.
    */
   public final IndexedListIterator listIterator(int index) {
      m4.W3_2.b(index, this.size());
      IndexedListIterator iterator;
      if (this.isEmpty()) {
         iterator = EMPTY;
      } else {
         iterator = new IndexedListIterator(this, index);
      }

      return iterator;
   }

   public final Object remove(int index) {
      throw new UnsupportedOperationException();
   }

   public final Object set(int index, Object element) {
      throw new UnsupportedOperationException();
   }
}
