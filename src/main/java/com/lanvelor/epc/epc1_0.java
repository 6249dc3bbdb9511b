/*
 * Holds the epc encoding start offset, matching epcDownload._startPoint.
 */
package com.lanvelor.epc;

public class epc1_0 {
	/**
	 * epc编码格式起始点
	 */
	 static int _startPoint=3;
}
