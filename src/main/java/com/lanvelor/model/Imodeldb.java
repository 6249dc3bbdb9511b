/*
 * Contract for a model row: its column values for an insert and the name of its target table.
 */
package com.lanvelor.model;

import android.content.ContentValues;

public interface Imodeldb {
	public ContentValues GetValues();
	public String GetTableName();
}
