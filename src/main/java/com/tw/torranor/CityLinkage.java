/*
 * Shares province, city and area strings plus a false-initialised flag as mutable static globals.
 */
package com.tw.torranor;

public class CityLinkage {
public static String province ;
public static String city ;
public static String area ;
public static boolean Mark=false ;
}
