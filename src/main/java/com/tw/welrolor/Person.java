/*
 * Declares an empty Serializable class with no fields or methods.
 */
package com.tw.welrolor;

import java.io.Serializable;

public class Person implements Serializable{
}
