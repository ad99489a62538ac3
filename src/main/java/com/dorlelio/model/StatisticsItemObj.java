/*
 * Holds one statistic as a name, a float value and an int color, all set by the constructor and
 * read through getters.
 */
package com.dorlelio.model;

public class StatisticsItemObj {
	public String itemName="";
	public float itemValue=0.0f;
	public int itemColor=0;
	
	public StatisticsItemObj(String name,float value,int color)
	{
		itemName=name;
		itemValue=value;
		itemColor=color;
	}
	public int getItemColor() {
		return itemColor;
	}

	public String getItemName() {
		return itemName;
	}

	public float getItemValue() {
		return itemValue;
	}
}
