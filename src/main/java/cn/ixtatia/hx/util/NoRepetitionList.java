/*
 * ArrayList that keeps one copy of each element on add by moving an existing equal element instead
 * of adding another, plus helpers that move an element to the front.
 */
package cn.ixtatia.hx.util;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

public class NoRepetitionList<T> extends ArrayList<T>  implements Serializable  {
//设置该类的是否要支持序列化
	private static final long serialVersionUID = 1L;

	//增加元素到无重复列表中
	@Override  
    public boolean add(T o)
    {  
        boolean isAdd = false;  
        // An existing element is removed and re-added, which the second add appends; e.g. [a, b,
        // c] add(a) gives [b, c, a].
        if (this.contains(o))  
        {  
            this.remove(o);  
            this.add(o);  
            isAdd = true;  
        }else  
            isAdd = super.add(o);
 
        return isAdd;  
    }  
	//在指定的位置加载元素
    @Override  
    public void add(int location, T object) {  
        // Positions past the end are ignored. An empty list appends at any valid location, and an
        // equal element at location is overwritten in place. Otherwise the object is inserted
        // without checking other positions.
        if(location <= this.size()){

           if(this.size() == 0){
              super.add(object);
              
           }else{ 
              if(location < this.size() && this.get(location).equals(object)){
                 super.set(location, object);
                 
              }else{
                 super.add(location, object);
                 
            }
         }     
       }          
    }
	//增加所有的元素 
    @Override 
    public boolean addAll(Collection<? extends T> collection) {  
     boolean isAdd = false;  
        if(collection.size() == 0){
           return false;
        
        }else{
           for (Iterator<? extends T> iterator = collection.iterator(); iterator.hasNext();) {
              // Each element goes through add(T), so duplicates move to the end.
              add(iterator.next());
              isAdd = true;
        }

        }
        return isAdd;
        

    }  
    
    /**
     * Puts the object first, removing an earlier copy; e.g. [a, b, c] add2Top(c) gives [c, a, b].
     * Both branches rebuild the list the same way, and the result is always true.
     */
    public boolean add2Top(T object) {  
        
        if(this.contains(object)){
           remove(indexOf(object));
           
        ArrayList<T> list = new ArrayList<T>();
           list.addAll(this);
        
        this.clear();
        this.add(object);
        this.addAll(list);
        
        }else{
       
        ArrayList<T> list = new ArrayList<T>();
        list.addAll(this);
        
        this.clear();
        this.add(object);
        this.addAll(list);

        }
        return true;
	}
    
    /**
     * 根据位置把该元素移至最上面。
     */
    public boolean replaceLocation2Top(int temp){
     // Indexes up to size - 1 move that element first, e.g. 2 on [a, b, c] gives [c, a, b]; larger
     // indexes return false, and a negative one makes get throw.
     if(this.size() > temp){
        T temp1 = this.get(temp);
        
        this.remove(temp); 
        ArrayList<T> list = new ArrayList<T>();
        list.addAll(this);
        
        this.clear();
        this.add(temp1);
        this.addAll(list);
        return true;
    }
      return false;
    
    }
    
    @Override  
    public T remove(int location) {
    
    return super.remove(location);  
    }    
   
 }
