/*
 * A drag source receives a DragController, hears each drop's target view and success, and says
 * whether dragging is allowed.
 */
package com.lanvelor.webviewSelector;

import android.view.View;

/**
 * {@link View}不能响应拖动事件的话必须设置此接口来传递事件。文本编辑滑竿的触屏移动
 */

public interface DragSource {

    void setDragController(DragController dragger);

    void onDropCompleted(View target, boolean success);

    boolean allowDrag();
}
