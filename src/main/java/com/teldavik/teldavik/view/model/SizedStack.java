package com.teldavik.teldavik.view.model;

import java.util.LinkedList;

public class SizedStack<E> {
    /**
     * 存放栈中元素的LinkedList
     */
    LinkedList<E> items = new LinkedList<E>();
    /**
     * 栈的最大容量
     */
    int capacity;

    /**
     * 创建一个具有容量限制的栈
     * @param capacity 栈的容量
     */
    public SizedStack(int capacity) {
        this.capacity = capacity;
    }

    /**
     * 将元素添加至栈顶, 并返回被移除的冗余元素. 如果栈未超过容量, 则不会出现冗余元素
     * @param o 要添加的元素
     * @return 被移除的元素
     */
    public E push(E o) {
        E shouldRemove = null;
        // Capacity must be at least 1, because with 0 removeLast on the empty list throws. For
        // example, a stack with capacity 3 holds c, b, a; pushing d returns a and leaves d, c, b.
        if(items.size() == capacity) {
            shouldRemove = items.removeLast();
            items.addFirst(o);
        } else {
            items.addFirst(o);
        }
        return shouldRemove;
    }

    /**
     * 获取栈的大小
     * @return 栈所存放的元素数量
     */
    public int getSize() {
        return items.size();
    }

    /**
     * 获取栈顶元素, 栈中的元素不会被弹出
     * @return 栈顶元素
     */
    public E getTop() {
        // Throws NoSuchElementException on an empty stack, as pop does, so check isEmpty first.
        return items.getFirst();
    }
    /**
     * 根据序号获取栈中的元素
     */
    public E get(int i) {
        // Index 0 is the top, and higher indices are older elements.
        return items.get(i);
    }

    /**
     * 弹出栈顶元素
     * @return 栈顶元素
     */
    public E pop() {
        return items.pop();
    }

    /**
     * 清空栈, 使其为空
     */
    public void clear() {
        items.clear();
    }

    public boolean isEmpty() {
        return items.isEmpty();
    }

}
