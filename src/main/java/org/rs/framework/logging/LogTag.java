package org.rs.framework.logging;

/**
 * desc  : 日志分类头枚举类
 */
public enum LogTag {
	/** 普通，方法开始调用、方法字段修改等 */
	NORMAL,

	/** 线程 */
	THREAD,

	/** 网格(GridView) */
	GRID,

	/** 拖动 */
	DRAG,

	/** webView */
	WEBVIEW,

	/** 功能 */
	FUNCTION,

	/** 服务端数据读取 */
	SERVICE_LOAD,

	/** 图片读取 */
	PHOTO_LOAD,

	/** 数据库 */
	DATA_BASE;

}
