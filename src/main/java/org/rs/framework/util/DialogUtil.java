/*
 * Holds the callback interface through which a dialog reports OK or Cancel.
 */
package org.rs.framework.util;

/**
 * 对话框工具
 */
public class DialogUtil {
	/**
	 * 对话框按钮的回调
	 */
	public interface DialogCallback {
		void callbackOk();

		void callbackCancel();
	}
}
