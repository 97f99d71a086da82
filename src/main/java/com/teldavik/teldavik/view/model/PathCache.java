/*
 * Keeps undo and redo history of drawn Paths in two bounded stacks. save records a new stroke and
 * empties the redo stack. popSaves moves the newest stroke to the redo stack, and popDelete moves
 * it back. The StateChangeListener gets emptiness flags as entries move, and returned paths are
 * new Path copies of the stored ones.
 */
package com.teldavik.teldavik.view.model;

import android.graphics.Path;

/**
 * 管理笔迹的状态的类
 * */
public class PathCache {
    private SizedStack<Path> saves;
    private SizedStack<Path> deletes;
    private StateChangeListener listener;

    public void setStateChangeListener(StateChangeListener listener) {
        this.listener = listener;
    }

    public interface StateChangeListener {
        void onSaveCacheStateChanged(boolean empty);

        void onDeleteCacheStateChanged(boolean empty);
    }

    /**
     * The two capacities limit undo and redo depth separately. When a stack is full, a push drops
     * its oldest path.
     */
    public PathCache(int saveCapacity, int deleteCapacity) {
        saves = new SizedStack<>(saveCapacity);
        deletes = new SizedStack<>(deleteCapacity);
    }

    public PathCache(int capacity) {
        saves = new SizedStack<>(capacity);
        deletes = new SizedStack<>(capacity);
    }

    public Path save(Path p) {
        return pushSave(p, true);
    }

    /**
     * 往save栈里面增加元素的方法，状态改变的时候，会触发相应回调
     */
    private Path pushSave(Path p, boolean clean) {
        //因为是新的存储过程，当我们撤销时，需要删除后续线条，因此，需要清空删除栈
        if (clean) {
            deletes.clear();
            if (listener != null) {
                listener.onDeleteCacheStateChanged(true);
            }
        }
        // On redo (clean false), an empty save stack becomes non-empty. For example, popDelete
        // with no saves reports onSaveCacheStateChanged(false).
        if (saves.getSize() == 1 || saves.isEmpty() && !clean) {
            if (listener != null) {
                listener.onSaveCacheStateChanged(false);
            }
        } else if (clean && listener != null) {
            listener.onDeleteCacheStateChanged(true);
        }
        return saves.push(p);
    }

    public Path popSaves() {
        // Undo with nothing saved returns null and moves nothing.
        if (saves.isEmpty()) return null;
        Path p = saves.pop();
        //如果当前为空，或当前为1，则可以说明是最后一步撤销操作了
        if (saves.isEmpty() || saves.getSize() == 1) {
            if (listener != null) {
                listener.onSaveCacheStateChanged(true);
            }
        }
        if (null != p) {
            pushDelete(p);
        }
        // The caller gets a copy, and the stored object stays in the redo stack to be re-saved by
        // popDelete.
        return new Path(p);
    }

    public Path popDelete() {
        if (deletes.isEmpty()) return null;
        Path p = deletes.pop();
        if (deletes.isEmpty()) {
            if (listener != null) {
                listener.onDeleteCacheStateChanged(true);
            }
        }
        // Passing clean as false keeps the remaining redo entries, unlike a fresh save.
        pushSave(p, false);
        return new Path(p);
    }

    public Path getSaveTop() {
        return saves.isEmpty() ? null : new Path(saves.getTop());
    }

    public Path getDeleteTop() {
        return deletes.isEmpty() ? null : new Path(deletes.getTop());
    }

    private Path pushDelete(Path p) {
        if (deletes.isEmpty()) {
            if (listener != null) {
                listener.onDeleteCacheStateChanged(false);
            }
        }
        return deletes.push(p);
    }

    /**
     * The listener is told before clearing, and only about stacks that held entries.
     */
    public void clearAll() {
        if (!deletes.isEmpty() && listener != null) {
            listener.onDeleteCacheStateChanged(true);
        }
        if (!saves.isEmpty() && listener != null) {
            listener.onSaveCacheStateChanged(true);
        }
        deletes.clear();
        saves.clear();
    }
}
