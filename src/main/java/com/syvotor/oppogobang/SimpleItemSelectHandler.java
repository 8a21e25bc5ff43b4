/*
 * Marks the selected RecyclerView row by swapping item backgrounds. The previous row goes back to
 * transparent, and the new row gets an opaque light gray. A position below zero is skipped, so -1
 * can stand for no row.
 */
package com.syvotor.oppogobang;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 简单Item选中处理
 * 通过改变Item的背景颜色进行处理
 */
public class SimpleItemSelectHandler {

    /**
     * One drawable instance is shared by every item this handler touches.
     */
    private final ColorDrawable selectedBackground = new ColorDrawable(0xFFCCCCCC);
    private final ColorDrawable defaultBackground = new ColorDrawable(Color.TRANSPARENT);

    /**
     * 实现选中处理
     *
     * @param listView          列表控件对象
     * @param unselectedPosition 之前选中的Item，取消选中
     * @param selectedPosition 当前选中的Item
     */
    public void handleSelect(RecyclerView listView, int unselectedPosition, int selectedPosition) {
        if (unselectedPosition >= 0) {
            doSelect(listView.getLayoutManager().findViewByPosition(unselectedPosition), false);
        }
        if (selectedPosition >= 0) {
            // findViewByPosition gives null for a position that is not laid out, and doSelect then
            // does nothing for that row.
            doSelect(listView.getLayoutManager().findViewByPosition(selectedPosition), true);
        }
    }

    /**
     * 进行选中处理
     *
     * @param item       指定的Item页面对象
     * @param selected 是否选中
     */
    protected void doSelect(View item, boolean selected) {
        if (item != null) {
            item.setBackground(selected ? selectedBackground : defaultBackground);
        }
    }

}
