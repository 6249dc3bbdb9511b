/*
 * Declares an empty public class with no fields or methods.
 */
package com.lanvelor.widget;

public class JurnPageView {

}
