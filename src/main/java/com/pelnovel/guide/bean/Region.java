/*
 * Empty Serializable type with no fields or methods.
 */
package com.pelnovel.guide.bean;

import java.io.Serializable;

public class Region implements Serializable {
}
