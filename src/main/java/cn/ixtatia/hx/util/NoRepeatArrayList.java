/*
 * ArrayList with a bulk add that skips elements already present, found by an equals scan over the
 * current items.
 */
package cn.ixtatia.hx.util;

import java.util.ArrayList;
import java.util.Collection;

public class NoRepeatArrayList<E> extends ArrayList<E> {
	   
	 
      public boolean addAllRemoveRepeat(Collection<? extends E> c) {
    	   // Empty input gives false; otherwise the result is true, even when every element was a
    	   // duplicate.
    	   if (c.toArray().length==0) {
    		   return false;
    	}
    	   for (E e : c) {
    	    if (!checkTheItem(e)) {
    	    	add(e);
    	    }
    	}
		return true;
    }


    public boolean checkTheItem(Object o){
      int len = this.size();
      // A null is never reported as present, so nulls are always added.
      if (o!=null) {
        for (int i = 0; i < len; i++) {
          if (o.equals(this.get(i))) {
            return true;
          }
        }
      }
      return false;
    }
  }
