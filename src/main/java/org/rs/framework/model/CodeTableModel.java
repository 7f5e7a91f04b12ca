/*
 * A plain pair of fields holding one code table entry's id and display name.
 */
package org.rs.framework.model;

/**
 * 代码表的一项：代码和显示名称
 */
public class CodeTableModel {
	public String id;
	public String name;
}
