/*
 * Callbacks for entering and leaving selection mode, a selection change given as node and offset
 * strings for each end, content width, and script errors.
 */
package com.lanvelor.webviewSelector;

public interface TextSelectionJavascriptInterfaceListener {
  public void tsjiStartSelectionMode();
  public void tsjiEndSelectionMode();
  public void tsjiSelectionChanged(String startNode, String startOffset, String endNode,
                                   String endOffset);
  public void tsjiSetContentWidth(float value);
  public void tsjiJSError(String errorMsg);
}
