/*
 * Plain holder for three public strings: id, name and stock.
 */
package com.quarefen.model;

public class SkuList {
	public String id;
	public String name;
	public String stock;
}
