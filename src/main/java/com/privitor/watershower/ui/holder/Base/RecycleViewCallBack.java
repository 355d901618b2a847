/*
 * Row event callback that passes position and data for a click, a check change or a delete.
 */
package com.privitor.watershower.ui.holder.Base;

public interface RecycleViewCallBack<T> {
    void onItemClick(int position, T data);

    void onItemCheck(int position, T data, boolean isCheck);

    void onItemDelete(int position, T data);
}
