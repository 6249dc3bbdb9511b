/*
 * Callbacks for a drag's start, given its source, info and action, each drag step, and its end.
 */
package com.lanvelor.webviewSelector;

/**
 * Drag listener interface. 拖拽界面显示（影子）
 */

public interface DragListener {
/*
  文本选择中的拖动事件相应，如两个滑竿拖动到边界（显示翻页），滑动速度。。。
*/
    void onDragStart(DragSource source, Object info, int dragAction);

    void onDrag();

    void onDragEnd();
}
