package com.lanvelor.epc;

/**
 * FileSys 原生读文件返回的数据块
 */
public class CusBuffer {
}
