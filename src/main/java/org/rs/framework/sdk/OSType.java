package org.rs.framework.sdk;

/**
 * 操作系统类型
 */
public enum OSType {
	// Android系统
	ANDROID,
	// OPhone系统
	OPHONE;
}
