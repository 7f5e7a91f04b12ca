/*
 * A plain holder with public fields and no behavior: references to one row's image, button and
 * text widgets plus an id string, all null until assigned.
 */
package com.quarefen.model;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

public class ViewHolder 
{
	public ImageView imageViewItemIcon ;
	public Button imageViewItemDelete ;
	public TextView textViewItemName ;
	public TextView textViewItemColorSize ;
	public TextView textViewItemOrderExpire ;
	public Button buttonItemGetCode ;
	public TextView textViewItemShowCode  ;
	public TextView textViewItem1O ;
	public TextView textViewItemTotal ;
	public Button buttonBuyNow ;
	public TextView buttonItemShop ;
	public String acitivtyId ;
}
